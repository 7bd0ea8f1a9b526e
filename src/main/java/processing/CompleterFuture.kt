/*
 * Holds the completer that MessageAdapter kind 15 stores, labelled with this object's hashCode.
 */
package processing

import futures.FutureCompleter

class CompleterFuture {
    var completer: FutureCompleter? = null
}
