/*
 * Collects the settings for a chevron and turns them into a NativeChevron. create() takes the
 * normal and dimmed icons, the optional setters can be chained in any order, and build() fills in
 * defaults for anything left unset. The builder keeps mutable state, so each build() call reads
 * whatever was set up to that moment.
 */
package com.obsatro.online.sdk.map;

import com.obsatro.online.sdk.common.functional.Maybe;
import com.obsatro.online.sdk.common.location.LatLng;

public class ChevronBuilder {

    private Icon icon;
    private Icon dimmedIcon;
    private boolean accuracyRadiusEnabled;
    /**
     * Passing null to initialPosition() or animationOptions() leaves these empty, so build() falls
     * back to its defaults.
     */
    private Maybe<ChevronPosition> initialPosition = Maybe.nothing();
    private Maybe<Chevron.AnimationOptions> animationOptions = Maybe.nothing();

    private ChevronBuilder(Icon icon, Icon dimmedIcon) {
        this.icon = icon;
        this.dimmedIcon = dimmedIcon;
    }

    public ChevronBuilder initialPosition(ChevronPosition chevronPosition) {
        this.initialPosition = Maybe.ofNullable(chevronPosition);
        return this;
    }

    public ChevronBuilder animationOptions(Chevron.AnimationOptions options) {
        this.animationOptions = Maybe.ofNullable(options);
        return this;
    }

    public ChevronBuilder enableAccuracyRadius(boolean enable) {
        this.accuracyRadiusEnabled = enable;
        return this;
    }

    public static ChevronBuilder create(Icon icon, Icon dimmedIcon) {
        return new ChevronBuilder(icon, dimmedIcon);
    }

    /**
     * An unset position becomes a default LatLng with time 0, unset animation options get corner
     * rounding on, and the accuracy radius stays off unless it was enabled.
     */
    public Chevron build() {
        return new NativeChevron(icon,
                                 dimmedIcon,
                                 this.initialPosition.getOrElse(
                                         new ChevronPosition.Builder(new LatLng(), 0L).build()),
                                 this.animationOptions.getOrElse(
                                         Chevron.AnimationOptions.builder().cornerRoundingEnabled(true)
                                                 .build()),
                                 this.accuracyRadiusEnabled);
    }
}
