/*
 * Memberless stage; as an image listener's target it closes and logs any image it acquires.
 */
package shared

class CaptureStage
