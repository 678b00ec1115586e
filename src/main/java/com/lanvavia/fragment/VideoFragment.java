package com.lanvavia.fragment;

import android.support.v4.app.Fragment;

/**
 * Placeholder page of the record tab: MainActivity adds it to fl_main and keeps it hidden, so it
 * has no view of its own.
 */
public class VideoFragment extends Fragment {

    /**
     * The public no-argument constructor lets the system re-create the fragment from saved state.
     */
    public VideoFragment() {
    }
}
