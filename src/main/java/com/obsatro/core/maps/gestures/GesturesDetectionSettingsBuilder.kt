/*
 * Collects gesture options in mutable fields through chained setters, each storing its argument
 * and returning the same builder; build then hands every field to the GesturesDetectionSettings
 * constructor. The constructor is private, so builders come from create, and fields never set keep
 * their initial values.
 */
package com.obsatro.core.maps.gestures

import com.obsatro.online.sdk.common.location.BoundingBox

@Deprecated(message = "Replaced with GesturesConfiguration.Builder")
class GesturesDetectionSettingsBuilder private constructor() {

    /**
     * Starts false like forceMinMaxZoom; the rotation, zoom, panning and tilt flags start true.
     */
    private var enableEventsIntercepting = false

    private var forceMinMaxZoom = false

    /**
     * Stays null unless set; passing null clears a box set earlier.
     */
    private var maxBounds: BoundingBox? = null

    private var rotationEnabled = true

    private var zoomEnabled = true

    private var panningEnabled = true

    /**
     * Both zoom limits start at -1.0; neither setter checks its value or compares min with max.
     */
    private var minZoom = -1.0

    private var maxZoom = -1.0

    private var tiltEnabled = true

    fun rotationEnabled(rotationEnabled: Boolean): GesturesDetectionSettingsBuilder {
        this.rotationEnabled = rotationEnabled
        return this
    }

    fun zoomEnabled(zoomEnabled: Boolean): GesturesDetectionSettingsBuilder {
        this.zoomEnabled = zoomEnabled
        return this
    }

    fun panningEnabled(panningEnabled: Boolean): GesturesDetectionSettingsBuilder {
        this.panningEnabled = panningEnabled
        return this
    }

    fun minZoom(minZoom: Double): GesturesDetectionSettingsBuilder {
        this.minZoom = minZoom
        return this
    }

    fun maxZoom(maxZoom: Double): GesturesDetectionSettingsBuilder {
        this.maxZoom = maxZoom
        return this
    }

    fun forceMinMaxZoom(forceMinMaxZoom: Boolean): GesturesDetectionSettingsBuilder {
        this.forceMinMaxZoom = forceMinMaxZoom
        return this
    }

    fun tiltEnabled(tiltEnabled: Boolean): GesturesDetectionSettingsBuilder {
        this.tiltEnabled = tiltEnabled
        return this
    }

    fun maxBounds(maxBounds: BoundingBox?): GesturesDetectionSettingsBuilder {
        this.maxBounds = maxBounds
        return this
    }

    fun enableEventsIntercepting(enableEventsIntercepting: Boolean): GesturesDetectionSettingsBuilder {
        this.enableEventsIntercepting = enableEventsIntercepting
        return this
    }

    /**
     * Arguments are positional and must follow the constructor's parameter order; swapping the two
     * Doubles or any of the Booleans still compiles but mixes the values.
     */
    fun build(): GesturesDetectionSettings {
        return GesturesDetectionSettings(
            rotationEnabled,
            zoomEnabled,
            panningEnabled,
            minZoom,
            maxZoom,
            forceMinMaxZoom,
            tiltEnabled,
            maxBounds,
            enableEventsIntercepting
        )
    }

    companion object {
        /**
         * This method creates an instance of @{link com.obsatro.core.maps.gestures.GesturesDetectionSettingsBuilder}.
         *
         * @return @{@link com.obsatro.core.maps.gestures.GesturesDetectionSettingsBuilder} instance.
         */
        @JvmStatic
        fun create(): GesturesDetectionSettingsBuilder {
            // Each call returns a fresh builder holding the initial values.
            return GesturesDetectionSettingsBuilder()
        }
    }
}
