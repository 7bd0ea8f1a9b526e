/*
 * prepared can only become true: its setter is private and prepare never clears it.
 */
package util

/**
 * Readies logging: logging.Logger writes nothing until [prepare] has run.
 */
object LogSupport {
    @Volatile
    var prepared = false
        private set

    fun prepare() {
        prepared = true
    }
}
