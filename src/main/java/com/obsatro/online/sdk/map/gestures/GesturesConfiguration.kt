package com.obsatro.online.sdk.map.gestures

import com.obsatro.online.sdk.common.location.BoundingBox

import java.io.Serializable

/**
 * A data class, so two configurations with the same values are equal; Serializable also needs
 * maxBounds to be serializable when set.
 */
data class GesturesConfiguration(
        val rotationEnabled: Boolean,
        val zoomEnabled: Boolean,
        val panningEnabled: Boolean,
        val minZoom: Double,
        val maxZoom: Double,
        val forceMinMaxZoom: Boolean,
        val tiltEnabled: Boolean,
        val maxBounds: BoundingBox?,
        val enableEventsIntercepting: Boolean
) : Serializable {

    /**
     * This class helps in creation of [GesturesConfiguration] objects.
     */
    class Builder {

        private var rotationEnabled: Boolean = true
        private var zoomEnabled: Boolean = true
        private var panningEnabled: Boolean = true
        /**
         * Both zoom limits start at UNSPECIFIED_ZOOM_LEVEL, and nothing here checks that minZoom
         * is at most maxZoom.
         */
        private var minZoom: Double = UNSPECIFIED_ZOOM_LEVEL
        private var maxZoom: Double = UNSPECIFIED_ZOOM_LEVEL
        private var forceMinMaxZoom: Boolean = false
        private var tiltEnabled: Boolean = true
        /**
         * Stays null unless maxBounds() is called; the setter takes a non-null box, so it can't be
         * cleared back to null.
         */
        private var maxBounds: BoundingBox? = null
        /**
         * Rotation, zoom, panning and tilt start enabled, while forcing zoom limits and
         * intercepting events start disabled.
         */
        private var enableEventsIntercepting: Boolean = false

        /**
         * Flag that marks if map rotation is enabled
         *
         * @param rotationEnabled - flag indicating if rotation on the map is enabled.
         * @return Builder with changed rotation enabled state
         */
        fun rotationEnabled(rotationEnabled: Boolean) = apply { this.rotationEnabled = rotationEnabled }

        /**
         * Flag that marks if map zooming is enabled
         *
         * @param zoomEnabled - flag indicating if zooming on the map is enabled.
         * @return Builder with changed zoom enabled state
         */
        fun zoomEnabled(zoomEnabled: Boolean) = apply { this.zoomEnabled = zoomEnabled }

        /**
         * Flag that marks if map panning is enabled
         *
         * @param panningEnabled - flag indicating if panning on the map is enabled.
         * @return Builder with changed panning enabled state
         */
        fun panningEnabled(panningEnabled: Boolean) = apply { this.panningEnabled = panningEnabled }

        /**
         * Allows to set minimal zoom level that user will be able to zoom out to in map.
         *
         * @param minZoom minimum zoom level.
         * @return Builder with changed min zoom.
         */
        fun minZoom(minZoom: Double) = apply { this.minZoom = minZoom }

        /**
         * Allows to set maximum zoom level that user will be able to zoom in to in map.
         *
         * @param maxZoom maximum zoom level.
         * @return Builder with changed max zoom.
         */
        fun maxZoom(maxZoom: Double) = apply { this.maxZoom = maxZoom }

        /**
         * @param forceMinMaxZoom - flag indicating whether the [minZoom] and [maxZoom] will be
         * always kept.
         *
         * @return Builder with changed setting
         */
        fun forceMinMaxZoom(forceMinMaxZoom: Boolean) = apply { this.forceMinMaxZoom = forceMinMaxZoom }

        /**
         * Flag that marks if tilting the map (camera with angle) is enabled
         *
         * @param tiltEnabled - flag indicating if tilting the map is enabled.
         * @return Builder with changed tilt enabled state
         */
        fun tiltEnabled(tiltEnabled: Boolean) = apply { this.tiltEnabled = tiltEnabled }

        /**
         * Sets a specific max bounds for map
         * @param maxBounds bounding box (south-west + north-east geolocation)
         * @return Builder with changed maxBounds
         */
        fun maxBounds(maxBounds: BoundingBox) = apply { this.maxBounds = maxBounds }

        /**
         * Property indicating if events should be intercepted.
         *
         * @param enableEventsIntercepting property allowing to configure events intercepting.
         * @return Builder with changed enableEventsIntercepting.
         */
        fun enableEventsIntercepting(enableEventsIntercepting: Boolean) = apply { this.enableEventsIntercepting = enableEventsIntercepting }

        /**
         * This method prepares proper configuration and has to called at the end of the builder chain.
         *
         * @return GesturesConfiguration object with previously added properties.
         */
        fun build(): GesturesConfiguration = GesturesConfiguration(
                rotationEnabled = rotationEnabled,
                zoomEnabled = zoomEnabled,
                panningEnabled = panningEnabled,
                minZoom = minZoom,
                maxZoom = maxZoom,
                forceMinMaxZoom = forceMinMaxZoom,
                tiltEnabled = tiltEnabled,
                maxBounds = maxBounds,
                enableEventsIntercepting = enableEventsIntercepting
        )
    }

    /**
     * The value -1.0 lies outside any real zoom level, which is why it can mean that no limit was
     * set.
     */
    companion object {
        /**
         * Default zoom level.
         */
        const val UNSPECIFIED_ZOOM_LEVEL = -1.0
    }
}
