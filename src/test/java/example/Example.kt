/*
 * Four MessageAdapter uses on a same-thread executor: a success listener, a transaction's
 * read-version check, an instance-creating handler fed a duplicate identifier, and a view-class
 * test.
 */
package example

import android.view.View
import android.widget.Button
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import core.ReadTransaction
import functions.UnaryFunction
import model.DocKey
import model.StoredDocument
import model.Version
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import webview.flutter.ApiRegistrar
import webview.flutter.InstanceApi
import webview.flutter.InstanceManager
import webview.flutter.MessageAdapter
import java.util.concurrent.Executor

/**
 * A caller's part for a few jobs: builds MessageAdapters and prints what each one delivers.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun run() {
        // Runs each callback inline, so every listener has fired before the next line reads its
        // effect.
        val direct = Executor { it.run() }

        val doubled: Task<Any?> = Tasks.forResult(21)
        // as binds tighter than *, so 21 is cast to Int and then doubled, printing 42.
        doubled.addOnSuccessListener(direct, MessageAdapter(UnaryFunction { println("onSuccess got ${it as Int * 2}") }, 0))

        val transaction = ReadTransaction()
        val key = DocKey("cities/paris")
        val reads: Task<Any?> = Tasks.forResult(listOf(StoredDocument(key, Version(4), found = true)))
        // Records cities/paris at version 4 in transaction.readVersions.
        reads.continueWith(direct, MessageAdapter(transaction, 20))
        println("kind 20 recorded ${transaction.readVersions}")
        val changed: Task<Any?> = Tasks.forResult(listOf(StoredDocument(key, Version(5), found = true)))
        // Version 5 differs from the recorded 4, so the continuation fails and exception is an
        // ABORTED FirebaseFirestoreException instead of null.
        println("kind 20 on a changed version: ${changed.continueWith(direct, MessageAdapter(transaction, 20)).exception}")

        val manager = InstanceManager()
        val api = InstanceApi(ApiRegistrar(manager))
        val handler = MessageAdapter(api, 0)
        // The second message reuses identifier 1, so its reply is the IllegalArgumentException
        // error list instead of [null].
        for (identifier in listOf(1L, 1L)) {
            handler.onMessage(listOf(identifier)) { println("reply to instance $identifier: $it") }
        }
        // Still the ApiInstance from the first message, since the rejected add changed nothing.
        println("instance 1 is ${manager.getInstance(1L)}")

        val button = Button(RuntimeEnvironment.getApplication())
        // Button extends View, so this prints true.
        println("a Button matches [View]: ${MessageAdapter(arrayOf(View::class.java), 0).matchesViewClass(button)}")
    }
}
