package com.obsatro.online.sdk.common.config.provider;

import android.content.Context;

import com.obsatro.online.sdk.common.config.Configuration;
import com.obsatro.online.sdk.common.util.ResourceUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Gives the configuration from two sources in order of priority: the keys the host hands over at run time, then
 * the meta-data of the application's manifest under the same names.
 */
public class PriorityConfigProvider {

    private final Context context;
    private final Map<String, String> dynamicKeys;

    private PriorityConfigProvider(Context context, Map<String, String> dynamicKeys) {
        this.context = context;
        this.dynamicKeys = dynamicKeys;
    }

    public static PriorityConfigProvider createProviderDynamicFirst(Context context, Map<String, String> dynamicKeys) {
        return new PriorityConfigProvider(context, new HashMap<>(dynamicKeys));
    }

    public Configuration provideConfiguration() {
        return new Configuration(new HashMap<String, String>(dynamicKeys)) {
            @Override
            public Value get(String key) {
                Value dynamic = super.get(key);
                if (dynamic.getValue() != null) {
                    return dynamic;
                }
                return new Value(key, ResourceUtils.getMetaData(context, key).orNull());
            }
        };
    }
}
