/*
 * Gates Android warnings on LogSupport's volatile flag, so a prepare call from any thread takes
 * effect.
 */
package logging

import android.util.Log
import util.LogSupport

object Logger {
    /**
     * Writes only once [LogSupport.prepare] has run.
     */
    fun warn(tag: String, message: String) {
        if (LogSupport.prepared) {
            Log.w(tag, message)
        }
    }
}
