/*
 * Lists the positions offered for an invitation under a code and mess envelope, one DataBean per
 * position, with data null when the reply omits it. Title and city need not be unique across
 * entries. id is the only field here fit to tell positions apart.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * The user's positions an interview invitation can be sent for. Ages and salaries are number
 * strings.
 */
public class SendInvitationEntity {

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
     * Like the other position lists but without company, education or video_addr; all eight values
     * are text, and ages and salaries must be parsed before any comparison.
     */
    public static class DataBean {
        private String id;
        private String face_img;
        private String title;
        private String city;
        private String min_age;
        private String max_age;
        private String min_salary;
        private String max_salary;

        public String getId() {
            return id;
        }

        public String getFace_img() {
            return face_img;
        }

        public String getTitle() {
            return title;
        }

        public String getCity() {
            return city;
        }

        public String getMin_age() {
            return min_age;
        }

        public String getMax_age() {
            return max_age;
        }

        public String getMin_salary() {
            return min_salary;
        }

        public String getMax_salary() {
            return max_salary;
        }
    }
}
