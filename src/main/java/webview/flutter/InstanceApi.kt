/*
 * Reaches the InstanceManager through its registrar; the default kind adds an ApiInstance for it.
 */
package webview.flutter

class InstanceApi(val registrar: ApiRegistrar)
