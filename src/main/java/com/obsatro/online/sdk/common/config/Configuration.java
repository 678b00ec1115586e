package com.obsatro.online.sdk.common.config;

import java.util.HashMap;
import java.util.Map;

/**
 * Named configuration values (API keys such as "OnlineMaps.Key").
 */
public class Configuration {

    /**
     * One configuration value; {@link #getValue()} is null when the configuration has none under that name.
     */
    public static class Value {

        private final String name;
        private final String value;

        public Value(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public String getValue() {
            return value;
        }
    }

    private final Map<String, String> values;

    public Configuration(Map<String, String> values) {
        this.values = new HashMap<>(values);
    }

    public Value get(String key) {
        return new Value(key, values.get(key));
    }
}
