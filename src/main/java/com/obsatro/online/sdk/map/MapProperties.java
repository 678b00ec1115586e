/*
 * Holds the settings a map view is created with: service keys, style source, optional layer set
 * and custom style URI, background color, optional camera position and focus area, and padding.
 * Instances are made only through Builder.build(), which copies every builder field into a final
 * field. To change one setting, a new Builder is seeded from an existing instance and rebuilt, as
 * MapFragment.setMapBackgroundColor does, so the earlier instance keeps its values. Optional
 * settings are held as Maybe rather than null.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.functional.Maybe;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * {@link MapProperties} is immutable.
 */
public class MapProperties {

    /**
     * Keyed by ApiKeyType. This is the same map object the builder held, not a copy, and callers
     * reach it only through keys().
     */
    private final Map<ApiKeyType, String> keys;

    private final MapStyleSource mapStyleSource;

    private final Maybe<LayerSetConfiguration> layerSetConfiguration;

    private final Maybe<String> customStyleUri;

    /**
     * Zero is the default. MapFragment applies the color to the map surface background only when
     * it is non-zero, so zero means no color is set.
     */
    private final int backgroundColor;

    private final Maybe<CameraPosition> cameraPosition;

    private final Maybe<CameraFocusArea> cameraFocusArea;

    private final MapPadding padding;

    private MapProperties(final Builder builder) {
        this.mapStyleSource = builder.mapStyleSource;
        this.keys = builder.keys;
        this.layerSetConfiguration = builder.layerSetConfiguration;
        this.customStyleUri = builder.customStyleUri;
        this.backgroundColor = builder.backgroundColor;
        this.cameraPosition = builder.cameraPosition;
        this.cameraFocusArea = builder.cameraFocusArea;
        this.padding = builder.padding;
    }

    Maybe<LayerSetConfiguration> layerSetConfiguration() {
        return layerSetConfiguration;
    }

    MapStyleSource mapStyleSource() {
        return mapStyleSource;
    }

    /**
     * Returns an unmodifiable view, so callers cannot change the keys through it. The view still
     * reflects the map the builder stored.
     */
    Map<ApiKeyType, String> keys() {
        return Collections.unmodifiableMap(keys);
    }

    Maybe<String> customStyleUri() {
        return customStyleUri;
    }

    int backgroundColor() {
        return backgroundColor;
    }

    Maybe<CameraPosition> cameraPosition() {
        return cameraPosition;
    }

    Maybe<CameraFocusArea> cameraFocusArea() {
        return cameraFocusArea;
    }

    MapPadding padding() {
        return padding;
    }

    /**
     * Builder for {@link MapProperties}.
     */
    public static class Builder {

        /**
         * These are the defaults used when a setter is not called: the bundled style source, an
         * empty key map, no layer set, style URI, camera position or focus area, default padding
         * and color zero.
         */
        private MapStyleSource mapStyleSource = MapStyleSource.SDK_BUNDLED;

        private Map<ApiKeyType, String> keys = new HashMap<>();

        private Maybe<LayerSetConfiguration> layerSetConfiguration = Maybe.nothing();

        private Maybe<String> customStyleUri = Maybe.nothing();

        private Maybe<CameraPosition> cameraPosition = Maybe.nothing();

        private Maybe<CameraFocusArea> cameraFocusArea = Maybe.nothing();

        private MapPadding padding = new MapPadding();

        private int backgroundColor = 0;

        public Builder() {
        }

        /**
         * Seeds the builder with another instance's values so that a single setting can be changed
         * before build(). A null argument leaves all defaults in place. The same key map and
         * padding objects are taken over, not copied.
         */
        Builder(final MapProperties mapConfig) {
            if (mapConfig != null) {
                this.mapStyleSource = mapConfig.mapStyleSource;
                this.keys = mapConfig.keys;
                this.layerSetConfiguration = mapConfig.layerSetConfiguration;
                this.customStyleUri = mapConfig.customStyleUri;
                this.backgroundColor = mapConfig.backgroundColor;
                this.cameraPosition = mapConfig.cameraPosition;
                this.cameraFocusArea = mapConfig.cameraFocusArea;
                this.padding = mapConfig.padding;
            }
        }

        /**
         * Sets the map service keys. A null map is replaced by an empty one.
         *
         * @param keys key value, use {@link ApiKeyType}
         * @return builder instance
         */
        public Builder keys(final Map<ApiKeyType, String> keys) {
            this.keys = Maybe.ofNullable(keys).getOrElse(new HashMap<>());
            return this;
        }

        /**
         * Sets the source of the map style.
         *
         * @see LayerSetConfiguration
         */
        @Deprecated
        public Builder mapStyleSource(final MapStyleSource mapStyleSource) {
            this.mapStyleSource = mapStyleSource;
            return this;
        }

        /**
         * Sets the configuration of layers used in {@link MapView}.
         *
         * @param layerSetConfiguration set of options which describes custom layers which might be
         *                              used in {@link MapView}
         * @return builder instance
         * @see LayerSetConfiguration
         */
        public Builder layerSetConfiguration(
                final LayerSetConfiguration layerSetConfiguration) {
            // Wrapping in Maybe lets a null argument clear a layer set that a seeding instance
            // carried.
            this.layerSetConfiguration = Maybe.ofNullable(layerSetConfiguration);
            return this;
        }

        /**
         * Overrides style URI and allows to use own style.
         *
         * @param customStyleUri custom style URI used in {@link MapView}
         * @return builder instance
         */
        public Builder customStyleUri(
                final String customStyleUri) {
            this.customStyleUri = Maybe.ofNullable(customStyleUri);
            return this;
        }

        public Builder backgroundColor(final int backgroundColor) {
            this.backgroundColor = backgroundColor;
            return this;
        }

        public Builder cameraPosition(final CameraPosition position) {
            this.cameraPosition = Maybe.ofNullable(position);
            return this;
        }

        public Builder cameraFocusArea(final CameraFocusArea cameraFocusArea) {
            this.cameraFocusArea = Maybe.ofNullable(cameraFocusArea);
            return this;
        }

        /**
         * Unlike the other object setters, padding is stored as given rather than wrapped in
         * Maybe.
         */
        public Builder padding(final MapPadding padding) {
            this.padding = padding;
            return this;
        }

        /**
         * Each call creates a new instance holding the builder's current values.
         */
        public MapProperties build() {
            return new MapProperties(this);
        }
    }
}
