package webview.flutter

/**
 * An error that crosses the channel as its [code], [message] and [details].
 */
class FlutterError(val code: String, override val message: String?, val details: Any?) : Throwable(message)
