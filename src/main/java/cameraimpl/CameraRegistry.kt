/*
 * Shares a lock object and a deinit completer, which MessageAdapter kind 12 fills.
 */
package cameraimpl

import futures.FutureCompleter

class CameraRegistry {
    val lock = Any()
    var deinitCompleter: FutureCompleter? = null
}
