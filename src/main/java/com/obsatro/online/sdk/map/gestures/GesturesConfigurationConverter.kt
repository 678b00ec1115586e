/*
 * Maps the SDK's GesturesConfiguration to the core GesturesDetectionSettings and back, field by
 * field, carrying all nine settings under matching names in both directions. The converter itself
 * adds no checks or defaults, so an unspecified zoom of -1.0 or a null maxBounds is passed on
 * unchanged.
 */
package com.obsatro.online.sdk.map.gestures

import com.obsatro.core.maps.gestures.GesturesDetectionSettings
import com.obsatro.core.maps.gestures.GesturesDetectionSettingsBuilder

class GesturesConfigurationConverter {

    companion object {

        /**
         * JvmStatic lets Java callers use
         * GesturesConfigurationConverter.convertToGesturesDetectionSettings without going through
         * Companion.
         */
        @JvmStatic
        fun convertToGesturesDetectionSettings(gesturesConfiguration: GesturesConfiguration): GesturesDetectionSettings = GesturesDetectionSettingsBuilder.create()
                .rotationEnabled(gesturesConfiguration.rotationEnabled)
                .zoomEnabled(gesturesConfiguration.zoomEnabled)
                .panningEnabled(gesturesConfiguration.panningEnabled)
                .minZoom(gesturesConfiguration.minZoom)
                .maxZoom(gesturesConfiguration.maxZoom)
                .forceMinMaxZoom(gesturesConfiguration.forceMinMaxZoom)
                .tiltEnabled(gesturesConfiguration.tiltEnabled)
                .maxBounds(gesturesConfiguration.maxBounds)
                .enableEventsIntercepting(gesturesConfiguration.enableEventsIntercepting)
                .build()

        /**
         * Reads the core settings' getters, with the boolean ones using the is prefix, straight
         * into the data class constructor, bypassing GesturesConfiguration.Builder and its
         * defaults.
         */
        @JvmStatic
        fun convertToGesturesConfiguration(gesturesDetectionSettings: GesturesDetectionSettings): GesturesConfiguration = GesturesConfiguration(
                rotationEnabled = gesturesDetectionSettings.isRotationEnabled,
                zoomEnabled = gesturesDetectionSettings.isZoomEnabled,
                panningEnabled = gesturesDetectionSettings.isPanningEnabled,
                minZoom = gesturesDetectionSettings.minZoom,
                maxZoom = gesturesDetectionSettings.maxZoom,
                forceMinMaxZoom = gesturesDetectionSettings.isForceMinMaxZoom,
                tiltEnabled = gesturesDetectionSettings.isTiltEnabled,
                maxBounds = gesturesDetectionSettings.maxBounds,
                enableEventsIntercepting = gesturesDetectionSettings.isEventsInterceptingEnabled
        )
    }

}
