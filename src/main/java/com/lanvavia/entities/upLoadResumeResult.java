/*
 * Wraps the reply to a resume upload. code and mess can be set, and the rid inside data is read
 * through getData().getRid().
 */
package com.lanvavia.entities;

/**
 * Reply to uploading the resume: code and data.rid, the resume id.
 */
public class upLoadResumeResult {

    /**
     * Null when the reply carried no data, so check it before reading rid.
     */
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

    public static class DataBean {
        private String rid;

        public String getRid() {
            return rid;
        }
    }
}
