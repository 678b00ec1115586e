/*
 * Wraps a JSON string of feature properties, exposed to Gson, that may be null. Reads return it as
 * an Optional, and the builder sets it by chaining.
 */
package com.obsatro.online.sdk.common.geojson;

import com.google.common.base.Optional;
import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Properties class. Holds the properties as a JSON string.
 */
public class Properties implements Serializable {

    private static final long serialVersionUID = -1974507850514255418L;

    @Expose
    private String json;

    public static PropertiesBuilder builder() {
        return new PropertiesBuilder();
    }

    public Properties(final String json) {
        this.json = json;
    }

    public Properties() {
    }

    private void setProperties(String json) {
        this.json = json;
    }

    public Optional<String> getProperties() {
        // A null string, as left by the no-arg constructor or an unset builder, comes back absent.
        return Optional.fromNullable(json);
    }

    public static class PropertiesBuilder {
        private String json;

        PropertiesBuilder() {
        }

        public Properties build() {
            // Passes the stored string through, so building without calling json gives absent
            // properties.
            return new Properties(this.json);
        }

        public PropertiesBuilder json(final String json) {
            this.json = json;
            return this;
        }

        @Override
        public String toString() {
            return "Properties.PropertiesBuilder(json=" + this.json + ")";
        }
    }
}
