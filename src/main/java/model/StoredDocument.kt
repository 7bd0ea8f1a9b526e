/*
 * Flags are read-only; kind 20 records a missing document at Version.NONE and rejects one neither
 * found nor missing.
 */
package model

/**
 * A document as read: found, known to be missing, or neither.
 */
class StoredDocument(
    val key: DocKey,
    val version: Version,
    private val found: Boolean,
    private val missing: Boolean = false,
    private val localChanges: Boolean = false
) {
    fun isFound() = found
    fun isMissing() = missing
    fun hasLocalChanges() = localChanges
}
