/*
 * Carries the settings a native map needs at start-up: style choice, layer sets, service keys,
 * storage paths and endpoint configuration bytes. It also holds the first camera (position,
 * bounds, zoom, bearing and pitch) and the view padding. Instances come from
 * NativeMapConfigBuilder, whose setters fill its private fields in any order and whose build
 * passes them to the package-private constructor. Nothing is validated, and no defaults are
 * applied beyond Java's zero values. Arrays pass by reference from builder to config to getter.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.core.maps.LayerSetConfigValue;
import com.obsatro.online.sdk.common.location.LatLng;

import java.util.Arrays;

/**
 * The fields are package-private and not final, so code in the same package can still change them
 * after build. The getters only read them.
 */
public class NativeMapConfig {
    /**
     * Copied from the builder, where it is false if never set.
     */
    boolean legacyStylesEnabled;

    String customStyleUri;

    /**
     * Keeps the caller's array rather than a copy, so later changes to that array show through
     * getLayerSetConfiguration.
     */
    LayerSetConfigValue[] layerSetConfiguration;

    String onlineMapsKey;

    String onlineTrafficKey;

    String applicationDataDir;

    /**
     * Raw bytes held by reference, like the layer array. Null if the builder never received them.
     */
    byte[] endpointConfigFile;

    String cachePath;

    String assetPath;

    /**
     * Unset on the builder, the three positions are null and zoom, bearing and pitch are 0.0.
     * Nothing checks that topLeftLatLng and bottomRightLatLng form a consistent box, or that zoom
     * lies in any range.
     */
    LatLng startingLatLng;
    LatLng topLeftLatLng;
    LatLng bottomRightLatLng;
    double zoom;
    double bearing;
    double pitch;

    /**
     * The padding values default to 0.0 and pass through unchanged, with no check on sign or unit.
     */
    double paddingTop;
    double paddingLeft;
    double paddingBottom;
    double paddingRight;

    /**
     * Package-private, so code outside this package gets instances only through builder().
     * Parameters are assigned one to one, in the order build passes them. Adding a field therefore
     * means keeping the builder field, this argument list and these assignments aligned.
     */
    NativeMapConfig(final boolean legacyStylesEnabled, final String customStyleUri, final LayerSetConfigValue[] layerSetConfiguration,
                            final String onlineMapsKey, final String onlineTrafficKey, final String applicationDataDir, final byte[] endpointConfigFile,
                            final String cachePath, final String assetPath, final LatLng startingLatLng, final LatLng topLeftLatLng,
                            final LatLng bottomRightLatLng, final double zoom, final double bearing, final double pitch, final double paddingTop,
                            final double paddingLeft, final double paddingBottom, final double paddingRight) {
        this.legacyStylesEnabled = legacyStylesEnabled;
        this.customStyleUri = customStyleUri;
        this.layerSetConfiguration = layerSetConfiguration;
        this.onlineMapsKey = onlineMapsKey;
        this.onlineTrafficKey = onlineTrafficKey;
        this.applicationDataDir = applicationDataDir;
        this.endpointConfigFile = endpointConfigFile;
        this.cachePath = cachePath;
        this.assetPath = assetPath;
        this.startingLatLng = startingLatLng;
        this.topLeftLatLng = topLeftLatLng;
        this.bottomRightLatLng = bottomRightLatLng;
        this.zoom = zoom;
        this.bearing = bearing;
        this.pitch = pitch;
        this.paddingTop = paddingTop;
        this.paddingLeft = paddingLeft;
        this.paddingBottom = paddingBottom;
        this.paddingRight = paddingRight;
    }

    /**
     * Returns a fresh builder on each call, so separate configurations never share builder state.
     */
    public static NativeMapConfigBuilder builder() {
        return new NativeMapConfigBuilder();
    }

    public boolean isLegacyStylesEnabled() {
        return this.legacyStylesEnabled;
    }

    public String getCustomStyleUri() {
        return this.customStyleUri;
    }

    /**
     * Returns the stored array itself, so a caller that modifies it modifies this configuration.
     */
    public LayerSetConfigValue[] getLayerSetConfiguration() {
        return this.layerSetConfiguration;
    }

    public String getOnlineMapsKey() {
        return this.onlineMapsKey;
    }

    public String getOnlineTrafficKey() {
        return this.onlineTrafficKey;
    }

    public String getApplicationDataDir() {
        return this.applicationDataDir;
    }

    /**
     * Like getLayerSetConfiguration, hands out the stored array. May return null.
     */
    public byte[] getEndpointConfigFile() {
        return this.endpointConfigFile;
    }

    public String getCachePath() {
        return this.cachePath;
    }

    public String getAssetPath() {
        return this.assetPath;
    }

    public LatLng getStartingLatLng() {
        return this.startingLatLng;
    }

    public LatLng getTopLeftLatLng() {
        return this.topLeftLatLng;
    }

    public LatLng getBottomRightLatLng() {
        return this.bottomRightLatLng;
    }

    public double getZoom() {
        return this.zoom;
    }

    public double getBearing() {
        return this.bearing;
    }

    public double getPitch() {
        return this.pitch;
    }

    public double getPaddingTop() {
        return this.paddingTop;
    }

    public double getPaddingLeft() {
        return this.paddingLeft;
    }

    public double getPaddingBottom() {
        return this.paddingBottom;
    }

    public double getPaddingRight() {
        return this.paddingRight;
    }

    /**
     * Mutable and not synchronized. Each setter overwrites one field and returns the same builder
     * for chaining. A setter called twice keeps the last value.
     */
    public static class NativeMapConfigBuilder {
        private boolean legacyStylesEnabled;
        private String customStyleUri;
        private LayerSetConfigValue[] layerSetConfiguration;
        private String onlineMapsKey;
        private String onlineTrafficKey;
        private String applicationDataDir;
        private byte[] endpointConfigFile;
        private String cachePath;
        private String assetPath;
        private LatLng startingLatLng;
        private LatLng topLeftLatLng;
        private LatLng bottomRightLatLng;
        private double zoom;
        private double bearing;
        private double pitch;
        private double paddingTop;
        private double paddingLeft;
        private double paddingBottom;
        private double paddingRight;

        /**
         * Package-private, so it is reached through NativeMapConfig.builder().
         */
        NativeMapConfigBuilder() {
        }

        public NativeMapConfigBuilder applicationDataDir(final String applicationDataDir) {
            this.applicationDataDir = applicationDataDir;
            return this;
        }

        public NativeMapConfigBuilder assetPath(final String assetPath) {
            this.assetPath = assetPath;
            return this;
        }

        public NativeMapConfigBuilder bearing(final double bearing) {
            this.bearing = bearing;
            return this;
        }

        public NativeMapConfigBuilder bottomRightLatLng(final LatLng bottomRightLatLng) {
            this.bottomRightLatLng = bottomRightLatLng;
            return this;
        }

        /**
         * Reads the builder's current values at call time. One builder can therefore produce
         * several configs, each reflecting the setters called before it. All of them share the
         * same array instances.
         */
        public NativeMapConfig build() {
            return new NativeMapConfig(legacyStylesEnabled, customStyleUri, layerSetConfiguration, onlineMapsKey, onlineTrafficKey, applicationDataDir, endpointConfigFile,
                    cachePath, assetPath, startingLatLng, topLeftLatLng, bottomRightLatLng, zoom, bearing, pitch, paddingTop, paddingLeft, paddingBottom, paddingRight);
        }

        public NativeMapConfigBuilder cachePath(final String cachePath) {
            this.cachePath = cachePath;
            return this;
        }

        public NativeMapConfigBuilder customStyleUri(final String customStyleUri) {
            this.customStyleUri = customStyleUri;
            return this;
        }

        /**
         * Stores the caller's array without copying it.
         */
        public NativeMapConfigBuilder endpointConfigFile(final byte[] endpointConfigFile) {
            this.endpointConfigFile = endpointConfigFile;
            return this;
        }

        /**
         * Accepts null, which build then passes through unchanged.
         */
        public NativeMapConfigBuilder layerSetConfiguration(final LayerSetConfigValue[] layerSetConfiguration) {
            this.layerSetConfiguration = layerSetConfiguration;
            return this;
        }

        public NativeMapConfigBuilder legacyStylesEnabled(final boolean legacyStylesEnabled) {
            this.legacyStylesEnabled = legacyStylesEnabled;
            return this;
        }

        public NativeMapConfigBuilder onlineMapsKey(final String onlineMapsKey) {
            this.onlineMapsKey = onlineMapsKey;
            return this;
        }

        public NativeMapConfigBuilder onlineTrafficKey(final String onlineTrafficKey) {
            this.onlineTrafficKey = onlineTrafficKey;
            return this;
        }

        public NativeMapConfigBuilder paddingBottom(final double paddingBottom) {
            this.paddingBottom = paddingBottom;
            return this;
        }

        public NativeMapConfigBuilder paddingLeft(final double paddingLeft) {
            this.paddingLeft = paddingLeft;
            return this;
        }

        public NativeMapConfigBuilder paddingRight(final double paddingRight) {
            this.paddingRight = paddingRight;
            return this;
        }

        public NativeMapConfigBuilder paddingTop(final double paddingTop) {
            this.paddingTop = paddingTop;
            return this;
        }

        public NativeMapConfigBuilder pitch(final double pitch) {
            this.pitch = pitch;
            return this;
        }

        public NativeMapConfigBuilder startingLatLng(final LatLng startingLatLng) {
            this.startingLatLng = startingLatLng;
            return this;
        }

        @Override
        public String toString() {
            // Renders the layer array with Arrays.deepToString so nested elements are printed, and
            // the endpoint bytes as a list of signed numbers. A null array prints as null.
            return "NativeMapConfig.NativeMapConfigBuilder(legacyStylesEnabled=" + this.legacyStylesEnabled + ", customStyleUri=" + this.customStyleUri + ", layerSetConfiguration=" + Arrays.deepToString(this.layerSetConfiguration) + ", onlineMapsKey=" + this.onlineMapsKey + ", onlineTrafficKey=" + this.onlineTrafficKey + ", applicationDataDir=" + this.applicationDataDir + ", endpointConfigFile=" + Arrays.toString(this.endpointConfigFile) + ", cachePath=" + this.cachePath + ", assetPath=" + this.assetPath + ", startingLatLng=" + this.startingLatLng + ", topLeftLatLng=" + this.topLeftLatLng + ", bottomRightLatLng=" + this.bottomRightLatLng + ", zoom=" + this.zoom + ", bearing=" + this.bearing + ", pitch=" + this.pitch + ", paddingTop=" + this.paddingTop + ", paddingLeft=" + this.paddingLeft + ", paddingBottom=" + this.paddingBottom + ", paddingRight=" + this.paddingRight + ")";
        }

        public NativeMapConfigBuilder topLeftLatLng(final LatLng topLeftLatLng) {
            this.topLeftLatLng = topLeftLatLng;
            return this;
        }

        /**
         * No clamping; the value reaches the config exactly as given.
         */
        public NativeMapConfigBuilder zoom(final double zoom) {
            this.zoom = zoom;
            return this;
        }
    }
}
