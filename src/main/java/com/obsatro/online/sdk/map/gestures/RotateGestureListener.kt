/*
 * Turns rotate gestures from the Mapbox gesture detector into map bearing changes once the fingers
 * have turned at least 30 degrees in total. The begin and end callbacks reset the accumulated
 * angle and the progress flag. After the threshold, each rotate callback applies its delta to the
 * adapter's bearing around the gesture's focal point and publishes a MapRotate event.
 */
package com.obsatro.online.sdk.map.gestures

import com.mapbox.android.gestures.RotateGestureDetector
import com.obsatro.online.sdk.map.EventPublisher
import com.obsatro.online.sdk.map.gestures.domain.GestureEvent
import com.obsatro.online.sdk.map.gestures.domain.MapRotate

import kotlin.math.abs

import timber.log.Timber

internal class RotateGestureListener(private val gestureEventPublisher: EventPublisher<GestureEvent>,
                                     private val mapGesturesAdapter: MapGesturesAdapter) : RotateGestureDetector.SimpleOnRotateGestureListener() {

    /**
     * Signed total of degrees since onRotateBegin; it is cleared at begin and end, so each gesture
     * starts from zero.
     */
    var rotationDeltaSum: Double = 0.0
    var isInProgress: Boolean = false

    override fun onRotateBegin(detector: RotateGestureDetector): Boolean {
        Timber.d("onRotateBegin()")
        rotationDeltaSum = 0.0
        isInProgress = false
        return super.onRotateBegin(detector)
    }

    override fun onRotate(detector: RotateGestureDetector, rotationDegreesSinceLast: Float, rotationDegreesSinceFirst: Float): Boolean {
        Timber.d("onRotate(): %f", rotationDegreesSinceFirst)
        // The per-event delta is added on every callback, so the sum follows the real rotation
        // since the gesture began. For example, a turn of 10° then 20° from the start gives 20 and
        // stays below the threshold.
        rotationDeltaSum += rotationDegreesSinceLast
        isInProgress = isMinRotationReached()

        if (isInProgress) {
            // Only this event's delta is added to the bearing, so the degrees turned before the
            // threshold was reached are never applied to the map.
            val bearing = mapGesturesAdapter.getRawBearing() + rotationDegreesSinceLast
            val focalPoint = detector.focalPoint
            mapGesturesAdapter.cancelTransitions()
            mapGesturesAdapter.setBearing(bearing, focalPoint.x, focalPoint.y)
            gestureEventPublisher.publish(MapRotate(bearing))
            return true
        }
        // Below the threshold nothing is applied or published, and false is returned.
        return false
    }

    override fun onRotateEnd(detector: RotateGestureDetector, velocityX: Float, velocityY: Float, angularVelocity: Float) {
        Timber.d("onRotateEnd()")
        isInProgress = false
        rotationDeltaSum = 0.0
        super.onRotateEnd(detector, velocityX, velocityY, angularVelocity)
    }

    /**
     * The absolute value lets turns in either direction count. For example, a sum of -35 passes,
     * while 10 followed by -15 gives -5, which does not.
     */
    private fun isMinRotationReached() = abs(rotationDeltaSum) >= MIN_DEGREES_TO_START

    companion object {
        internal const val MIN_DEGREES_TO_START = 30f
    }

}
