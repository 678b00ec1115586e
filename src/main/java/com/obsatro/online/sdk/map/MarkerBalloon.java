package com.obsatro.online.sdk.map;

import java.io.Serializable;

/**
 * The content of a balloon shown above a selected marker or a tapped map point.
 */
public interface MarkerBalloon extends Serializable {
}
