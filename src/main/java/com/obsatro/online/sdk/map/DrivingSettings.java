/*
 * Manages chevrons and a tracking mode in which the camera follows one of them. The mode allows
 * optional bearing smoothing and a chosen screen position for the chevron; its state is saved and
 * restored through Persistable.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.map.driving.ChevronScreenPosition;

import java.util.List;

/**
 * Chevrons for driving and the camera tracking of one of them.
 */
public interface DrivingSettings extends Persistable {

    Chevron addChevron(ChevronBuilder chevronBuilder);

    List<Chevron> getChevrons();

    void removeChevron(Chevron chevron);

    void removeChevrons();

    void startTracking(Chevron chevron);

    void stopTracking();

    boolean isTracking();

    void enableMapBearingSmoothing(long smoothFactorMs);

    void disableMapBearingSmoothing();

    void centerChevronScreenPosition();

    void setChevronScreenPosition(ChevronScreenPosition position);
}
