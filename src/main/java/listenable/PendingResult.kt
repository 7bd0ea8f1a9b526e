/*
 * Memberless result type that AsyncTransform.apply returns.
 */
package listenable

interface PendingResult
