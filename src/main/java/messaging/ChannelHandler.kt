/*
 * Handles one incoming channel message and answers through the given Reply.
 */
package messaging

import channel.Reply

fun interface ChannelHandler {
    fun onMessage(message: Any?, reply: Reply)
}
