/*
 * Reads MapProperties from a layout's AttributeSet. It resolves the attributes against the theme
 * using the styleable ids from StyleableIds. It fills the style source, background, style URI and
 * padding itself, and hands the camera position, focus area and API keys to the injected parsers.
 * All of these read the same TypedArray, which is recycled once the builder has finished.
 */
package com.obsatro.online.sdk.map;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.google.common.base.Strings;

import timber.log.Timber;

/**
 * Class for internal use only
 * For SDK internal use only
 *
 */
class MapPropertiesAttrsParser {

    private final Context context;
    private final StyleableIds mapResources;
    private final CameraPositionParser<TypedArray> cameraPositionParser;
    private final AttributeParser<TypedArray> cameraFocusAreaParser;
    private final ApiKeysParser<TypedArray> apiKeysParser;

    MapPropertiesAttrsParser(Context context, StyleableIds mapResources, CameraPositionParser<TypedArray> cameraPositionParser, AttributeParser<TypedArray> cameraFocusAreaParser, ApiKeysParser<TypedArray> apiKeysParser) {
        this.context = context;
        this.mapResources = mapResources;
        this.cameraPositionParser = cameraPositionParser;
        this.cameraFocusAreaParser = cameraFocusAreaParser;
        this.apiKeysParser = apiKeysParser;
    }

    public MapProperties parse(AttributeSet attributeSet) {
        Timber.v("parseAttrs(context = " + context + ", attrs = " + attributeSet + ")");
        TypedArray attrs = obtainStyledAttributes(attributeSet);
        try {
            return new MapProperties.Builder()
                    .mapStyleSource(parseMapStyleSource(attrs))
                    .backgroundColor(parseBackgroundColor(attrs))
                    .customStyleUri(parseCustomStyleUri(attrs))
                    .cameraPosition(cameraPositionParser.parse(attrs))
                    .cameraFocusArea(cameraFocusAreaParser.parse(attrs))
                    .padding(parsePadding(attrs))
                    .keys(apiKeysParser.parse(attrs))
                    .build();
        } finally {
            // Recycling in finally releases the TypedArray even when a parser or build throws. The
            // array must not be used after this point.
            attrs.recycle();
        }
    }

    private MapStyleSource parseMapStyleSource(final TypedArray attrs) {
        // A missing attribute reads as 0, so only an explicit non-zero value selects STYLE_MERGER.
        // For example, 1 and 2 both map to STYLE_MERGER.
        final int mapStyleSource = attrs.getInt(mapResources.getMapStyleSourceId(), 0);
        if (mapStyleSource == 0) {
            return MapStyleSource.SDK_BUNDLED;
        }
        return MapStyleSource.STYLE_MERGER;
    }

    private TypedArray obtainStyledAttributes(AttributeSet attrs) {
        // No default style attribute or default style resource is passed, so values come only from
        // the layout attributes and the theme.
        return context.getTheme().obtainStyledAttributes(attrs, mapResources.getStyleableResourceIds(), 0, 0);
    }

    private int parseBackgroundColor(final TypedArray attrs) {
        int[] mapBackgroundResourceIds = mapResources.getMapBackgroundResourceIds();
        // Ids are tried in array order, and the first one that holds a colour other than -1 wins.
        // If none does, -1 is returned.
        for (int resourceId : mapBackgroundResourceIds) {
            int backgroundColor = attrs.getColor(resourceId, -1);
            if (backgroundColor != -1) {
                Timber.v("Map background color has been set");
                return backgroundColor;
            }
        }
        return -1;
    }

    private String parseCustomStyleUri(final TypedArray attrs) {
        int[] styleUrlResourceIds = mapResources.getStyleUrlResourceIds();
        // The first non-null, non-empty string among the ids wins. An empty string is skipped just
        // like a missing one.
        for (int resourceId : styleUrlResourceIds) {
            String styleUrl = attrs.getString(resourceId);
            if (!Strings.isNullOrEmpty(styleUrl)) {
                Timber.v("Map style url has been set");
                return styleUrl;
            }
        }
        return null;
    }

    private MapPadding parsePadding(final TypedArray attrs) {
        int[] mapPaddings = mapResources.getMapPaddingResourceIds();
        // The id array is read by position as top, left, bottom, right, so it must hold at least
        // four ids. Each missing attribute reads as 0.
        float top = attrs.getFloat(mapPaddings[0], 0);
        float left = attrs.getFloat(mapPaddings[1], 0);
        float bottom = attrs.getFloat(mapPaddings[2], 0);
        float right = attrs.getFloat(mapPaddings[3], 0);
        return new MapPadding(top, left, bottom, right);
    }

}
