package com.obsatro.online.sdk.map

import com.obsatro.online.sdk.common.location.LatLng
import com.obsatro.online.sdk.map.location.UndefinedLatLng

/**
 * This class specifies the position
 * that is currently viewed by the map center.
 *
 **/
data class CameraPosition constructor(val focusPosition: LatLng /** The location the map is displaying on center. */,
                                      val zoom: Double /** The zoom level with which the map is displayed. */,
                                      val pitch: Double /** The pitch with which the map is displayed. */,
                                      val bearing: Double /** The bearing angle in degrees. */,
                                      val animationDuration: Int /**
    Duration of repositioning camera to desire position in milliseconds.*/) {

    /**
     * Every field has a sentinel default, so build() succeeds even if no setter was called.
     */
    class CameraPositionBuilder {
        /**
         * UndefinedLatLng stands for "no focus position set" instead of null, because
         * focusPosition is non-null in CameraPosition.
         */
        private var focusPosition: LatLng = UndefinedLatLng()
        /**
         * The -1.0 sentinels below are passed through to CameraPosition unchanged; build() does
         * not tell them apart from values set explicitly.
         */
        private var zoom = NO_ZOOM
        private var pitch = NO_PITCH
        private var bearing = NO_BEARING
        private var animationDuration: Int = DEFAULT_ANIMATION_DURATION

        /**
         * This method sets the coordinates of the target location that the map should display
         * in center.
         * @param focusPosition LatLng object containing location coordinates.
         * @return object @{link CameraPositionBuilder}
         */
        fun focusPosition(focusPosition: LatLng): CameraPositionBuilder {
            this.focusPosition = focusPosition
            return this
        }

        /**
         * This method sets the zoom level with which the map should be displayed.
         * @param zoom The new zoom level.
         * @return object @{link CameraPositionBuilder}
         */
        fun zoom(zoom: Double): CameraPositionBuilder {
            this.zoom = zoom
            return this
        }

        /**
         * This method sets the camera view angle in degrees.
         *
         * @param pitch The pitch angle in degrees
         * @return object @{link CameraPositionBuilder}
         */
        fun pitch(pitch: Double): CameraPositionBuilder {
            this.pitch = pitch
            return this
        }

        /**
         * This method sets the bearing.
         *
         * The bearing is the compass direction towards which the map rotates.
         * @param bearing The new bearing in degrees.
         * @return object @{link CameraPositionBuilder}
         */
        fun bearing(bearing: Double): CameraPositionBuilder {
            this.bearing = bearing
            return this
        }

        /**
         * This method sets duration of repositioning camera to desired position.
         * @param animationDuration The new animation duration in milliseconds.
         * @return object @{link CameraPositionBuilder}
         */
        fun animationDuration(animationDuration: Int): CameraPositionBuilder {
            this.animationDuration = animationDuration
            return this
        }

        /**
         * This method creates a new CameraPosition based on the previously passed parameters.
         * @return object @{link CameraPosition}
         */
        fun build(): CameraPosition {
            return CameraPosition(focusPosition, zoom, pitch, bearing, animationDuration)
        }
    }

    /**
     * -1 / -1.0 mark "not set". A caller who truly wants bearing -1.0 gets the same value as a
     * caller who never set it.
     */
    companion object {
        private const val NO_ZOOM = -1.0
        private const val NO_BEARING = -1.0
        private const val NO_PITCH = -1.0
        private const val DEFAULT_ANIMATION_DURATION = -1


        /**
         * Same as builder().focusPosition(target).
         */
        @Deprecated("")
        @JvmStatic
        fun builder(target: LatLng): CameraPositionBuilder {
            return CameraPositionBuilder()
                    .focusPosition(target)
        }

        /**
         * This method returns a CameraPositionBuilder.
         * @return object @{link CameraPositionBuilder}
         */
        @JvmStatic
        fun builder(): CameraPositionBuilder {
            return CameraPositionBuilder()
        }
    }
}
