/*
 * Lists feedback entries under a code and mess envelope, one DataBean per entry, with data null
 * when the reply omits it. The type string decides which time field carries meaning. ck_time and
 * yq_time are therefore not both expected on every entry.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Feedback on the resumes the user sent: type "1" entries are dropped, "2" viewed (ck_time),
 * "3" invitation, "4" rejection (yq_time).
 */
public class ResumeFeedback {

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
     * type is compared as text: "2".equals(bean.getType()) is true for a viewed entry, while == on
     * strings compares references and can fail.
     */
    public static class DataBean {
        /**
         * Identifies the entry itself and is distinct from the envelope's mess field.
         */
        private String mess_id;
        private String type;
        private String company;
        private String title;
        private String ck_time;
        private String yq_time;

        public String getMess_id() {
            return mess_id;
        }

        public String getType() {
            return type;
        }

        public String getCompany() {
            return company;
        }

        public String getTitle() {
            return title;
        }

        public String getCk_time() {
            return ck_time;
        }

        public String getYq_time() {
            return yq_time;
        }
    }
}
