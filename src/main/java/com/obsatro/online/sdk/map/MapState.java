/*
 * Room entity for one saved map state in the map_state table. MapStateDao_Impl converts its
 * collection and settings fields to text columns and finds rows by nativeMapHandle.
 */
package com.obsatro.online.sdk.map;

import androidx.room.Entity;
import androidx.room.PrimaryKey;

import com.obsatro.online.sdk.map.driving.ChevronScreenPosition;
import com.obsatro.online.sdk.map.gestures.GesturesConfiguration;

import java.util.ArrayList;

@Entity(tableName = "map_state")
class MapState {

    /**
     * Left at zero for a new row, so the insert stores NULL and SQLite assigns the next id.
     */
    @PrimaryKey(autoGenerate = true)
    private int id;

    ArrayList<Marker> markers = new ArrayList<>();

    ArrayList<Overlay> overlays = new ArrayList<>();

    ArrayList<Route> routes = new ArrayList<>();

    GesturesConfiguration gesturesConfiguration;

    ArrayList<Chevron> chevrons = new ArrayList<>();

    TrafficSelectedState trafficSelectedState;

    ChevronScreenPosition trackingPosition;

    String gpsIndicator;

    String gpsIndicatorType;

    boolean myLocationEnabled;

    long nativeMapHandle;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
