/*
 * Shared base for map overlays: Lombok generates getters, a no-arg constructor and equals/hashCode
 * over id, tag, color and opacity.
 */
package com.obsatro.online.sdk.map;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.NoArgsConstructor;

@EqualsAndHashCode
@Getter
@NoArgsConstructor
abstract class AbstractOverlay implements Overlay {

    private static final long serialVersionUID = -6667526112193510861L;

    long id;

    Object tag;

    int color;

    float opacity;

    abstract Overlay build(final MapViewController controller);
}
