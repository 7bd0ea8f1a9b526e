/*
 * Pairs a report id with its file; MessageAdapter kind 9 deletes the file on a successful task.
 */
package crashreport

import java.io.File

class QueuedReport(val reportId: String, val reportFile: File)
