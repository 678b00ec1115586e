package com.obsatro.online.sdk.common.geojson.geometry

import com.google.common.base.Optional
import com.obsatro.online.sdk.common.location.BoundingBox

/**
 * Both rings are passed to Polygon by reference; an empty interiorRings list means the polygon has
 * no holes.
 */
class PolygonBuilder private constructor(
    private val exteriorRing: LineString,
    private val interiorRings: List<LineString>
) {

    /**
     * Defaults to Optional.absent(), so Polygon always receives a non-null Optional.
     */
    private var boundingBox: Optional<BoundingBox> = Optional.absent()

    /**
     * This method sets the boundingBox of this @{link PolygonBuilder} builder.
     *
     * @param boundingBox optional bounding box of geometry.
     * @return @{link PolygonBuilder} instance.
     */
    fun withBoundingBox(boundingBox: Optional<BoundingBox>) = apply { this.boundingBox = boundingBox }

    /**
     * This method builds an immutable object of @{link Polygon} with the set properties.
     *
     * @return @{link Polygon} instance.
     */
    fun build() = Polygon(exteriorRing, interiorRings, boundingBox)

    companion object {
        /**
         * This method create a new instance of @{link PolygonBuilder}.
         *
         * @param exteriorRing coordinates describing GeoJSON LineString exterior ring.
         * @param interiorRings coordinates describing GeoJSON LineString interior rings.
         * @return @{link PolygonBuilder} instance.
         */
        @JvmStatic
        fun create(exteriorRing: LineString, interiorRings: List<LineString>) =
            PolygonBuilder(exteriorRing, interiorRings)
    }
}
