/*
 * fail raises AssertionError, which is an Error, so handlers that catch only Exception miss it.
 */
package util

object Assert {
    /**
     * Always throws.
     */
    fun fail(message: String) {
        throw AssertionError(message)
    }
}
