package com.obsatro.online.sdk.map

import com.obsatro.online.sdk.common.location.LatLng

/**
 * The PolygonBuilder class is used for creating a Polygon object. Polygon is the area drawn on
 * the sequence of geographical location.
 *
 */
class PolygonBuilder private constructor() {
    /**
     * Setters overwrite the previous value except the coordinate methods, which append; points
     * keep insertion order and duplicates are kept.
     */
    private var id: Long = 0
    /**
     * Each builder owns one list that coordinate() and coordinates() append to in call order.
     */
    private val coordinates: MutableList<LatLng> = ArrayList()
    /**
     * -1 is opaque white in ARGB for both the outline and the fill color.
     */
    private var outlineColor = -1
    private var tag: Any = ""
    private var color = -1
    private var opacity = 1.0f

    /**
     * This method adds one coordinate to the list of coordinates used for drawing this Polygon.
     *
     * @param coordinate LatLng object.
     * @return @{link PolygonBuilder}
     */
    fun coordinate(coordinate: LatLng): PolygonBuilder {
        coordinates.add(coordinate)
        return this
    }

    /**
     * This method adds more coordinates to the list of coordinates used for drawing this Polygon.
     *
     * @param coordinates list of coordinates.
     * @return @{link PolygonBuilder}
     */
    fun coordinates(coordinates: List<LatLng>): PolygonBuilder {
        // Appends to the points already added and never replaces them; an empty list changes
        // nothing.
        this.coordinates.addAll(coordinates)
        return this
    }

    /**
     * This method sets the outline color for this Polygon.
     *
     * @param outlineColor the outline color as a 32-bit ARGB color.
     * @return @{link PolygonBuilder}
     */
    fun outlineColor(outlineColor: Int): PolygonBuilder {
        this.outlineColor = outlineColor
        return this
    }

    /**
     * This method sets the polygon id.
     *
     * @param id any number.
     * @return @{link PolygonBuilder}
     */
    fun id(id: Long): PolygonBuilder {
        this.id = id
        return this
    }

    /**
     * This method adds a polygon tag.
     *
     * @param tag any object.
     * @return @{link PolygonBuilder}
     */

    fun tag(tag: Any): PolygonBuilder {
        this.tag = tag
        return this
    }

    /**
     * This method sets the polygon fill color.
     *
     * @param color the color as a 32-bit ARGB color.
     * @return @{link PolygonBuilder}
     */
    fun color(color: Int): PolygonBuilder {
        this.color = color
        return this
    }

    /**
     * This method sets the polygon opacity.
     *
     * @param opacity the opacity as a value between 0.0f (transparent) and 1.0f (opaque)
     * @return @{link PolygonBuilder}
     */
    fun opacity(opacity: Float): PolygonBuilder {
        this.opacity = opacity
        return this
    }

    /**
     * This method builds an immutable object of @{link Polygon} with the set properties.
     *
     * @return @{link Polygon}
     */
    @Suppress("DEPRECATION")
    fun build(): Polygon {
        // The builder's own mutable list is passed, not a copy. A further coordinate() call after
        // build() would reach the same list object.
        return PolygonOverlay(coordinates, outlineColor, id, tag, color, opacity)
    }

    companion object {
        /**
         * This method creates instance of PolygonBuilder.
         *
         * @return @{link PolygonBuilder} instance.
         */
        @JvmStatic
        fun create(): PolygonBuilder {
            return PolygonBuilder()
        }
    }
}
