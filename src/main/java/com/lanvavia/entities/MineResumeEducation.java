/*
 * Holds education entries as a list reply whose envelope and nested entries both carry setters.
 * The same type therefore serves replies filled by parsing and lists assembled in code. code and
 * mess describe the outcome, and data stays null until it is set or parsed.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Education entries of the resume. end_time is "yyyy-MM-dd ...". The entries are also built by
 * hand from a received resume, hence the setters.
 */
public class MineResumeEducation {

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
     * Every field is a mutable string; an entry built in code and only partly set keeps null in
     * the rest, so readers must not assume all five are present.
     */
    public static class DataBean {
        private String id;
        private String school;
        private String professional;
        private String degree;
        /**
         * substring(0, 10) keeps only the yyyy-MM-dd part and throws
         * StringIndexOutOfBoundsException when the value is shorter than ten characters.
         */
        private String end_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSchool() {
            return school;
        }

        public void setSchool(String school) {
            this.school = school;
        }

        public String getProfessional() {
            return professional;
        }

        public void setProfessional(String professional) {
            this.professional = professional;
        }

        public String getDegree() {
            return degree;
        }

        public void setDegree(String degree) {
            this.degree = degree;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
}
