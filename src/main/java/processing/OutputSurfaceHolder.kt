/*
 * Holds the close completer that a kind-0 MessageAdapter stores in it.
 */
package processing

import futures.FutureCompleter

class OutputSurfaceHolder {
    var closeCompleter: FutureCompleter? = null
}
