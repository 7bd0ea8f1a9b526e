package connector

/**
 * A connector that expects no value; the object itself is the lock.
 */
class PendingConnector
