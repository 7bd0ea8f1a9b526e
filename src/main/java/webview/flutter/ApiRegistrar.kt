/*
 * Carries the InstanceManager in which APIs built on it register instances.
 */
package webview.flutter

class ApiRegistrar(val instanceManager: InstanceManager)
