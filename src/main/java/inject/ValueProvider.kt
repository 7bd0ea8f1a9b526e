/*
 * Supplies a value on each call, which may be null or of any type.
 */
package inject

fun interface ValueProvider {
    fun get(): Any?
}
