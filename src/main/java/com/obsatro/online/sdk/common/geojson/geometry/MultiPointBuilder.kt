package com.obsatro.online.sdk.common.geojson.geometry

import com.google.common.base.Optional
import com.obsatro.online.sdk.common.location.BoundingBox
import com.obsatro.online.sdk.common.location.LatLng

/**
 * The points list is stored by reference, so changes the caller makes to it before build() show up
 * in the built geometry.
 */
class MultiPointBuilder private constructor(private val points: List<LatLng>) {

    /**
     * Starts as Optional.absent(), so build() never passes a null bounding box here.
     */
    private var boundingBox: Optional<BoundingBox> = Optional.absent()

    /**
     * This method sets the boundingBox of this @{link MultiPoint} builder.
     *
     * @param boundingBox optional bounding box of geometry.
     * @return @{link MultiPointBuilder} instance.
     */
    fun withBoundingBox(boundingBox: Optional<BoundingBox>) = apply { this.boundingBox = boundingBox }

    /**
     * This method builds an immutable object of @{link MultiPoint} with the set properties.
     *
     * @return @{link MultiPoint} instance.
     */
    fun build() = MultiPoint(points, boundingBox)

    companion object {
        /**
         * This method create a new instance of @{link MultiPointBuilder}.
         *
         * @param coordinates points describing GeoJSON geometry.
         * @return @{link MultiPointBuilder} instance.
         */
        @JvmStatic
        fun create(coordinates: List<LatLng>) = MultiPointBuilder(coordinates)
    }
}
