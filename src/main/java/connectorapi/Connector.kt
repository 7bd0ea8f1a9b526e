/*
 * Takes a subject to connect; DeferredConnector hands its subject here after its hook runs.
 */
package connectorapi

fun interface Connector {
    fun connect(subject: Any?)
}
