/*
 * Receives a FutureCompleter to store and returns a text label for the attachment.
 */
package futures

fun interface CompleterAttacher {
    fun complete(completer: FutureCompleter): Any
}
