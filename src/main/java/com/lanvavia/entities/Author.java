package com.lanvavia.entities;

/**
 * Certification state of the user: data.type is the account type ("3" = certified recruiter), with the
 * company, position and the uploaded licence image path (may be null). Code "100" = not certified.
 */
public class Author {

    /**
     * Null when the reply has no data object.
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
        /**
         * Compared as the string "3". Field names must match the JSON keys for Gson.
         */
        private String type;
        private String company;
        private String position;
        /**
         * Null when no licence image has been uploaded.
         */
        private String license;

        public String getType() {
            return type;
        }

        public String getCompany() {
            return company;
        }

        public String getPosition() {
            return position;
        }

        public String getLicense() {
            return license;
        }
    }
}
