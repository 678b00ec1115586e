package com.obsatro.online.sdk.map;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * A host screen as an app has it: a {@link MapFragment} in its layout, the map taken with getAsyncMap. The
 * fragment is added once; after a rotation the restored one is asked again. The README's host example is its twin.
 */
public class MapHostActivity extends FragmentActivity {

    /**
     * A fixed id lets the fragment restored after a rotation be found under the same id it was
     * added with.
     */
    static final int CONTAINER_ID = 0x7f0f0001;

    final List<TomtomMap> readyMaps = new ArrayList<>();
    MapFragment mapFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(CONTAINER_ID);
        setContentView(container);
        // The fragment is added only on first creation; after a rotation the fragment manager
        // brings back the old one, and adding another would give two maps.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(CONTAINER_ID, MapFragment.newInstance()).commitNow();
        }
        // The fragment is looked up rather than kept from the add, so both paths end with the same
        // field set.
        mapFragment = (MapFragment) getSupportFragmentManager().findFragmentById(CONTAINER_ID);
        mapFragment.getAsyncMap(readyMaps::add);
    }

    /** The map asks for the location permission itself (my location, its button); the answer is handed back. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Each map handed to this screen gets the answer, so a map's own permission request sees
        // its result.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        for (TomtomMap map : readyMaps) {
            map.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
