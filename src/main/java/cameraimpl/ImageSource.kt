/*
 * Yields the latest image as an AutoCloseable for the caller to close, or null.
 */
package cameraimpl

fun interface ImageSource {
    fun acquireLatestImage(): AutoCloseable?
}
