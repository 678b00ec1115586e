/*
 * Receives Source.accept calls, with one overload for each source kind: GeoJSON or image.
 */
package com.obsatro.online.sdk.map.style.sources;

public interface SourceVisitor {

    void visit(GeoJsonSource source);

    void visit(ImageSource source);
}
