/*
 * Returns a list of people under a code and mess envelope, one DataBean per person, with data null
 * when the reply omits it.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Users the user follows (or who liked the user's videos): head image path and the name.
 */
public class MyAttention {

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
     * photo is a path, not image data, and user is a separate value from the displayed name; all
     * three are text, and any may be null if the reply omits it.
     */
    public static class DataBean {
        private String photo;
        private String name;
        private String user;

        public String getPhoto() {
            return photo;
        }

        public String getName() {
            return name;
        }

        public String getUser() {
            return user;
        }
    }
}
