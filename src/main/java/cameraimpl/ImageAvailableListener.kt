/*
 * Callback given an ImageSource from which the listener may acquire the latest image.
 */
package cameraimpl

fun interface ImageAvailableListener {
    fun onImageAvailable(imageSource: ImageSource)
}
