package com.lanvavia.entities;

/**
 * Reply to the WeChat order query; code "200" means the order is paid.
 */
public class WPayResult {

    private String mess;
    /**
     * The code is a string. Compare it with equals("200"), not as an int or with ==.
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
