package com.obsatro.online.sdk.map;

/**
 * SimpleMarkerBalloon.
 *
 * Marker balloon that shows only text.
 */
public class SimpleMarkerBalloon extends BaseMarkerBalloon {

    private static final long serialVersionUID = -3794201955202222698L;

    /**
     * Creates a SimpleMarkerBalloon and stores the text under the "text" key.
     *
     * @param text The text to show when the balloon will be displayed.
     */
    public SimpleMarkerBalloon(String text) {
        super();
        // Stored under the same "text" key that TextBalloonViewAdapter reads when it binds the
        // view.
        values.put("text", text);
    }

    @Override
    public String toString() {
        // Returns null when the text passed in was null.
        return values.get("text");
    }
}
