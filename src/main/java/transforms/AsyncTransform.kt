/*
 * Turns an input into a PendingResult; a UnaryFunction target's result passes through unchanged.
 */
package transforms

import listenable.PendingResult

fun interface AsyncTransform {
    fun apply(input: Any?): PendingResult
}
