package webview.flutter

/**
 * Holds the function that a channel call completes with.
 */
class CallbackHolder(val callback: (Result<Unit>) -> Unit)
