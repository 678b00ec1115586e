package com.lanvavia;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.obsatro.online.sdk.common.location.LatLng;
import com.obsatro.online.sdk.map.MapFragment;
import com.obsatro.online.sdk.map.MarkerBuilder;
import com.obsatro.online.sdk.map.OnMapReadyCallback;
import com.obsatro.online.sdk.map.SimpleMarkerBalloon;
import com.obsatro.online.sdk.map.TomtomMap;

/**
 * A vpin on the map (extras Lat, Lng, Tag; opened from the map button of the vpin search rows): the map of the
 * map SDK (its MapFragment), centred on the vpin's place, with a marker there whose balloon shows the vpin's tag.
 * After a rotation the map comes back with its marker and camera from the SDK's saved state.
 */
public class Mapview3tom extends AppCompatActivity {

    private static final double ZOOM = 15;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mapview3tom);

        Bundle extras = getIntent().getExtras();
        // Lat and Lng must be present as decimal text; Double.parseDouble throws otherwise and the
        // screen does not open.
        final LatLng place = new LatLng(Double.parseDouble(extras.getString("Lat")), Double.parseDouble(extras.getString("Lng")));
        final String tag = extras.getString("Tag");

        MapFragment mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(R.id.mapfragment);
        mapFragment.getAsyncMap(new OnMapReadyCallback() {
            @Override
            public void onMapReady(TomtomMap map) {
                // Only on a first start: after a rotation the SDK restores the marker and camera,
                // and adding them again would give a second marker.
                if (savedInstanceState == null) {
                    map.centerOn(place, ZOOM);
                    map.addMarker(new MarkerBuilder(place).markerBalloon(new SimpleMarkerBalloon(tag))).select();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        overridePendingTransition(0, 0);
    }
}
