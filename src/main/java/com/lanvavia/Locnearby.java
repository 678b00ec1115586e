package com.lanvavia;

/** The device's current place and its tag, for the lists that reload around it. */
public class Locnearby {

    /**
     * "0", "0" and "" until assigned; other code reads them through the loc* methods.
     */
    static String lat = "0";
    static String lng = "0";
    static String tag = "";

    public static String loclat() {
        return lat;
    }

    public static String loclng() {
        return lng;
    }

    public static String loctag() {
        return tag;
    }
}
