/*
 * Maps Long identifiers to instances in an unsynchronized HashMap whose entries are never
 * overwritten.
 */
package webview.flutter

/**
 * Keeps each instance under its identifier.
 */
class InstanceManager {
    private val instances = HashMap<Long, Any>()

    /**
     * Throws IllegalArgumentException when [identifier] is already in use.
     */
    fun addInstance(instance: Any, identifier: Long) {
        // Checked before the put, so a duplicate leaves the earlier instance in place.
        require(!instances.containsKey(identifier)) { "Identifier is already in use: $identifier" }
        instances[identifier] = instance
    }

    /**
     * An identifier that was never added gives null.
     */
    fun getInstance(identifier: Long): Any? = instances[identifier]
}
