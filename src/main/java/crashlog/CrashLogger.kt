/*
 * Sends debug text, and warnings with an optional throwable, to Android's Log under one fixed tag;
 * callers share instance.
 */
package crashlog

import android.util.Log

class CrashLogger {
    fun debug(text: String) {
        Log.d(TAG, text)
    }

    fun warn(text: String, throwable: Throwable?) {
        Log.w(TAG, text, throwable)
    }

    companion object {
        const val TAG = "FirebaseCrashlytics"
        val instance = CrashLogger()
    }
}
