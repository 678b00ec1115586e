/*
 * Wraps the reply for one feedback entry in an envelope of code and mess around a single DataBean
 * rather than a list, and data stays null whenever the reply has no data object, so code should be
 * checked before data is read.
 */
package com.lanvavia.entities;

/**
 * Detail of one resume feedback (interview invitation): the contact person, phone, address and time.
 */
public class FeedBackDetail {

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
     * The fields are private and have getters only, so no code can set them; only reflection-based
     * deserialization fills them, and any key missing from the reply leaves its field null.
     */
    public static class DataBean {
        private String id;
        private String hr_time;
        private String hr_name;
        private String hr_phone;
        private String hr_addr;

        public String getId() {
            return id;
        }

        public String getHr_time() {
            return hr_time;
        }

        public String getHr_name() {
            return hr_name;
        }

        public String getHr_phone() {
            return hr_phone;
        }

        public String getHr_addr() {
            return hr_addr;
        }
    }
}
