/*
 * Memberless completer type that MessageAdapter stores into a field of its target.
 */
package futures

interface FutureCompleter
