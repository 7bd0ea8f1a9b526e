// Stand-in for the Firestore client library (package com.google.firebase.firestore), which no
// registry here serves: only the members that this project calls. Each class holds what it is
// given.
package com.google.firebase.firestore

import core.QueryView
import model.DocKey
import model.StoredDocument

class FirebaseFirestore

class Query(val query: Any, val firestore: FirebaseFirestore)

class QuerySnapshot(val query: Query, val view: QueryView, val firestore: FirebaseFirestore)

class DocumentReference(val key: DocKey, val firestore: FirebaseFirestore)

class DocumentSnapshot(
    val firestore: FirebaseFirestore,
    val key: DocKey,
    val document: StoredDocument?,
    val fromCache: Boolean,
    val hasPendingWrites: Boolean
)

class Transaction(val firestore: FirebaseFirestore)

class FirebaseFirestoreException(message: String, val code: Code) : Exception(message) {
    /**
     * Only ABORTED here; the library's Code enum lists many status codes, such as NOT_FOUND and
     * UNAVAILABLE.
     */
    enum class Code { ABORTED }
}
