package com.obsatro.online.sdk.common.geojson.geometry

import com.google.common.base.Optional
import com.obsatro.online.sdk.common.location.BoundingBox

/**
 * lineStrings may be null and is handed to MultiLineString as is, without a copy or a check.
 */
class MultiLineStringBuilder private constructor(private val lineStrings: List<LineString>?) {

    /**
     * Starts as Optional.absent(), so build() never passes a null bounding box here.
     */
    private var boundingBox: Optional<BoundingBox> = Optional.absent()

    /**
     * This method sets the boundingBox of this @{link MultiLineString} builder.
     *
     * @param boundingBox optional bounding box of geometry.
     * @return @{link MultiLineStringBuilder} instance.
     */
    fun withBoundingBox(boundingBox: Optional<BoundingBox>)= apply { this.boundingBox = boundingBox }

    /**
     * This method builds an immutable object of @{link MultiLineString} with the set properties.
     *
     * @return @{link MultiLineString} instance.
     */
    fun build() = MultiLineString(lineStrings, boundingBox)

    companion object {
        /**
         * This method create a new instance of @{link MultiLineStringBuilder}.
         *
         * @param coordinates geometry data.
         * @return @{link MultiLineStringBuilder} instance.
         */
        @JvmStatic
        fun create(coordinates: List<LineString>?) = MultiLineStringBuilder(coordinates)
    }
}
