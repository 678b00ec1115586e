package com.lanvavia.entities;

/**
 * Reply to adding an education or work entry to the resume; only the code is read ("200" = added).
 */
public class AddEducation {

    private String mess;
    /**
     * Field names must match the JSON keys, because Gson maps by name. The code is a string.
     */
    private String code;

    public String getMess() {
        return mess;
    }

    public void setMess(String mess) {
        this.mess = mess;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }
}
