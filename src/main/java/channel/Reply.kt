/*
 * Single-method callback that sends one reply value, possibly null, back to the caller.
 */
package channel

fun interface Reply {
    fun reply(reply: Any?)
}
