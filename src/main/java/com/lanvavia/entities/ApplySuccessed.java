package com.lanvavia.entities;

/**
 * Reply to applying for a position: code ("200" = applied, "112" = logged in elsewhere) and mess,
 * the server's message shown for any other code.
 */
public class ApplySuccessed {

    private String mess;
    /**
     * Field names are the JSON keys Gson fills. Renaming one leaves it null.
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
