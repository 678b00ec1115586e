package com.obsatro.online.sdk.map.gestures.application;

import android.view.MotionEvent;

import com.obsatro.online.sdk.common.Disposable;
import com.obsatro.online.sdk.map.gestures.GesturesConfiguration;

/**
 * Turns the touches on the map view into camera moves and gesture events.
 */
public interface GestureEventsService extends Disposable {

    /**
     * @return true when the touch was used
     */
    boolean handleGestureEvent(MotionEvent event);

    /**
     * Read together with updateGesturesConfiguration to change one setting and keep the others.
     */
    GesturesConfiguration getGesturesConfiguration();

    void updateGesturesConfiguration(GesturesConfiguration gesturesConfiguration);
}
