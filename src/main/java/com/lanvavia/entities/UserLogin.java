/*
 * Reads the login reply: code and mess give the outcome and data holds the signed-in user. No
 * class here has setters. Instances are filled only by deserialization and cannot be changed
 * through their methods.
 */
package com.lanvavia.entities;

/**
 * 登录返回的用户信息
 */
public class UserLogin {

    private String code;
    private String mess;
    private DataBean data;

    public String getCode() {
        return code;
    }

    public String getMess() {
        return mess;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * All thirteen values are text, age and score included, so Integer.parseInt("28") is needed to
     * get 28; if the login fails and the reply has no data, getData returns null.
     */
    public static class DataBean {
        private String token;
        private String id;
        /**
         * Kept next to id as a separate value; the resume-creation reply returns a field of the
         * same name.
         */
        private String rid;
        private String phone;
        private String real_name;
        private String photo;
        private String sex;
        private String company;
        private String position;
        private String type;
        private String email;
        private String age;
        private String score;

        public String getToken() {
            return token;
        }

        public String getId() {
            return id;
        }

        public String getRid() {
            return rid;
        }

        public String getPhone() {
            return phone;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getSex() {
            return sex;
        }

        public String getCompany() {
            return company;
        }

        public String getPosition() {
            return position;
        }

        public String getType() {
            return type;
        }

        public String getEmail() {
            return email;
        }

        public String getAge() {
            return age;
        }

        public String getScore() {
            return score;
        }
    }
}
