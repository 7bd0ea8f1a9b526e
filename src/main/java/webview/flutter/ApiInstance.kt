package webview.flutter

/**
 * The instance that an [InstanceApi] creates.
 */
class ApiInstance(val api: InstanceApi)
