/*
 * Holds the work history of a resume as a list reply with setters on both the envelope and each
 * DataBean. Entries can thus be filled in code as well as parsed. code and mess report the
 * outcome, and data stays null when nothing has supplied it.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Work entries of the resume. The entries are also built by hand from a received resume, hence the
 * setters.
 */
public class MineResumeWork {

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
     * Each entry keeps its period as two separate strings, start_time and end_time, with no check
     * that the start comes first; any ordering or duration has to be worked out after parsing
     * both.
     */
    public static class DataBean {
        private String id;
        private String company;
        private String position;
        /**
         * Free text that may be long or empty; nothing here trims or limits it.
         */
        private String duty;
        private String start_time;
        private String end_time;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getPosition() {
            return position;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getDuty() {
            return duty;
        }

        public void setDuty(String duty) {
            this.duty = duty;
        }

        public String getStart_time() {
            return start_time;
        }

        public void setStart_time(String start_time) {
            this.start_time = start_time;
        }

        public String getEnd_time() {
            return end_time;
        }

        public void setEnd_time(String end_time) {
            this.end_time = end_time;
        }
    }
}
