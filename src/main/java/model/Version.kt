/*
 * Long-valued document version; NONE is what kind 20 records for a missing document.
 */
package model

data class Version(val value: Long) {
    companion object {
        val NONE = Version(0)
    }
}
