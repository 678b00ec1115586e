/*
 * Lists received resumes under a code and mess envelope, one DataBean per resume, with data null
 * when the reply omits it. Each entry carries two ids, temp_id and position_id, as separate
 * values. They must not be swapped when passed on.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Resumes received for the user's positions. work_year and the salaries are number strings.
 */
public class ReceiveResumeData {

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
     * work_year and the salary bounds need parsing before use: Integer.parseInt("3") gives 3 for
     * work_year, while an empty string throws NumberFormatException.
     */
    public static class DataBean {
        private String temp_id;
        private String position_id;
        /**
         * A path string; nothing here resolves it to an image.
         */
        private String face_img;
        private String title;
        private String city;
        private String min_salary;
        private String max_salary;
        private String work_year;

        public String getTemp_id() {
            return temp_id;
        }

        public String getPosition_id() {
            return position_id;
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

        public String getMin_salary() {
            return min_salary;
        }

        public String getMax_salary() {
            return max_salary;
        }

        public String getWork_year() {
            return work_year;
        }
    }
}
