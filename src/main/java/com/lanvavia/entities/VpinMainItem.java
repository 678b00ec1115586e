/*
 * Wraps the reply for a single position: code and mess give the status, and data holds one
 * DataBean rather than a list. DataBean carries identifying fields (id, uid, uniqu_sign,
 * reward_id), display text, media paths, the age and salary ranges and two tag lists, where each
 * tag is a bean with a single field. Only the outer three fields have setters; DataBean and its
 * tag beans expose getters only, and no shown code assigns their fields.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Detail of one position. Ages and salaries are number strings; welfare and work_ask are lists of
 * named tags.
 */
public class VpinMainItem {

    /**
     * A single object, not a list; it is null when the reply had no detail, so a call such as
     * getData().getTitle() needs a null check first.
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
        private String id;
        private String uid;
        private String uniqu_sign;
        private String reward_id;
        private String title;
        private String company;
        private String city;
        private String education;
        private String video_addr;
        private String face_img;
        private String work_desc;
        /**
         * Kept as the raw string; nothing here parses it into a date.
         */
        private String updata_time;
        private String min_age;
        private String max_age;
        private String min_salary;
        private String max_salary;
        /**
         * Either list may be null when absent. Each element holds only a name, so showing the tags
         * means reading getName() on each entry.
         */
        private List<WelfareBean> welfare;
        private List<WorkAskBean> work_ask;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getUniqu_sign() {
            return uniqu_sign;
        }

        public String getReward_id() {
            return reward_id;
        }

        public String getTitle() {
            return title;
        }

        public String getCompany() {
            return company;
        }

        public String getCity() {
            return city;
        }

        public String getEducation() {
            return education;
        }

        public String getVideo_addr() {
            return video_addr;
        }

        public String getFace_img() {
            return face_img;
        }

        public String getWork_desc() {
            return work_desc;
        }

        public String getUpdata_time() {
            return updata_time;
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

        public List<WelfareBean> getWelfare() {
            return welfare;
        }

        public List<WorkAskBean> getWork_ask() {
            return work_ask;
        }

        public static class WelfareBean {
            private String name;

            public String getName() {
                return name;
            }
        }

        public static class WorkAskBean {
            private String name;

            public String getName() {
                return name;
            }
        }
    }
}
