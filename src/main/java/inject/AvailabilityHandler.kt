/*
 * Receives a ValueProvider; a PendingConnector target accepts only a provider that yields null.
 */
package inject

fun interface AvailabilityHandler {
    fun onAvailable(provider: ValueProvider)
}
