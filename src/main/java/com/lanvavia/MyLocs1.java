package com.lanvavia;

/** My Locations (a screen not in this code): whether the current nearby search was reached through it. */
public class MyLocs1 {

    /**
     * False until assigned; read through checkvia.
     */
    static boolean via = false;

    public static boolean checkvia() {
        return via;
    }
}
