/*
 * Gives the resolution a surface should have, and takes that Surface with an executor on which the
 * listener hears the outcome.
 */
package shared

import android.util.Size
import android.view.Surface
import java.util.concurrent.Executor
import java.util.function.Consumer

interface CameraSurfaceRequest {
    val resolution: Size

    fun attachSurface(surface: Surface, executor: Executor, listener: Consumer<Any?>)
}
