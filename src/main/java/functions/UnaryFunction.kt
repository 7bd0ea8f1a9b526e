/*
 * Maps one nullable value to another; serves as a success listener and as apply's function.
 */
package functions

fun interface UnaryFunction {
    fun invoke(value: Any?): Any?
}
