/*
 * Receives a failure's text: the exception's message, or its toString when the message is null.
 */
package plugin

fun interface ErrorCallback {
    fun invoke(message: String)
}
