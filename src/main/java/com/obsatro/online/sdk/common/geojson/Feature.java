/*
 * Models a GeoJSON feature whose properties, geometry and id are each held as a Guava Optional and
 * marked for Gson exposure. Instances come from the three-argument constructor, from the builder,
 * or from the no-arg constructor followed by the package-private setters. Visitors reach it
 * through accept.
 */
package com.obsatro.online.sdk.common.geojson;

import com.google.common.base.Optional;
import com.google.gson.annotations.Expose;
import com.obsatro.online.sdk.common.geojson.geometry.Geometry;
import com.obsatro.online.sdk.common.util.Visitable;

import java.io.Serializable;

/**
 * Feature type of objects.
 *
 */
public class Feature extends GeoJsonObject implements Visitable<GeoJsonObjectVisitor>, Serializable {

    private static final long serialVersionUID = -1587523468036717970L;

    @Expose
    private Optional<Properties> properties;

    @Expose
    private Optional<Geometry> geometry;
    @Expose
    private Optional<String> id;

    public static FeatureBuilder builder() {
        return new FeatureBuilder();
    }

    /**
     * Leaves all three fields null rather than absent, so the getters return null until a setter
     * or deserialization fills them.
     */
    public Feature() {
    }

    public Feature(final Optional<Properties> properties,
                   final Optional<Geometry> geometry, final Optional<String> id) {
        this.properties = properties;
        this.geometry = geometry;
        this.id = id;
    }

    public Optional<Properties> getProperties() {
        return properties;
    }

    public Optional<Geometry> getGeometry() {
        return geometry;
    }

    public Optional<String> getId() {
        return id;
    }

    @Override
    public void accept(GeoJsonObjectVisitor visitor) {
        // Overload resolution on the static type Feature picks the visitor's Feature-specific
        // visit method.
        visitor.visit(this);
    }

    void setGeometry(Geometry geometry) {
        this.geometry = Optional.fromNullable(geometry);
    }

    /**
     * The string is always wrapped in a new Properties, so the result is present even for null
     * input: setProperties(null) yields a present Properties whose getProperties() is absent.
     */
    void setProperties(String properties) {
        this.properties = Optional.fromNullable(new Properties(properties));
    }

    void setId(String id) {
        this.id = Optional.fromNullable(id);
    }

    public static class FeatureBuilder {
        /**
         * Builder fields that are never set stay null, and build passes them to the constructor
         * unchanged.
         */
        private Optional<Properties> properties;
        private Optional<Geometry> geometry;
        private Optional<String> id;

        FeatureBuilder() {
        }

        public Feature build() {
            return new Feature(this.properties, this.geometry, this.id);
        }

        /**
         * Unlike id and properties, geometry takes a raw value and turns null into absent.
         */
        public FeatureBuilder geometry(Geometry geometry) {
            this.geometry = Optional.fromNullable(geometry);
            return this;
        }


        public FeatureBuilder id(final Optional<String> id) {
            this.id = id;
            return this;
        }


        public FeatureBuilder properties(final Optional<Properties> properties) {
            this.properties = properties;
            return this;
        }


        @Override
        public String toString() {
            return "Feature.FeatureBuilder(properties=" + this.properties + ", geometry=" + this.geometry + ", id=" + this.id + ")";
        }
    }
}
