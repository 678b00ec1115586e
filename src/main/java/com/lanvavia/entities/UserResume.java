/*
 * Wraps one resume in a single-object reply under the code and mess envelope, with data null when
 * the reply omits it. The nested bean is read-only. The education and work entries carry setters
 * instead.
 */
package com.lanvavia.entities;

/**
 * The user's resume. work_year and the salaries are number strings.
 */
public class UserResume {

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
     * Ranges and counts arrive as text: for min_salary "5000" and max_salary "8000", parse both
     * before checking that the lower bound is not above the upper, since as text "5000" sorts
     * after "10000".
     */
    public static class DataBean {
        private String id;
        private String city;
        private String phone;
        private String email;
        private String work_year;
        private String industry;
        private String position;
        /**
         * Kept separate from city and not checked against it here.
         */
        private String exp_addr;
        private String min_salary;
        private String max_salary;
        /**
         * Both are path strings, and either may be null if the reply omits it.
         */
        private String video_addr;
        private String face_img;

        public String getId() {
            return id;
        }

        public String getCity() {
            return city;
        }

        public String getPhone() {
            return phone;
        }

        public String getEmail() {
            return email;
        }

        public String getWork_year() {
            return work_year;
        }

        public String getIndustry() {
            return industry;
        }

        public String getPosition() {
            return position;
        }

        public String getExp_addr() {
            return exp_addr;
        }

        public String getMin_salary() {
            return min_salary;
        }

        public String getMax_salary() {
            return max_salary;
        }

        public String getVideo_addr() {
            return video_addr;
        }

        public String getFace_img() {
            return face_img;
        }
    }
}
