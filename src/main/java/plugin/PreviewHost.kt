/*
 * Memberless host; a MessageAdapter holding it and a SurfaceProducer supplies camera surfaces.
 */
package plugin

class PreviewHost
