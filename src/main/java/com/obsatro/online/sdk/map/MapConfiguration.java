/*
 * Holds the settings a map is started with: style source, API keys, optional custom style, layer
 * sets, camera position or focus area, padding, endpoint configuration bytes and storage paths. A
 * Builder is filled either from nothing or from MapProperties, and package-private setters then
 * add what the properties lack. build() copies the builder's fields into this holder's final
 * fields. Optional values stay wrapped in Maybe, and the key and style getters turn absent values
 * into empty strings.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.functional.Maybe;

import java.util.HashMap;
import java.util.Map;

/**
 * Used to configure the {@link TomtomMap}
 */
class MapConfiguration {

    private final MapStyleSource mapStyleSource;
    /**
     * This is the same map object the builder filled, not a copy, so keys the builder receives
     * after build() also appear here.
     */
    private final Map<ApiKeyType, String> apiKeys;
    private final Maybe<String> customStyleUri;
    private final Maybe<LayerSetConfiguration> layerSetConfiguration;
    private final Maybe<CameraPosition> cameraPosition;
    private final Maybe<CameraFocusArea> cameraFocusArea;
    private final MapPadding padding;
    private final byte[] endpointConfigFile;
    private final String applicationDataDir;
    private final String cachePath;
    private final String assetPath;

    private MapConfiguration(MapConfiguration.Builder builder) {
        this.mapStyleSource = builder.mapStyleSource;
        this.apiKeys = builder.apiKeys;
        this.customStyleUri = builder.customStyleUri;
        this.layerSetConfiguration = builder.layerSetConfiguration;
        this.applicationDataDir = builder.applicationDataDir;
        this.endpointConfigFile = builder.endpointConfigFile;
        this.cachePath = builder.cachePath;
        this.assetPath = builder.assetPath;
        this.cameraPosition = builder.cameraPosition;
        this.cameraFocusArea = builder.cameraFocusArea;
        this.padding = builder.padding;
    }

    Maybe<LayerSetConfiguration> getLayerSetConfiguration() {
        return layerSetConfiguration;
    }

    MapStyleSource getMapStyleSource() {
        return mapStyleSource;
    }

    String getCustomStyleUri() {
        return customStyleUri.getOrElse("");
    }

    String getCachePath() {
        return cachePath;
    }

    String getAssetPath() {
        return assetPath;
    }

    /**
     * A missing key, or one stored as null, falls back to an empty string.
     */
    String getMapsApiKey() {
        return Maybe.ofNullable(apiKeys.get(ApiKeyType.MAPS_API_KEY)).getOrElse("");
    }

    String getTrafficApiKey() {
        return Maybe.ofNullable(apiKeys.get(ApiKeyType.TRAFFIC_API_KEY)).getOrElse("");
    }

    byte[] getEndpointConfigFile() {
        return endpointConfigFile;
    }

    String getApplicationDataDir() {
        return applicationDataDir;
    }

    public Maybe<CameraPosition> getCameraPosition() {
        return cameraPosition;
    }

    public Maybe<CameraFocusArea> getCameraFocusArea() {
        return cameraFocusArea;
    }

    public MapPadding getPadding() {
        return padding;
    }

    /**
     * Builder used to configure {@link MapConfiguration}
     */
    public static class Builder {
        private MapStyleSource mapStyleSource;
        private String applicationDataDir;
        private byte[] endpointConfigFile;
        private String cachePath;
        private String assetPath;
        /**
         * The map is created empty up front so the MapProperties constructor can putAll into it
         * and the key setters can check for existing entries.
         */
        private Map<ApiKeyType, String> apiKeys = new HashMap<>();
        /**
         * Optional settings start empty and padding starts as a new MapPadding, so a builder made
         * with the no-argument constructor yields usable defaults.
         */
        private Maybe<LayerSetConfiguration> layerSetConfiguration = Maybe.nothing();
        private Maybe<String> customStyleUri = Maybe.nothing();
        private Maybe<CameraPosition> cameraPosition = Maybe.nothing();
        private Maybe<CameraFocusArea> cameraFocusArea = Maybe.nothing();
        private MapPadding padding = new MapPadding();

        public Builder(){}

        public Builder(MapProperties mapProperties){
            // A null MapProperties leaves every field at its default, the same as the no-argument
            // constructor.
            if (mapProperties == null) return;

            this.mapStyleSource = mapProperties.mapStyleSource();
            this.apiKeys.putAll(mapProperties.keys());
            this.layerSetConfiguration = mapProperties.layerSetConfiguration();
            this.customStyleUri = mapProperties.customStyleUri();
            this.cameraPosition = mapProperties.cameraPosition();
            this.cameraFocusArea = mapProperties.cameraFocusArea();
            // The data directory, endpoint file, cache path and asset path are not read from the
            // properties; they stay null unless set through the setters below.
            this.padding = mapProperties.padding();
        }

        Builder setMapStyleSource(MapStyleSource mapStyleSource) {
            this.mapStyleSource = mapStyleSource;
            return this;
        }

        Builder setApplicationDataDir(String applicationDataDir) {
            this.applicationDataDir = applicationDataDir;
            return this;
        }

        Builder setEndpointConfigFile(byte[] endpointConfigFile) {
            this.endpointConfigFile = endpointConfigFile;
            return this;
        }

        Builder setCachePath(String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        Builder setAssetPath(String assetPath) {
            this.assetPath = assetPath;
            return this;
        }

        Builder setMapsApiKey(String onlineMapsKey) {
            // The first key stored wins: a key that arrived through MapProperties, or from an
            // earlier call, is kept and this value is ignored. Example: properties holding key A
            // followed by setMapsApiKey(B) leaves A.
            if (!this.apiKeys.containsKey(ApiKeyType.MAPS_API_KEY)) {
                this.apiKeys.put(ApiKeyType.MAPS_API_KEY, onlineMapsKey);
            }
            return this;
        }

        Builder setTrafficApiKey(String onlineTrafficKey) {
            // The traffic key follows the same first-wins rule.
            if (!this.apiKeys.containsKey(ApiKeyType.TRAFFIC_API_KEY)) {
                this.apiKeys.put(ApiKeyType.TRAFFIC_API_KEY, onlineTrafficKey);
            }
            return this;
        }

        /**
         * Builder state is read at this moment; the field values are taken as they are, while the
         * key map is shared with the builder.
         */
        public MapConfiguration build() {
            return new MapConfiguration(this);
        }
    }
}
