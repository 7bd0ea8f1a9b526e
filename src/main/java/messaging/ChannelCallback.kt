/*
 * Gets a new-instance reply: a one-element list succeeds and anything else fails, per the tests.
 */
package messaging

fun interface ChannelCallback {
    fun onNewInstanceMessage(result: Any?)
}
