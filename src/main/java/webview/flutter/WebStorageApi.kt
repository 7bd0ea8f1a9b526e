/*
 * Reaches the manager through its registrar; kind 2 adds a WebStorage under the given identifier.
 */
package webview.flutter

class WebStorageApi(val registrar: ApiRegistrar)
