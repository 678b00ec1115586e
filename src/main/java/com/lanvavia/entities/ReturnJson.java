package com.lanvavia.entities;

/**
 * Plain reply of the actions that send nothing back but a result code ("200" = done, "112" = logged in
 * elsewhere).
 */
public class ReturnJson {

    private String mess;
    /**
     * Compare code as text: "200" means done and "112" means logged in elsewhere.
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
