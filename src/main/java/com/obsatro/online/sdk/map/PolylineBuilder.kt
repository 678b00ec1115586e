package com.obsatro.online.sdk.map

import com.obsatro.online.sdk.common.location.LatLng

/**
 * The PolylineBuilder class is used for creating a Polyline object. Polyline is the connected
 * sequence of geographical locations.
 *
 **/
class PolylineBuilder private constructor() {
    /**
     * The coordinate methods append and the other setters overwrite. Calling build() twice hands
     * out the same list both times.
     */
    private var id: Long = 0
    private val coordinates: MutableList<LatLng> = ArrayList()
    /**
     * Default line width is 5 pixels.
     */
    private var width = 5f
    private var tag: Any = ""
    /**
     * -1 is the ARGB int 0xFFFFFFFF, which is opaque white.
     */
    private var color = -1
    private var opacity = 1.0f

    /**
     * This method adds one coordinate to the list of coordinates used for drawing this Polyline.
     *
     * @param coordinate LatLng object.
     * @return @{link PolylineBuilder}
     */
    fun coordinate(coordinate: LatLng): PolylineBuilder {
        coordinates.add(coordinate)
        return this
    }

    /**
     * This method adds a list of location coordinates used for drawing this Polyline.
     *
     * @param coordinates list of LatLng objects.
     * @return @{link PolylineBuilder}
     */
    fun coordinates(coordinates: List<LatLng>): PolylineBuilder {
        // Appends to the existing points in order, so calling coordinate(a) then coordinates([b,
        // c]) gives a, b, c.
        this.coordinates.addAll(coordinates)
        return this
    }

    /**
     * This method sets width of the Polyline. Initially, the width is 5 pixels.
     *
     * @param width the width of the Polyline in pixels.
     * @return @{link PolylineBuilder}
     */
    fun width(width: Float): PolylineBuilder {
        this.width = width
        return this
    }

    /**
     * This method sets the polyline id.
     *
     * @param id any number.
     * @return @{link PolylineBuilder}
     */
    fun id(id: Long): PolylineBuilder {
        this.id = id
        return this
    }

    /**
     * This method adds a polyline tag.
     *
     * @param tag any object.
     * @return @{link PolylineBuilder}
     */
    fun tag(tag: Any): PolylineBuilder {
        this.tag = tag
        return this
    }

    /**
     * This method sets the polyline color.
     *
     * @param color the color as a 32-bit ARGB color.
     * @return @{link PolylineBuilder}
     */
    fun color(color: Int): PolylineBuilder {
        this.color = color
        return this
    }

    /**
     * This method sets the polyline opacity.
     *
     * @param opacity the opacity as a value between 0.0f (transparent)
     * and 1.0f (opaque)
     * @return @{link PolylineBuilder}
     */
    fun opacity(opacity: Float): PolylineBuilder {
        this.opacity = opacity
        return this
    }

    /**
     * This method builds an immutable object of @{link Polyline} with the set properties.
     *
     * @return @{link Polyline}
     */
    fun build(): Polyline {
        // The internal list is passed as is, so a later append on this builder shares that list
        // with the Polyline.
        return PolylineOverlay(coordinates, width, id, tag, color, opacity)
    }

    companion object {
        /**
         * This method creates instance of PolylineBuilder.
         *
         * @return {@link PolylineBuilder}
         */
        @JvmStatic
        fun create(): PolylineBuilder {
            return PolylineBuilder()
        }
    }
}
