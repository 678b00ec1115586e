/*
 * Contract for turning a source of type T into api keys keyed by their type.
 */
package com.obsatro.online.sdk.map;

import java.util.Map;

interface ApiKeysParser<T> {

    Map<ApiKeyType, String> parse(T source);
}
