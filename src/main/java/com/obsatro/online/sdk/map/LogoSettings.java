package com.obsatro.online.sdk.map;

/**
 * Logo and copyright caption colours, for light and dark maps.
 */
public interface LogoSettings {

    /**
     * Switches to the inverted colours; applyDefaultLogo switches back.
     */
    void applyInvertedLogo();

    void applyDefaultLogo();
}
