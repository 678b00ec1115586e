/*
 * Lists comments on one video under a code and mess envelope, one DataBean per comment in the
 * order the reply gives, with data null when the reply omits it.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Comments on a show video: commenter's head image, name and the text.
 */
public class ShowComment {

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
     * Comments carry no id or time, so two identical texts from the same person cannot be told
     * apart here.
     */
    public static class DataBean {
        private String photo;
        private String real_name;
        private String content;

        public String getPhoto() {
            return photo;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getContent() {
            return content;
        }
    }
}
