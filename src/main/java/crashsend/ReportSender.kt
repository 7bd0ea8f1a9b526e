/*
 * Memberless target; with kind 9 a task gives true on success and false on failure.
 */
package crashsend

class ReportSender
