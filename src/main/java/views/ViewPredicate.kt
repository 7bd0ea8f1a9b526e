/*
 * Tests a possibly null View; MessageAdapter matches the listed classes, subclasses included, and
 * never matches null.
 */
package views

import android.view.View

fun interface ViewPredicate {
    fun matchesViewClass(view: View?): Boolean
}
