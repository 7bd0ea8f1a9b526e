/*
 * Drives MessageAdapter's channel roles: onMessage takes a one-identifier list, registers a new
 * instance and replies [null] or an error list, and onNewInstanceMessage turns replies into Result
 * values for six channel names.
 */
package webview.flutter

import android.webkit.WebStorage
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ChannelCallbacksTest {
    /**
     * JUnit makes a fresh test object for each test, so each test starts with an empty manager.
     */
    private val manager = InstanceManager()
    private val registrar = ApiRegistrar(manager)

    /**
     * Returns the reply, or the sentinel "no reply" if the adapter did not reply synchronously.
     */
    private fun send(target: Any, kind: Int, message: Any?): Any? {
        var replied: Any? = "no reply"
        MessageAdapter(target, kind).onMessage(message, { replied = it })
        return replied
    }

    @Test
    fun kind2AddsWebStorageUnderIdentifier() {
        // Kind 2 on a WebStorageApi replies [null] and registers a WebStorage under 7.
        assertEquals(listOf(null), send(WebStorageApi(registrar), 2, listOf(7L)))
        assertTrue(manager.getInstance(7L) is WebStorage)
    }

    @Test
    fun otherKindAddsApiInstanceUnderIdentifier() {
        val api = InstanceApi(registrar)
        assertEquals(listOf(null), send(api, 0, listOf(8L)))
        // The default kind wraps the api in an ApiInstance.
        assertSame(api, (manager.getInstance(8L) as ApiInstance).api)
    }

    @Test
    fun identifierInUseRepliesWithError() {
        // Occupying 9 first makes both creation paths hit the duplicate check.
        manager.addInstance("taken", 9L)
        for ((target, kind) in listOf(WebStorageApi(registrar) to 2, InstanceApi(registrar) to 0)) {
            val error = send(target, kind, listOf(9L)) as List<*>
            // The error list holds the exception's simple class name, its toString, and a text
            // with the cause, null for a require failure, and the stack trace.
            assertEquals("IllegalArgumentException", error[0])
            assertEquals("java.lang.IllegalArgumentException: Identifier is already in use: 9", error[1])
            assertTrue((error[2] as String).startsWith("Cause: null, Stacktrace: java.lang.IllegalArgumentException"))
        }
        // The failed adds left the original entry in place.
        assertEquals("taken", manager.getInstance(9L))
    }

    @Test
    fun newInstanceReplySucceedsOnOneElementAndFailsOnNonListOrError() {
        // The names appear in the expected channel strings.
        val channels = mapOf(0 to "WebSettings", 1 to "WebStorage", 3 to "WebView", 4 to "WebViewClient", 6 to "WebViewPoint", 5 to "X509Certificate")
        for ((kind, name) in channels) {
            val results = mutableListOf<Result<Unit>>()
            val adapter = MessageAdapter(CallbackHolder { results += it }, kind)
            // A one-element list succeeds, a non-list gives channel-error with empty details, and
            // a three-element list becomes the error's code, message and details.
            adapter.onNewInstanceMessage(listOf(null))
            adapter.onNewInstanceMessage("not a list")
            adapter.onNewInstanceMessage(listOf("code", "message", null))
            assertEquals(3, results.size)
            assertTrue(results[0].isSuccess)
            val channelError = results[1].exceptionOrNull() as FlutterError
            assertEquals("channel-error", channelError.code)
            assertEquals("Unable to establish connection on channel: 'dev.flutter.pigeon.webview_flutter_android.$name.pigeon_newInstance'.", channelError.message)
            assertEquals("", channelError.details)
            val error = results[2].exceptionOrNull() as FlutterError
            assertEquals(listOf("code", "message", null), listOf(error.code, error.message, error.details))
        }
    }
}
