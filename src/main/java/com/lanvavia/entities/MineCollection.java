/*
 * Carries a list reply in which each DataBean describes one position, one shape serving both
 * collected and published positions. The envelope's code and mess report the outcome, and data
 * stays null when the reply omits it. Numeric values arrive as text, so any sorting, range check
 * or arithmetic must parse them first.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Positions collected or published by the user. Ages and salaries are number strings;
 * resume_num is the number of resumes received for a published position.
 */
public class MineCollection {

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
     * Each numeric range is two separate strings: min_salary "8000" and max_salary "12000" give
     * the 8000 to 12000 range only after parsing, and compared as text "9000" would rank above
     * "12000".
     */
    public static class DataBean {
        private String id;
        private String video_addr;
        private String face_img;
        private String title;
        private String city;
        private String education;
        private String company;
        private String min_age;
        private String max_age;
        private String min_salary;
        private String max_salary;
        /**
         * Also text: Integer.parseInt turns it into a count and throws NumberFormatException on an
         * empty or non-numeric value.
         */
        private String resume_num;

        public String getId() {
            return id;
        }

        public String getVideo_addr() {
            return video_addr;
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

        public String getEducation() {
            return education;
        }

        public String getCompany() {
            return company;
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

        public String getResume_num() {
            return resume_num;
        }
    }
}
