package com.obsatro.online.sdk.map;

import java.io.Serializable;

/**
 * One dash of a dashed route line: its length and the gap after it.
 */
public class DashDescriptor implements Serializable {

    private static final long serialVersionUID = 1L;

    private final double dashLength;
    private final double dashGap;

    /**
     * Both are fixed once made; e.g. (10, 5) is a dash of 10 followed by a gap of 5.
     */
    public DashDescriptor(double dashLength, double dashGap) {
        this.dashLength = dashLength;
        this.dashGap = dashGap;
    }

    public double getDashLength() {
        return dashLength;
    }

    public double getDashGap() {
        return dashGap;
    }
}
