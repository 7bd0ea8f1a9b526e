/*
 * Receives a success value; MessageAdapter kind 22 routes Task successes here.
 */
package plugin

fun interface ResultCallback {
    fun invoke(value: Any?)
}
