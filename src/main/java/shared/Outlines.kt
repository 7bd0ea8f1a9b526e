/*
 * failWithCode only wraps code, message and details into a FlutterError and delegates, so either
 * entry calls callback exactly once with Result.failure.
 */
package shared

import webview.flutter.FlutterError

/**
 * Completes a channel call's callback with a failure that carries a FlutterError.
 */
object Outlines {
    fun failWithCode(code: String, message: String, details: String?, apiName: String, callback: (Result<Unit>) -> Unit) {
        failWithError(FlutterError(code, message, details), apiName, callback)
    }

    fun failWithError(error: FlutterError, apiName: String, callback: (Result<Unit>) -> Unit) {
        callback(Result.failure(error))
    }
}
