/*
 * A single adapter implements a dozen callback interfaces, and each callback casts the stored
 * target to the type it needs, so the target a caller supplies must match the callbacks that will
 * fire. The integer kind picks a branch inside callbacks that have more than one behavior. Task
 * continuations turn Firestore lookup results into snapshots, record read versions, run actions,
 * count down latches or delete enqueued crash report files. Channel messages register new
 * instances and reply with a wrapped result list, and newInstance replies complete or fail a
 * stored callback. Other callbacks ignore kind and rely only on the target's type, and no state is
 * kept between calls beyond the target itself, which some branches change while holding its
 * monitor or lock.
 */
package webview.flutter

import android.util.Log
import android.view.View
import android.webkit.WebStorage

import adapters.CallbackAdapter
import cameraimpl.CameraRegistry
import cameraimpl.ImageAvailableListener
import cameraimpl.ImageSource
import channel.Reply
import closing.Closer
import connector.DeferredConnector
import connector.PendingConnector
import connectorapi.Connector
import core.QueryView
import core.ReadTransaction
import crashlog.CrashLogger
import crashreport.QueuedReport
import crashsend.ReportSender
import functions.UnaryFunction
import futures.CompleterAttacher
import futures.FutureCompleter
import inject.AvailabilityHandler
import inject.ValueProvider
import listenable.PendingResult
import logging.Logger
import messaging.ChannelCallback
import messaging.ChannelHandler
import model.StoredDocument
import model.Version
import plugin.ErrorCallback
import plugin.PreviewHost
import plugin.ResultCallback
import processing.CompleterFuture
import processing.OutputSurfaceHolder
import results.ResultConsumer
import shared.CameraSurfaceRequest
import shared.CaptureStage
import shared.Outlines
import shared.SurfaceSupplier
import transforms.AsyncTransform
import util.Assert
import util.LogSupport
import views.ViewPredicate

import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.OnFailureListener
import com.google.android.gms.tasks.OnSuccessListener
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Transaction

import io.flutter.view.TextureRegistry.SurfaceProducer

import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executors

/**
 * Shared callback object; [kind] selects how [target] is used by each callback.
 */
class MessageAdapter(val target:Any?,val kind:Int) : ChannelHandler, ChannelCallback, ImageAvailableListener,
    Continuation<Any?,Any?>,
    ViewPredicate, CompleterAttacher, AsyncTransform, AvailabilityHandler, SurfaceSupplier,
    OnSuccessListener<Any?>,
    OnFailureListener,
    OnCompleteListener<Any?>
{

    /**
     * Stores the producer as target with kind 21; provideSurface casts target to SurfaceProducer
     * without looking at kind, so this constructor builds the instance that path expects.
     */
    constructor(host: PreviewHost?, producer: SurfaceProducer?) : this(producer, 21)

    /**
     * Kind 22 passes the success value to a ResultCallback; every other kind hands it to a
     * UnaryFunction, so a target of the wrong type fails with ClassCastException at the cast.
     */
    override fun onSuccess(value: Any?) {
        when(kind) {
            22 -> (target as ResultCallback).invoke(value)
            else -> (target as UnaryFunction).invoke(value)
        }
    }

    override fun onFailure(exception: Exception) {
        // Prefers the localized message and falls back to toString when it is null, so the
        // ErrorCallback always receives a non-null string.
        val message = exception.localizedMessage ?: exception.toString()
        (target as ErrorCallback).invoke(message)
    }

    /**
     * The return value depends on kind: a query or document snapshot for 28 and 27, the incoming
     * task itself for 20, a Task for 14 and 13, null for 10, a Boolean for 9, and a
     * single-document snapshot for every other kind.
     */
    override fun then(task: Task<Any?>): Any? {
        when(kind) {
            28 -> {
                target as Query
                // Wraps the query view from the task result in a snapshot, rebuilding the Query
                // from the target's own query and firestore so the snapshot refers to the same
                // query and instance.
                return QuerySnapshot(Query(target.query, target.firestore), task.result as QueryView, target.firestore)
            }
            27 -> {
                target as DocumentReference
                // A null result yields a snapshot with a null document, and hasLocalChanges then
                // stays false; it becomes true only for a stored document that reports local
                // changes.
                var hasLocalChanges = false
                val document = task.result as StoredDocument?
                if (document != null && document.hasLocalChanges()) {
                    hasLocalChanges = true
                }
                return DocumentSnapshot(target.firestore, target.key, document, true, hasLocalChanges)
            }
            20 -> {
                // Records the version of each document read in this transaction; when the task
                // failed nothing is recorded and the task is still returned unchanged, so its
                // failure reaches whoever chains on it.
                target as ReadTransaction
                if(task.isSuccessful) {
                    for (document in (task.result as List<StoredDocument>)) {
                        // A found document contributes its own version and a missing one
                        // contributes Version.NONE; any other state fails the assertion, and the
                        // throw after it only gives the expression a type.
                        val docVersion =
                            if (document.isFound()) document.version else if (document.isMissing()) Version.NONE else {
                                Assert.fail(
                                    "Unexpected document type in transaction: $document"
                                )
                                throw NullPointerException()
                            }
                        val map = target.readVersions
                        // The first read of a key stores its version; a later read of the same key
                        // must match the stored version or the transaction aborts with an ABORTED
                        // exception. For example, reading one key twice at the same version
                        // passes, while a different version on the second read throws.
                        if (map.containsKey(document.key)) {
                            val firstReadDocVersion = map[document.key]!!
                            if (!firstReadDocVersion.equals(document.version)) {
                                throw FirebaseFirestoreException(
                                    "Document version changed between two reads.",
                                    FirebaseFirestoreException.Code.ABORTED
                                )
                            }
                        } else {
                            map[document.key] = docVersion
                        }
                    }
                }
                return task
            }
            14 -> {
                // Runs the action synchronously on the continuation's thread and returns an
                // already-completed Task with a null result, so the chain continues without
                // waiting.
                target as Runnable
                target.run()
                return Tasks.forResult<Any?>(null)
            }
            13 -> {
                target as Callable<*>
                // The Callable must itself return a Task; that Task is cast and handed on, which
                // lets the continuation chain into further asynchronous work.
                return target.call() as Task<*>
            }
            10 -> {
                target as CountDownLatch
                // Releases a waiting thread once the task finishes, whether it succeeded or
                // failed, because the task's state is not inspected.
                target.countDown()
                return null
            }
            9 -> {
                target as ReportSender
                // Returns true only when the report was enqueued; a report file that cannot be
                // deleted is logged as a warning but still yields true.
                return if (task.isSuccessful) {
                    val report = task.result as QueuedReport

                    CrashLogger.instance.debug("Crashlytics report successfully enqueued to DataTransport: " + report.reportId)

                    val reportFile = report.reportFile
                    val deleted = reportFile.delete()
                    if (deleted) {
                        CrashLogger.instance.debug("Deleted report file: " + reportFile.path)
                    } else {
                        CrashLogger.instance.warn("Crashlytics could not delete report file: " + reportFile.path, null)
                    }

                    true

                } else {
                    // A failed enqueue leaves the report file in place, logs the task's exception
                    // and returns false.
                    Log.w (
                        "FirebaseCrashlytics",
                        "Crashlytics report could not be enqueued to DataTransport", task.exception
                    )
                    false
                }
            }
            else -> {
                // Default branch, a single-document lookup for a Transaction; a failed task
                // rethrows its own exception so the caller's task fails with the same cause.
                target as Transaction
                if (!task.isSuccessful) {
                    throw task.exception!!
                }
                val result = task.result as List<*>
                // Exactly one document must come back for the lookup; zero or several fail the
                // assertion before any snapshot is built.
                if (result.size != 1) {
                    Assert.fail("Mismatch in docs returned from document lookup.")
                    throw NullPointerException()
                }
                val document = result[0] as StoredDocument
                val firestore = target.firestore
                val snapshot: DocumentSnapshot
                // Found documents become snapshots that carry the document, while missing ones
                // become snapshots with a null document, so absence is reported through the
                // snapshot rather than as an exception.
                if (document.isFound()) {
                    snapshot = DocumentSnapshot(firestore, document.key, document, false, false)
                } else {
                    if (!document.isMissing()) {
                        Assert.fail(
                            "BatchGetDocumentsRequest returned unexpected document type: "
                                    + StoredDocument::class.java.canonicalName
                        )
                        throw NullPointerException()
                    }
                    snapshot = DocumentSnapshot(firestore, document.key, null, false, false)
                }
                return snapshot
            }
        }
    }

    /**
     * Both branches register an object in the registrar's instance manager under the identifier
     * sent as the first list element, then reply with [null] on success or a three-element error
     * list; kind 2 registers the WebStorage singleton, every other kind a new ApiInstance wrapping
     * the api.
     */
    override fun onMessage(message: Any?, reply: Reply) {
        when(kind) {
            2 -> {
                val api = target as WebStorageApi
                val args = message as List<Any?>
                val identifier = args[0] as Long
                // Any Throwable is caught so the channel always gets a reply: a FlutterError keeps
                // its own code, message and details, while any other exception gives its class
                // name, its text, and its cause with stack trace.
                val wrapped: List<Any?> = try {
                    api.registrar.instanceManager.addInstance(WebStorage.getInstance(), identifier)
                    listOf(null)
                } catch (exception: Throwable) {
                    if (exception is FlutterError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(wrapped)
            }
            else -> {
                // Same reply format as kind 2; only the registered object differs.
                val api = target as InstanceApi
                val args = message as List<Any?>
                val identifier = args[0] as Long
                val wrapped: List<Any?> = try {
                    api.registrar.instanceManager.addInstance(ApiInstance(api), identifier)
                    listOf(null)
                } catch (exception: Throwable) {
                    if (exception is FlutterError) {
                        listOf(exception.code, exception.message, exception.details)
                    } else {
                        listOf(
                            exception.javaClass.simpleName,
                            exception.toString(),
                            "Cause: " + exception.cause + ", Stacktrace: " + Log.getStackTraceString(exception)
                        )
                    }
                }
                reply.reply(wrapped)
            }
        }
    }

    /**
     * Registers a callback for the request on the producer and sizes the producer to the requested
     * resolution before reading its surface, then attaches that surface to the request with a new
     * single-thread executor created on each call and a ResultConsumer built from the same
     * surface.
     */
    override fun provideSurface(request: CameraSurfaceRequest) {
        target as SurfaceProducer
        target.setCallback(CallbackAdapter(request,17))
        target.setSize(request.resolution.width,request.resolution.height)
        val surface = target.surface
        request.attachSurface(surface, Executors.newSingleThreadExecutor(), ResultConsumer(surface,3))
    }

    /**
     * Each branch holds the target's monitor, so no other code synchronizing on the same object
     * runs while it works; kind 18 only checks that the provider yields null and throws
     * ClassCastException otherwise.
     */
    override fun onAvailable(provider: ValueProvider) {
        when(kind) {
            18 -> synchronized(target as PendingConnector) {
                if(provider.get()!=null)
                    throw ClassCastException()
            }
            else -> synchronized(target as DeferredConnector){
                // Order matters here: the connector is stored and onConnectorSet runs before
                // connect is called with the subject, all under the same lock.
                target.connector = provider.get() as Connector
                target.onConnectorSet()
                target.connector.connect(target.subject)
            }
        }
    }

    /**
     * Closes the target once the task finishes, whatever its outcome, since the task is not
     * inspected.
     */
    override fun onComplete(task: Task<Any?>) {
        (target as Closer).close()
    }

    override fun matchesViewClass(view: View?):Boolean {
        // Returns true at the first class the view is an instance of; an empty array gives false,
        // and so does a null view, because isInstance is false for null.
        val classArray = target as Array<Class<*>>
        for (clazz in classArray) {
            if (clazz.isInstance(view)) {
                return true
            }
        }
        return false
    }

    /**
     * Kind selects the channel: 0 WebSettings, 1 WebStorage, 3 WebView, 4 WebViewClient, 6
     * WebViewPoint, any other X509Certificate. A reply that is not a list fails the callback with
     * "channel-error". A list of at most one element completes the callback with success.
     * Otherwise the first three entries become a FlutterError.
     */
    override fun onNewInstanceMessage(result: Any?) {
        // Every branch reads the callback from a CallbackHolder target and handles the reply the
        // same way, differing only in the channel name and class name passed to Outlines.
        when(kind)
        {
            0 -> {
                val callback = (target as CallbackHolder).callback
                if (result !is List<*>) {
                    Outlines.failWithCode("channel-error", "Unable to establish connection on channel: '" + "dev.flutter.pigeon.webview_flutter_android.WebSettings.pigeon_newInstance" + "'.", "", "WebSettings", callback)
                    return
                }
                val list = result
                // A one-element reply such as [null] is the success form and completes the callback.
                if (list.size <= 1) {
                    callback(Result.success(Unit))
                    return
                }
                // With two or more entries the first three are cast to String, String and nullable
                // String, wrapped and passed to Outlines together with the class name.
                val exception = FlutterError(
                    list[0] as String,
                    list[1] as String,
                    list[2] as String?
                )
                Outlines.failWithError(exception, "WebSettings", callback)
            }
            // Same handling as kind 0, on the WebStorage channel.
            1 -> {
                val callback = (target as CallbackHolder).callback
                if (result !is List<*>) {
                    Outlines.failWithCode("channel-error", "Unable to establish connection on channel: '" + "dev.flutter.pigeon.webview_flutter_android.WebStorage.pigeon_newInstance" + "'.", "", "WebStorage", callback)
                    return
                }
                val list = result
                if (list.size <= 1) {
                    callback(Result.success(Unit))
                    return
                }
                val exception = FlutterError(
                    list[0] as String,
                    list[1] as String,
                    list[2] as String?
                )
                Outlines.failWithError(exception, "WebStorage", callback)
            }
            // Same handling as kind 0, on the WebView channel.
            3 -> {
                val callback = (target as CallbackHolder).callback
                if (result !is List<*>) {
                    Outlines.failWithCode("channel-error", "Unable to establish connection on channel: '" + "dev.flutter.pigeon.webview_flutter_android.WebView.pigeon_newInstance" + "'.", "", "WebView", callback)
                    return
                }
                val list = result
                if (list.size <= 1) {
                    callback(Result.success(Unit))
                    return
                }
                val exception = FlutterError(
                    list[0] as String,
                    list[1] as String,
                    list[2] as String?
                )
                Outlines.failWithError(exception, "WebView", callback)

            }
            4 -> {
                val callback = (target as CallbackHolder).callback
                if (result !is List<*>) {
                    Outlines.failWithCode("channel-error", "Unable to establish connection on channel: '" + "dev.flutter.pigeon.webview_flutter_android.WebViewClient.pigeon_newInstance" + "'.", "", "WebViewClient", callback)
                    return
                }
                val list = result
                if (list.size <= 1) {
                    callback(Result.success(Unit))
                    return
                }
                val exception = FlutterError(
                    list[0] as String,
                    list[1] as String,
                    list[2] as String?
                )
                Outlines.failWithError(exception, "WebViewClient", callback)
            }
            6 -> {
                val callback = (target as CallbackHolder).callback
                if (result !is List<*>) {
                    Outlines.failWithCode("channel-error", "Unable to establish connection on channel: '" + "dev.flutter.pigeon.webview_flutter_android.WebViewPoint.pigeon_newInstance" + "'.", "", "WebViewPoint", callback)
                    return
                }
                val list = result
                if (list.size <= 1) {
                    callback(Result.success(Unit))
                    return
                }
                val exception = FlutterError(
                    list[0] as String,
                    list[1] as String,
                    list[2] as String?
                )
                Outlines.failWithError(exception, "WebViewPoint", callback)

            }
            else -> {
                val callback = (target as CallbackHolder).callback
                if (result !is List<*>) {
                    Outlines.failWithCode("channel-error", "Unable to establish connection on channel: '" + "dev.flutter.pigeon.webview_flutter_android.X509Certificate.pigeon_newInstance" + "'.", "", "X509Certificate", callback)
                    return
                }
                val list = result
                if (list.size <= 1) {
                    callback(Result.success(Unit))
                    return
                }
                val exception = FlutterError(
                    list[0] as String,
                    list[1] as String,
                    list[2] as String?
                )
                Outlines.failWithError(exception, "X509Certificate", callback)
            }
        }
    }
    /**
     * Delegates to the UnaryFunction target and casts its result, so the function must return a
     * PendingResult for any input.
     */
    override fun apply(input:Any?):PendingResult {
        target as UnaryFunction
        return target.invoke(input) as PendingResult
    }
    /**
     * Each branch stores the completer on the target so that code holding the target can complete
     * the future later, and returns a descriptive label; kind 12 assigns under the registry's
     * lock, while the other kinds assign without locking.
     */
    override fun complete(completer:FutureCompleter):Any {
        when(kind) {
            12 -> {
                target as CameraRegistry
                synchronized(target.lock) {
                    target.deinitCompleter = completer
                    return "CameraRepository-deinit"
                }
            }
            15 -> {
                target as CompleterFuture
                target.completer = completer;
                // The label includes the future's hash code, which ties the label to this
                // particular future object.
                return "SettableFuture hashCode: " + target.hashCode()
            }
            else -> {
                target as OutputSurfaceHolder
                target.closeCompleter = completer;
                return "SurfaceOutputImpl close future complete"
            }
        }
    }
    /**
     * Any image that can be acquired at this stage is closed at once with a warning, and a null
     * result means nothing was pending; an IllegalStateException from the source is caught and the
     * call ends quietly.
     */
    override fun onImageAvailable(imageSource:ImageSource) {
        target as CaptureStage
        try {
            val latestImage:AutoCloseable? = imageSource.acquireLatestImage()
            if (latestImage != null) {
                LogSupport.prepare()
                Logger.warn("CaptureNode", "Discarding ImageProxy which was inadvertently acquired: $latestImage")
                latestImage.close()
            }
        } catch (e: IllegalStateException) {
        }
    }
}
