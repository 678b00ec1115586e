/*
 * Wraps the reply to an upload, where code and mess give the outcome and data holds a single
 * DataBean, null when the reply carries none.
 */
package com.lanvavia.entities;

/**
 * Reply to a file upload: data.url is the stored path.
 */
public class UpLoad {

    private DataBean data;
    private String mess;
    private String code;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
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
     * Holds a path; it is null if the key is absent and is neither checked nor joined with any
     * host here.
     */
    public static class DataBean {
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
