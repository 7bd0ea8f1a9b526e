/*
 * Given a camera surface request, supplies a Surface for it.
 */
package shared

fun interface SurfaceSupplier {
    fun provideSurface(request: CameraSurfaceRequest)
}
