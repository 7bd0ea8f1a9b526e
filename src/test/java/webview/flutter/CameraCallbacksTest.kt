/*
 * Checks MessageAdapter's camera roles: sizing, attaching and then releasing a producer surface,
 * discarding acquired images, storing completers by kind, passing transforms through, wiring
 * connectors and matching views by class. Each test builds an adapter, calls one method and
 * asserts on the target or on a recorded list.
 */
package webview.flutter

import adapters.CallbackAdapter
import android.graphics.SurfaceTexture
import android.util.Size
import android.view.Surface
import android.view.View
import android.widget.TextView
import cameraimpl.CameraRegistry
import connector.DeferredConnector
import connector.PendingConnector
import connectorapi.Connector
import functions.UnaryFunction
import futures.FutureCompleter
import io.flutter.view.TextureRegistry.SurfaceProducer
import listenable.PendingResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog
import plugin.PreviewHost
import processing.CompleterFuture
import processing.OutputSurfaceHolder
import shared.CameraSurfaceRequest
import shared.CaptureStage
import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.TimeUnit
import java.util.function.Consumer

@RunWith(RobolectricTestRunner::class)
class CameraCallbacksTest {
    /**
     * One memberless completer; the tests compare it by identity, so any object serves.
     */
    private val completer = object : FutureCompleter {}

    @Test
    fun providesSizedProducerSurfaceAndReleasesItOnOutcome() {
        // Records producer and request calls in order, so the test can check callback, then size,
        // then surface.
        val calls = mutableListOf<Any>()
        val producer = object : SurfaceProducer {
            // A real Surface on a SurfaceTexture, so that release can turn isValid false.
            override val surface = Surface(SurfaceTexture(0))
            override fun setCallback(callback: SurfaceProducer.Callback) { calls += callback }
            override fun setSize(width: Int, height: Int) { calls += Size(width, height) }
        }
        val request = object : CameraSurfaceRequest {
            override val resolution = Size(640, 480)
            override fun attachSurface(surface: Surface, executor: Executor, listener: Consumer<Any?>) {
                calls += surface
                // Runs the listener on the adapter's executor, then shuts it down and waits up to
                // five seconds so release has happened before the asserts; the cast needs that
                // executor to be an ExecutorService.
                executor.execute { listener.accept("attached") }
                (executor as ExecutorService).shutdown()
                executor.awaitTermination(5, TimeUnit.SECONDS)
            }
        }
        MessageAdapter(PreviewHost(), producer).provideSurface(request)
        val callback = calls[0] as CallbackAdapter
        assertSame(request, callback.target)
        // The registered callback targets the request with kind 17.
        assertEquals(17, callback.kind)
        // The size comes from the request's 640x480 resolution and is set before the surface is
        // attached.
        assertEquals(listOf(Size(640, 480), producer.surface), calls.drop(1))
        assertFalse(producer.surface.isValid)
    }

    @Test
    fun acquiredImageIsLoggedAndClosed() {
        var closed = false
        val image = AutoCloseable { closed = true }
        // The ImageSource yields image, which the stage closes and logs.
        MessageAdapter(CaptureStage(), 0).onImageAvailable { image }
        assertTrue(closed)
        // single also proves that exactly one line was logged under CaptureNode, with the image's
        // toString in the message.
        assertEquals("Discarding ImageProxy which was inadvertently acquired: $image", ShadowLog.getLogsForTag("CaptureNode").single().msg)
    }

    @Test
    fun acquiringFailureOrNoImageIsIgnored() {
        val adapter = MessageAdapter(CaptureStage(), 0)
        // An acquire that throws is swallowed rather than propagated.
        adapter.onImageAvailable { throw IllegalStateException("closed") }
        adapter.onImageAvailable { null }
        // Neither the throwing acquire nor the null one logged anything.
        assertTrue(ShadowLog.getLogsForTag("CaptureNode").isEmpty())
    }

    @Test
    fun completeStoresCompleterByKind() {
        val registry = CameraRegistry()
        // Kind 12 stores into deinitCompleter and returns a fixed label.
        assertEquals("CameraRepository-deinit", MessageAdapter(registry, 12).complete(completer))
        assertSame(completer, registry.deinitCompleter)
        val future = CompleterFuture()
        // Kind 15 labels with the future's own hashCode, so the expected text is built from the
        // same object.
        assertEquals("SettableFuture hashCode: " + future.hashCode(), MessageAdapter(future, 15).complete(completer))
        assertSame(completer, future.completer)
        val holder = OutputSurfaceHolder()
        // Kind 0 with an OutputSurfaceHolder stores into closeCompleter.
        assertEquals("SurfaceOutputImpl close future complete", MessageAdapter(holder, 0).complete(completer))
        assertSame(completer, holder.closeCompleter)
    }

    @Test
    fun applyReturnsFunctionsPendingResult() {
        val pending = object : PendingResult {}
        // apply hands 1 to the function and returns its PendingResult unchanged.
        assertSame(pending, MessageAdapter(UnaryFunction { pending }, 0).apply(1))
    }

    @Test
    fun deferredConnectorConnectsSubjectAfterHook() {
        val events = mutableListOf<Any?>()
        val target = DeferredConnector("subject") { events += "set" }
        // The provider yields a Connector that records its argument; "set" arrives first, so the
        // hook runs before connect gets the subject.
        MessageAdapter(target, 0).onAvailable { Connector { events += it } }
        assertEquals(listOf("set", "subject"), events)
    }

    @Test
    fun pendingConnectorAcceptsOnlyNull() {
        val adapter = MessageAdapter(PendingConnector(), 18)
        adapter.onAvailable { null }
        // A String fails a cast, so only a null value is accepted.
        assertThrows(ClassCastException::class.java) { adapter.onAvailable { "value" } }
    }

    @Test
    fun matchesViewOfAnyListedClassOnly() {
        val view = TextView(RuntimeEnvironment.getApplication())
        // TextView is a View subclass, so matching one listed class is enough.
        assertTrue(MessageAdapter(arrayOf(String::class.java, View::class.java), 0).matchesViewClass(view))
        assertFalse(MessageAdapter(arrayOf<Class<*>>(String::class.java), 0).matchesViewClass(view))
        // Null matches nothing, and an empty class list matches no view.
        assertFalse(MessageAdapter(arrayOf(View::class.java), 0).matchesViewClass(null))
        assertFalse(MessageAdapter(arrayOf<Class<*>>(), 0).matchesViewClass(view))
    }
}
