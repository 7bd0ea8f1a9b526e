/*
 * Close action that MessageAdapter runs once a Task completes, whether it succeeded or failed.
 */
package closing

fun interface Closer {
    fun close()
}
