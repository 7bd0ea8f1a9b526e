/*
 * Whatever the result, accept casts target to Surface and releases it, so a target of any other
 * type throws ClassCastException.
 */
package results

import android.view.Surface
import java.util.function.Consumer

/**
 * Takes the outcome of attaching a surface; kind 3 then releases the Surface [target].
 */
class ResultConsumer(val target:Any?,val kind:Int) : Consumer<Any?> {
    override fun accept(result: Any?) {
        (target as Surface).release()
    }
}
