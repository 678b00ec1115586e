package com.lanvavia.entities;

/**
 * Reply to collecting (bookmarking) a position; only the code is read.
 */
public class ShareCollect {

    private String mess;
    /**
     * Only code is read to decide success; mess can be null.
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
