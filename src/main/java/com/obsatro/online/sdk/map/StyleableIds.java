/*
 * Groups four int arrays and one int id, set once in the constructor and returned unchanged by
 * package-private getters.
 */
package com.obsatro.online.sdk.map;

class StyleableIds {

    private final int[] styleableResourceIds;
    private final int[] mapBackgroundResourceIds;
    private final int[] styleUrlResourceIds;
    private final int[] mapPaddingResourceIds;
    private final int mapStyleSourceId;

    /**
     * The arrays are stored by reference, not copied, so changes a caller makes to them after
     * construction show through the getters, and the getters hand out those same arrays.
     */
    StyleableIds(int[] styleableResourceIds, int[] mapBackgroundResourceIds,
                 int[] styleUrlResourceIds, int[] mapPaddingResourceIds,
                 int mapStyleSourceId) {
        this.styleableResourceIds = styleableResourceIds;
        this.mapBackgroundResourceIds = mapBackgroundResourceIds;
        this.styleUrlResourceIds = styleUrlResourceIds;
        this.mapPaddingResourceIds = mapPaddingResourceIds;
        this.mapStyleSourceId = mapStyleSourceId;
    }

    int[] getStyleableResourceIds() {
        return styleableResourceIds;
    }

    int[] getMapBackgroundResourceIds() {
        return mapBackgroundResourceIds;
    }

    int[] getStyleUrlResourceIds() {
        return styleUrlResourceIds;
    }

    int[] getMapPaddingResourceIds() {
        return mapPaddingResourceIds;
    }

    int getMapStyleSourceId() {
        return mapStyleSourceId;
    }
}
