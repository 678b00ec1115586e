/*
 * Holds an ordered list of GeoJSON features for Gson serialization, built either directly or
 * through the builder. Reads hand out immutable snapshots, while the package-level addFeature
 * changes the stored list.
 */
package com.obsatro.online.sdk.common.geojson;

import com.google.common.collect.ImmutableList;
import com.google.gson.annotations.Expose;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Collection of geoJson features.
 *
 */
public class FeatureCollection extends GeoJsonObject implements Serializable {

    private static final long serialVersionUID = -6693846097300903625L;

    @Expose
    private List<Feature> features = new ArrayList<>();

    public static FeatureCollectionBuilder builder() {
        return new FeatureCollectionBuilder();
    }

    public FeatureCollection() {
    }

    /**
     * Stores the given list itself, so later addFeature calls also change the caller's list.
     */
    public FeatureCollection(final List<Feature> features) {
        this.features = features;
    }

    public ImmutableList<Feature> getFeatures() {
        // Copies on each call; the copy throws NullPointerException if the list or any element is
        // null.
        return ImmutableList.copyOf(features);
    }

    @Override
    public void accept(GeoJsonObjectVisitor visitor) {
        visitor.visit(this);
    }

    protected void addFeature(Feature feature) {
        features.add(feature);
    }

    public static class FeatureCollectionBuilder {
        /**
         * Stays null unless features is called, in which case a built collection fails in
         * getFeatures.
         */
        private List<Feature> features;

        FeatureCollectionBuilder() {
        }

        public FeatureCollection build() {
            return new FeatureCollection(this.features);
        }

        public FeatureCollectionBuilder features(final List<Feature> features) {
            this.features = features;
            return this;
        }


        @Override
        public String toString() {
            return "FeatureCollection.FeatureCollectionBuilder(features=" + this.features + ")";
        }
    }
}
