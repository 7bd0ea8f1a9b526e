package adapters

import io.flutter.view.TextureRegistry.SurfaceProducer

/**
 * The producer's callback; [kind] selects how [target] is used. The engine calls no member of it.
 */
class CallbackAdapter(val target:Any?,val kind:Int) : SurfaceProducer.Callback
