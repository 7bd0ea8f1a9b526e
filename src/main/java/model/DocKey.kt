/*
 * Document key compared by path, so equal paths make equal map keys.
 */
package model

data class DocKey(val path: String)
