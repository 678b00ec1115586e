package com.lanvavia;

/**
 * What the vpins screens hand each other through the home screen (a screen not in this code): the text and date
 * of the last reply sent (Popup2 sets them, the screen that opened it reads them), which way the nearby list was
 * reached, and the lists asked to reload when they are shown again.
 */
public class UserhomeDrawer31 {

    /**
     * Both are "" until Popup2 sets them, and nothing here clears them, so they keep the last
     * reply for the life of the process.
     */
    private static String reptext = "";
    private static String repdate = "";

    /** The nearby list was reached through My Locations (Nearbymix) rather than the main list (Nearbyvpins). */
    static boolean viamylocs = false;
    /** Nearbyvpins was opened from the main list. */
    static boolean viamain = false;

    /**
     * These flags are only ever set to true here; clearing them is up to the screens that read
     * them.
     */
    static boolean reloadnearby = false;
    static boolean reloadvianearbymain = false;
    static boolean reloadvpinaddloc = false;
    static boolean reloadvpinsearch = false;

    public static void set_reptext(String text) {
        reptext = text;
    }

    public static void set_repdate(String date) {
        repdate = date;
    }

    public static String send_reptext() {
        return reptext;
    }

    public static String send_repdate() {
        return repdate;
    }

    public static boolean checkviamylocs() {
        return viamylocs;
    }

    public static boolean checkviamain() {
        return viamain;
    }

    /**
     * Only sets viamain to true; nothing in this class sets it back to false.
     */
    public static void setviamain() {
        viamain = true;
    }

    public static void reloadnearby() {
        reloadnearby = true;
    }

    public static void reloadvianearbymain() {
        reloadvianearbymain = true;
    }

    public static void reloadvpinaddloc() {
        reloadvpinaddloc = true;
    }

    public static void reloadvpinsearch() {
        reloadvpinsearch = true;
    }
}
