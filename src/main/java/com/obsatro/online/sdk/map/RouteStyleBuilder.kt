package com.obsatro.online.sdk.map

import com.obsatro.online.sdk.map.model.LineCapType
import com.obsatro.online.sdk.map.model.LineJoinType

/**
 * Builder to create steady custom RouteStyle
 * Can be used create default route style with already setted default values.
 */
class RouteStyleBuilder private constructor() {
    /**
     * Defaults below apply to any property not set before build(), so create().build() yields a
     * route of width 1.0 with the default colors, dashes and round caps and joins.
     */
    private var width = 1.0
    private var fillColor = RouteStyle.DEFAULT_ROUTE_FILL_COLOR
    private var outlineColor = RouteStyle.DEFAULT_ROUTE_OUTLINE_COLOR
    /**
     * The list is stored by reference, not copied; build() passes that same reference to
     * RouteStyle.
     */
    private var dashList = RouteStyle.DEFAULT_DASH_LIST
    private var lineCapType = LineCapType.ROUND
    private var lineJoinType = LineJoinType.ROUND

    /**
     * Set the width for route.
     * @param width width for route
     * @return Instance of RouteStyleBuilder
     */
    fun withWidth(width: Double): RouteStyleBuilder {
        // No range check is made here; any Double, including zero or negative, reaches RouteStyle
        // unchanged.
        this.width = width
        return this
    }

    /**
     * Set the fill color for route
     * @param fillColor fill color for route
     * @return Instance of RouteStyleBuilder
     */
    fun withFillColor(fillColor: Int): RouteStyleBuilder {
        this.fillColor = fillColor
        return this
    }

    /**
     * Set the outline color for route
     * @param outlineColor outline color for route
     * @return Instance of RouteStyleBuilder
     */
    fun withOutlineColor(outlineColor: Int): RouteStyleBuilder {
        this.outlineColor = outlineColor
        return this
    }

    /**
     * Set the dash list for route.
     * @param dashList list of [DashDescriptor]
     * @return Instance of RouteStyleBuilder
     */
    fun withDashList(dashList: List<DashDescriptor>): RouteStyleBuilder {
        this.dashList = dashList
        return this
    }


    /**
     * Set the lineCapType for route.
     * @param lineCapType value of [LineCapType]
     * @return Instance of RouteStyleBuilder
     */
    fun withLineCapType(lineCapType: LineCapType): RouteStyleBuilder {
        this.lineCapType = lineCapType
        return this
    }

    /**
     * Set the lineJoinType for route.
     * @param lineJoinType value of [LineJoinType]
     * @return Instance of RouteStyleBuilder
     */
    fun withLineJoinType(lineJoinType: LineJoinType): RouteStyleBuilder {
        this.lineJoinType = lineJoinType
        return this
    }

    /**
     * Return created route style
     * @return route style created with given values.
     */
    fun build(): RouteStyle {
        // Each call makes a new RouteStyle from the current values, so one builder can be changed
        // and built again.
        return RouteStyle(
                width = width,
                fillColor = fillColor,
                outlineColor = outlineColor,
                dashList = dashList,
                lineCapType = lineCapType,
                lineJoinType = lineJoinType
        )
    }

    /**
     * The constructor is private, so create() is the only way to get a builder.
     */
    companion object {
        /**
         * Create the new instance of route style builder
         * @return New instance of route style builder.
         */
        @JvmStatic
        fun create() = RouteStyleBuilder()
    }
}
