// Stand-in for the Flutter engine's TextureRegistry (package io.flutter.view): the engine is the
// host and is not rebuilt; only the members that this project calls.
package io.flutter.view

import android.view.Surface

interface TextureRegistry {
    interface SurfaceProducer {
        val surface: Surface

        fun setCallback(callback: Callback)

        fun setSize(width: Int, height: Int)

        /**
         * Empty here; the engine's Callback declares surface lifecycle methods.
         */
        interface Callback
    }
}
