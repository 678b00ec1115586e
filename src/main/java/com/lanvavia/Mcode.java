package com.lanvavia;

/**
 * The location code sent with the nearby requests ("scode"): the cell of a grid of 0.01 degrees that holds the
 * coordinates, as "row-column" counted from 90 S and 180 W. It needs no network, and the server can compute it
 * again from the coordinates. Coordinates that are missing or no numbers give "".
 */
public class Mcode {

    public static String vcodeoff(String lat, String lng) {
        try {
            // Example: lat 48.8566 gives floor(138.8566 * 100) = 13885 and lng 2.3522 gives
            // floor(182.3522 * 100) = 18235, so the code is "13885-18235". floor keeps negative
            // coordinates in their own cell.
            long row = (long) Math.floor((Double.parseDouble(lat) + 90) * 100);
            long column = (long) Math.floor((Double.parseDouble(lng) + 180) * 100);
            return row + "-" + column;
        } catch (NullPointerException | NumberFormatException e) {
            return "";
        }
    }
}
