package com.lanvavia;

/**
 * The list of vpins near a vpin or place, as the screens opened from it see it: the place it is centred on, and
 * the changes they made there (stars, messages, reports, deletes, hides) so that it reloads when shown again.
 */
public class Nearbyvpins {

    static String lat = "0";
    static String lng = "0";
    static String tag = "";
    static String vpinid = "0";

    static boolean neartagshown = true;
    static boolean userposts = false;
    static boolean userposts_mes = false;
    static boolean userposts_del = false;
    static boolean reloadnearby = false;
    static boolean transactivity = false;

    public static String send_lat() {
        return lat;
    }

    public static String send_lng() {
        return lng;
    }

    public static String send_tag() {
        return tag;
    }

    public static String send_vpinid() {
        return vpinid;
    }

    /** Hides the floating label with the tag the list is near. */
    public static void hideNearTagS() {
        neartagshown = false;
    }

    /** A vpin of the list was starred. */
    public static void set_userposts() {
        userposts = true;
    }

    public static void unset_userposts() {
        userposts = false;
    }

    /** A vpin of the list got a message or a report. */
    public static void set_userposts_mes() {
        userposts_mes = true;
    }

    /** A vpin of the list was deleted. */
    public static void set_userposts_del() {
        userposts_del = true;
    }

    /** An author's vpins were hidden. */
    public static void setreloadnearby() {
        reloadnearby = true;
    }

    /** A screen opened from the list changed its data. */
    public static void startransactivity() {
        transactivity = true;
    }
}
