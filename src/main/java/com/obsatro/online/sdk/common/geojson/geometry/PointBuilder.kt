package com.obsatro.online.sdk.common.geojson.geometry

import com.google.common.base.Optional
import com.obsatro.online.sdk.common.location.BoundingBox
import com.obsatro.online.sdk.common.location.LatLng

/**
 * coordinates may be null and is passed to Point without a check.
 */
class PointBuilder private constructor(private val coordinates: LatLng?) {

    /**
     * Starts as Optional.absent(), so build() never passes a null bounding box here.
     */
    private var boundingBox: Optional<BoundingBox> = Optional.absent()

    /**
     * This method sets the boundingBox of this @{link PointBuilder} builder.
     *
     * @param boundingBox optional bounding box of geometry.
     * @return @{link PointBuilder} instance.
     */
    fun withBoundingBox(boundingBox: Optional<BoundingBox>) = apply { this.boundingBox = boundingBox }

    /**
     * This method builds an immutable object of @{link Point} with the set properties.
     *
     * @return @{link Point} instance.
     */
    fun build() = Point(coordinates, boundingBox)

    companion object {
        /**
         * This method create a new instance of @{link PointBuilder}.
         *
         * @param coordinates coordinates describing GeoJSON geometry.
         * @return @{link PointBuilder} instance.
         */
        @JvmStatic
        fun create(coordinates: LatLng?) = PointBuilder(coordinates)
    }
}
