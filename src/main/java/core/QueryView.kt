/*
 * Memberless view type; MessageAdapter kind 28 wraps one into a QuerySnapshot.
 */
package core

interface QueryView
