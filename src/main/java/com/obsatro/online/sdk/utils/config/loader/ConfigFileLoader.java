package com.obsatro.online.sdk.utils.config.loader;

import android.content.Context;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obsatro.online.sdk.common.util.AssetUtils;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Reads the SDK's configuration file, the asset {@value #CONFIG_FILE_NAME}: the endpoints handed to the native
 * map ("endpoints"), the copyrights endpoint ("copyrights") and what the map view shows ("display").
 */
public final class ConfigFileLoader {

    /**
     * A stateless singleton; every getter below rereads and reparses the asset.
     */
    public static final ConfigFileLoader INSTANCE = new ConfigFileLoader();

    public static final String CONFIG_FILE_NAME = "mapssdk-config.json";

    /**
     * What the map view shows.
     */
    public static final class DisplayConfig {

        private final boolean logo;

        DisplayConfig(boolean logo) {
            this.logo = logo;
        }

        /**
         * Boxed from a primitive, so it is never null.
         */
        public Boolean enableLogo() {
            return logo;
        }
    }

    private ConfigFileLoader() {
    }

    /**
     * The whole configuration file, as the native map reads it.
     */
    public static byte[] getConfigFileAsBytes(Context context) {
        try {
            return AssetUtils.getAssetFileContent(context, CONFIG_FILE_NAME);
        } catch (IOException e) {
            // A missing or unreadable asset becomes unchecked, so callers need no IOException
            // handling.
            throw new IllegalStateException("Cannot read " + CONFIG_FILE_NAME, e);
        }
    }

    public String getCopyrightsEndpoint(Context context) {
        return read(context).get("copyrights").getAsString();
    }

    public DisplayConfig getDisplayConfig(Context context) {
        JsonObject display = read(context).getAsJsonObject("display");
        // The logo defaults to shown: with no "display" object or no "logo" key this gives true;
        // only an explicit false hides it.
        return new DisplayConfig(display == null || !display.has("logo") || display.get("logo").getAsBoolean());
    }

    private static JsonObject read(Context context) {
        // Decoded as UTF-8; a top-level value that is not a JSON object throws
        // IllegalStateException.
        return JsonParser.parseString(new String(getConfigFileAsBytes(context), StandardCharsets.UTF_8)).getAsJsonObject();
    }
}
