package com.lanvavia.entities;

import java.util.List;

/**
 * Unread counts per message type: qf_type ("1" resume feedback, "2" comments, "3" wallet,
 * "5" invitations) and js_num, the count as a number string.
 */
public class MessageRemind {

    private List<DataBean> data;
    private String mess;
    private String code;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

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

    /**
     * qf_type is compared as text, so "1" and 1 are different values. js_num must be parsed before
     * any arithmetic, and an absent key leaves it null rather than zero.
     */
    public static class DataBean {
        private String qf_type;
        private String js_num;

        public String getQf_type() {
            return qf_type;
        }

        public String getJs_num() {
            return js_num;
        }
    }
}
