/*
 * MessageAdapter sets connector, runs onConnectorSet, then connects subject, in that order per the
 * tests.
 */
package connector

import connectorapi.Connector

/**
 * Waits for its connector; [onConnectorSet] is the hook that runs once the connector is set.
 */
class DeferredConnector(val subject: Any?, val onConnectorSet: () -> Unit) {
    lateinit var connector: Connector
}
