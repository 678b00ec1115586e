/*
 * An immutable record of a route as drawn: its native id, tag, coordinates and the style values it
 * was created with. Lombok generates getters and equals/hashCode over all fields. RouteManager
 * builds it from a RouteBuilder once the native route exists. When a style update leaves a
 * property null, RouteManager reads the stored value back from here as the fallback.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.model.LineCapType;
import com.obsatro.online.sdk.map.model.LineJoinType;

import java.io.Serializable;
import java.util.List;

import lombok.EqualsAndHashCode;
import lombok.Getter;

/**
 * Implementation of Route
 */
@EqualsAndHashCode
@Getter
class RouteImpl implements Route {

    private static final long serialVersionUID = -7414486983997370244L;

    private final long id;
    private final Object tag;
    private final List<LatLng> coordinates;
    private final double width;
    private final int fillColor;
    private final int outlineColor;
    private final List<DashDescriptor> dashList;
    private final LineCapType capType;
    private final LineJoinType joinType;

    RouteImpl(long id,
                       Serializable tag,
                       List<LatLng> coordinates,
                       double width,
                       int fillColor,
                       int outlineColor,
                       List<DashDescriptor> dashList,
                       LineCapType capType,
                       LineJoinType joinType) {
        this.id = id;
        // The tag is accepted as Serializable but held as Object.
        this.tag = tag;
        this.coordinates = coordinates;
        this.width = width;
        this.fillColor = fillColor;
        this.outlineColor = outlineColor;
        this.dashList = dashList;
        this.capType = capType;
        this.joinType = joinType;
    }
}
