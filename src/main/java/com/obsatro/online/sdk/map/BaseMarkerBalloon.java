package com.obsatro.online.sdk.map;

import java.util.HashMap;

public class BaseMarkerBalloon implements MarkerBalloon {

    private static final long serialVersionUID = 5875570602338840990L;
    /**
     * The text key name associated with the balloon view.
     */
    public static final String KEY_TEXT = "text";
    /**
     * Every value is stored as a string; numeric getters parse it back.
     */
    HashMap<String, String> values = new HashMap<String, String>();

    /**
     * Construct the marker balloon wit the text as a parameter. Alias for {@code new BaseMarkerBalloon().addProperty
     * ("text", text);}
     *
     * @see <code>{@link #addProperty(String, String)}</code>
     * @param text the text to be used
     * @return an instance of {@link BaseMarkerBalloon}
     */
    public static BaseMarkerBalloon ofText(String text) {
        BaseMarkerBalloon mb = new BaseMarkerBalloon();
        mb.addProperty(KEY_TEXT, text);
        return mb;
    }

    public void addProperty(String key, String value) {
        this.values.put(key, value);
    }

    public void addProperty(String key, int value) {
        this.values.put(key, String.valueOf(value));
    }

    public void addProperty(String key, long value) {
        this.values.put(key, String.valueOf(value));
    }

    public String getProperty(String key) {
        return this.values.get(key);
    }

    public void setText(String value) {
        addProperty(KEY_TEXT, value);
    }

    public long getLongProperty(String key) {
        // A missing key or non-numeric text throws NumberFormatException.
        return Long.valueOf(this.values.get(key));
    }

    public int getIntProperty(String key) {
        // Same as above; a stored long outside the int range also throws.
        return Integer.valueOf(this.values.get(key));
    }

    public String getStringProperty(String key) {
        return this.values.get(key);
    }
}
