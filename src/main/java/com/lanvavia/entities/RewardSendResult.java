package com.lanvavia.entities;

/**
 * Reply to sending a reward; only the code is read.
 */
public class RewardSendResult {

    private String mess;
    /**
     * Only code decides the result; mess can be null.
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
