/*
 * Models a received-resume reply: the top level carries the mess and code strings and a DataBean
 * payload, which holds the applicant's flat profile plus lists of EduBackBean and WorkExpBean
 * entries. Only the top level has setters; the nested beans expose getters alone, so their fields
 * can only be filled by something that writes fields directly, such as a reflection-based JSON
 * reader. Nothing here validates, parses or defaults any value.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * A received resume with its education (edu_back) and work (work_exp) entries. work_year and the
 * salaries are number strings.
 */
public class ReceiveResumeEntity {

    /**
     * Stays null until setData or a reader fills it, so callers must check it before reaching any
     * resume field.
     */
    private DataBean data;
    /**
     * mess and code are kept as raw strings; nothing in this class parses or compares them.
     */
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
     * Every scalar here is a String, so age, work_year and the salaries must be parsed by the
     * caller, and an empty or missing value reaches the caller unchanged.
     */
    public static class DataBean {
        private String uid;
        private String type;
        private String real_name;
        private String photo;
        private String city;
        private String phone;
        private String email;
        private String age;
        private String work_year;
        private String industry;
        private String position;
        private String exp_addr;
        private String min_salary;
        private String max_salary;
        private String video_addr;
        private String face_img;
        /**
         * The getters hand out the list instances held here, not copies, so a caller's edits show
         * up in this bean; either list may be null when no entries were filled.
         */
        private List<EduBackBean> edu_back;
        private List<WorkExpBean> work_exp;

        public String getUid() {
            return uid;
        }

        public String getType() {
            return type;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getPhoto() {
            return photo;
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

        public String getAge() {
            return age;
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

        public List<EduBackBean> getEdu_back() {
            return edu_back;
        }

        public List<WorkExpBean> getWork_exp() {
            return work_exp;
        }

        /**
         * One education entry; end_time is a plain string with no format imposed by this class.
         */
        public static class EduBackBean {
            private String id;
            private String school;
            private String professional;
            private String degree;
            private String end_time;

            public String getId() {
                return id;
            }

            public String getSchool() {
                return school;
            }

            public String getProfessional() {
                return professional;
            }

            public String getDegree() {
                return degree;
            }

            public String getEnd_time() {
                return end_time;
            }
        }

        /**
         * One work entry; its period is two independent strings, and nothing here checks that
         * start_time comes before end_time.
         */
        public static class WorkExpBean {
            private String id;
            private String company;
            private String position;
            private String duty;
            private String start_time;
            private String end_time;

            public String getId() {
                return id;
            }

            public String getCompany() {
                return company;
            }

            public String getPosition() {
                return position;
            }

            public String getDuty() {
                return duty;
            }

            public String getStart_time() {
                return start_time;
            }

            public String getEnd_time() {
                return end_time;
            }
        }
    }
}
