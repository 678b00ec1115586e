package com.obsatro.online.sdk.common.geojson.geometry

import com.google.common.base.Optional
import com.obsatro.online.sdk.common.location.BoundingBox

/**
 * The polygons list is kept by reference and is not checked for emptiness.
 */
class MultiPolygonBuilder private constructor(private val polygons: List<Polygon>) {

    /**
     * Null until withBoundingBox is called, unlike PointBuilder and PolygonBuilder, which start
     * from Optional.absent().
     */
    private var boundingBox: Optional<BoundingBox>? = null

    /**
     * This method sets the boundingBox of this @{link MultiPolygon} builder.
     *
     * @param boundingBox optional bounding box of geometry.
     * @return @{link MultiPolygonBuilder} instance.
     */
    fun withBoundingBox(boundingBox: Optional<BoundingBox>) = apply { this.boundingBox = boundingBox }

    /**
     * This method builds an immutable object of @{link MultiPolygon} with the set properties.
     *
     * @return @{link MultiPolygon} instance.
     */
    fun build() = MultiPolygon(polygons, boundingBox)

    companion object {
        /**
         * This method create a new instance of @{link MultiPolygonBuilder}.
         *
         * @param polygons geometry data of polygons.
         * @return @{link MultiPolygonBuilder} instance.
         */
        @JvmStatic
        fun create(polygons: List<Polygon>) = MultiPolygonBuilder(polygons)
    }
}
