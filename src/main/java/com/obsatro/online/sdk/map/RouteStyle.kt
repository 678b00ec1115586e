package com.obsatro.online.sdk.map

import android.graphics.Color
import com.obsatro.online.sdk.map.model.LineCapType
import com.obsatro.online.sdk.map.model.LineJoinType

/**
 * Look of a route. A null value leaves that part as it is (see [RouteStyleBuilder] for a style
 * with every value set).
 */
data class RouteStyle(
        val width: Double? = null,
        val fillColor: Int? = null,
        val outlineColor: Int? = null,
        val dashList: List<DashDescriptor>? = null,
        val lineCapType: LineCapType? = null,
        val lineJoinType: LineJoinType? = null
) {

    companion object {
        @JvmField
        val DEFAULT_ROUTE_FILL_COLOR: Int = Color.rgb(0, 166, 237)

        /**
         * Opaque; Color.rgb packs it as 0xFF00619C.
         */
        @JvmField
        val DEFAULT_ROUTE_OUTLINE_COLOR: Int = Color.rgb(0, 97, 156)

        /** A solid line. */
        @JvmField
        val DEFAULT_DASH_LIST: List<DashDescriptor> = emptyList()
    }
}
