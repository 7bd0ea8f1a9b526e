/*
 * Runs MessageAdapter as a listener and continuation on finished Tasks: success, failure and
 * completion listeners, and kinds that build snapshots, check transaction read versions, run or
 * call follow-up work, count down latches, delete queued reports and look up one document. The
 * inline executor makes every result readable right after each call.
 */
package webview.flutter

import closing.Closer
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.firestore.DocumentReference
import com.google.firebase.firestore.DocumentSnapshot
import com.google.firebase.firestore.FirebaseFirestore
import com.google.firebase.firestore.FirebaseFirestoreException
import com.google.firebase.firestore.Query
import com.google.firebase.firestore.QuerySnapshot
import com.google.firebase.firestore.Transaction
import core.QueryView
import core.ReadTransaction
import crashreport.QueuedReport
import crashsend.ReportSender
import functions.UnaryFunction
import model.DocKey
import model.StoredDocument
import model.Version
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import plugin.ErrorCallback
import plugin.ResultCallback
import java.io.File
import java.util.concurrent.Callable
import java.util.concurrent.CountDownLatch
import java.util.concurrent.Executor

@RunWith(RobolectricTestRunner::class)
class TaskCallbacksTest {
    /**
     * Runs callbacks on the calling thread.
     */
    private val direct = Executor { it.run() }
    /**
     * Shared so the snapshot tests can compare firestore by identity.
     */
    private val firestore = FirebaseFirestore()
    private val key = DocKey("rooms/a")

    private fun ok(value: Any?): Task<Any?> = Tasks.forResult(value)
    private fun failed(exception: Exception): Task<Any?> = Tasks.forException(exception)
    /**
     * Exceptions from the adapter become the new task's exception, but an Error escapes the inline
     * executor and is thrown from this call.
     */
    private fun chain(task: Task<Any?>, target: Any?, kind: Int) = task.continueWith(direct, MessageAdapter(target, kind))

    @Test
    fun successGoesToResultCallbackForKind22AndToFunctionOtherwise() {
        val got = mutableListOf<Any?>()
        // Kind 22 routes to the ResultCallback; another kind calls the UnaryFunction.
        ok("a").addOnSuccessListener(direct, MessageAdapter(ResultCallback { got += it }, 22))
        ok("b").addOnSuccessListener(direct, MessageAdapter(UnaryFunction { got += it }, 0))
        assertEquals(listOf("a", "b"), got)
    }

    @Test
    fun failureGivesLocalizedMessageOrElseToString() {
        val got = mutableListOf<String>()
        failed(Exception("boom")).addOnFailureListener(direct, MessageAdapter(ErrorCallback { got += it }, 0))
        // This exception has a null message, so the callback gets its toString.
        failed(IllegalStateException()).addOnFailureListener(direct, MessageAdapter(ErrorCallback { got += it }, 0))
        assertEquals(listOf("boom", "java.lang.IllegalStateException"), got)
    }

    @Test
    fun completionClosesWhetherSucceededOrFailed() {
        var closed = 0
        ok(1).addOnCompleteListener(direct, MessageAdapter(Closer { closed++ }, 0))
        failed(Exception()).addOnCompleteListener(direct, MessageAdapter(Closer { closed++ }, 0))
        // One close per task, success or failure, gives 2.
        assertEquals(2, closed)
    }

    @Test
    fun kind28MakesQuerySnapshotOfView() {
        val query = Query("rooms", firestore)
        val view = object : QueryView {}
        // Kind 28 builds a QuerySnapshot from the query, the task's view and the query's
        // firestore.
        val snapshot = chain(ok(view), query, 28).result as QuerySnapshot
        assertEquals("rooms", snapshot.query.query)
        assertSame(firestore, snapshot.query.firestore)
        assertSame(view, snapshot.view)
        assertSame(firestore, snapshot.firestore)
    }

    @Test
    fun kind27MakesCachedDocumentSnapshotWithPendingWritesOnlyForLocalChanges() {
        val reference = DocumentReference(key, firestore)
        val document = StoredDocument(key, Version(3), found = true, localChanges = true)
        // localChanges true makes a cached snapshot with pending writes.
        val snapshot = chain(ok(document), reference, 27).result as DocumentSnapshot
        assertSame(document, snapshot.document)
        assertSame(key, snapshot.key)
        assertTrue(snapshot.fromCache && snapshot.hasPendingWrites)
        // A null result still gives a snapshot, with no document and no pending writes.
        val empty = chain(ok(null), reference, 27).result as DocumentSnapshot
        assertNull(empty.document)
        assertFalse(empty.hasPendingWrites)
    }

    @Test
    fun kind20RecordsFirstReadVersionsAndAbortsOnChange() {
        val transaction = ReadTransaction()
        val other = DocKey("rooms/b")
        val reads = ok(listOf(StoredDocument(key, Version(5), found = true), StoredDocument(other, Version(9), found = false, missing = true)))
        // On success the continuation returns the input task itself.
        assertSame(reads, chain(reads, transaction, 20).result)
        // key is recorded at 5, and the missing other at Version.NONE rather than its 9.
        assertEquals(mapOf(key to Version(5), other to Version.NONE), transaction.readVersions)
        // Rereading key at the same version succeeds.
        assertTrue(chain(ok(listOf(StoredDocument(key, Version(5), found = true))), transaction, 20).isSuccessful)

        // Version 6 differs from the recorded 5, so the read aborts.
        val changed = chain(ok(listOf(StoredDocument(key, Version(6), found = true))), transaction, 20).exception
        assertEquals(FirebaseFirestoreException.Code.ABORTED, (changed as FirebaseFirestoreException).code)
        // A document neither found nor missing reaches Assert.fail, whose AssertionError escapes
        // continueWith.
        assertThrows(AssertionError::class.java) { chain(ok(listOf(StoredDocument(key, Version(1), found = false))), transaction, 20) }
        val failure = failed(Exception("read failed"))
        // A failed input task passes through as the result.
        assertSame(failure, chain(failure, transaction, 20).result)
        // Neither the abort nor the failure changed the recorded versions.
        assertEquals(mapOf(key to Version(5), other to Version.NONE), transaction.readVersions)
    }

    @Test
    fun kind14RunsThenResolvesToNull() {
        var ran = false
        // Kind 14 runs the Runnable, then returns a task whose result is null.
        val next = chain(ok(1), Runnable { ran = true }, 14).result as Task<*>
        assertTrue(ran)
        assertTrue(next.isSuccessful)
        assertNull(next.result)
    }

    @Test
    fun kind13ReturnsCallablesTask() {
        val next = ok("next")
        // Kind 13 returns exactly the task the Callable gives.
        assertSame(next, chain(ok(1), Callable { next }, 13).result)
    }

    @Test
    fun kind10CountsDownWhateverTheOutcome() {
        val latch = CountDownLatch(2)
        // Success counts down and gives null.
        assertNull(chain(ok(1), latch, 10).result)
        chain(failed(Exception()), latch, 10)
        // The failed task counted down too, taking the count from 2 to 0.
        assertEquals(0, latch.count)
    }

    @Test
    fun kind9DeletesReportOnlyAfterEnqueue() {
        val file = File.createTempFile("report", ".json")
        // A failed task gives false and leaves the file in place.
        assertEquals(false, chain(failed(Exception("offline")), ReportSender(), 9).result)
        assertTrue(file.exists())
        // Success gives true and deletes the file.
        assertEquals(true, chain(ok(QueuedReport("r1", file)), ReportSender(), 9).result)
        assertFalse(file.exists())
        // A repeat with the file already gone still gives true.
        assertEquals(true, chain(ok(QueuedReport("r1", file)), ReportSender(), 9).result)
    }

    @Test
    fun otherKindLooksUpOneDocument() {
        val transaction = Transaction(firestore)
        val found = StoredDocument(key, Version(2), found = true)
        // The default kind on a Transaction turns a one-document list into a snapshot that is
        // neither cached nor pending.
        val snapshot = chain(ok(listOf(found)), transaction, 0).result as DocumentSnapshot
        assertSame(found, snapshot.document)
        assertFalse(snapshot.fromCache || snapshot.hasPendingWrites)
        // A missing document keeps its key but has no document.
        val missing = chain(ok(listOf(StoredDocument(key, Version.NONE, found = false, missing = true))), transaction, 0).result as DocumentSnapshot
        assertEquals(key, missing.key)
        assertNull(missing.document)
    }

    @Test
    fun lookupRethrowsAndFailsOnCountOrUnknownDocument() {
        val cause = IllegalStateException("unavailable")
        // A failed lookup surfaces the same cause instance.
        assertSame(cause, chain(failed(cause), Transaction(firestore), 0).exception)
        // An empty list, or a document neither found nor missing, reaches Assert.fail.
        for (result in listOf(emptyList(), listOf(StoredDocument(key, Version(1), found = false)))) {
            assertThrows(AssertionError::class.java) { chain(ok(result), Transaction(firestore), 0) }
        }
    }
}
