/*
 * Wraps a list reply in which code and mess report the outcome and data holds one DataBean per
 * invitation; when the reply has no data key, getData returns null rather than an empty list, so a
 * loop over it needs a null guard.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Interview invitations received: company and position title of each.
 */
public class MessageInviteData {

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
     * Read-only, with both values kept as plain text.
     */
    public static class DataBean {
        private String company;
        private String title;

        public String getCompany() {
            return company;
        }

        public String getTitle() {
            return title;
        }
    }
}
