/*
 * Filled by MessageAdapter kind 20, which aborts when a later read's version differs.
 */
package core

import model.DocKey
import model.Version

/**
 * Holds the version of each key at its first read in the transaction.
 */
class ReadTransaction {
    val readVersions: MutableMap<DocKey, Version> = HashMap()
}
