package com.lanvavia.entities;

public class MineFragmentData {

    /**
     * data : {"my_show":"0","my_care":"0","care_me":"0","get_good":"0"}
     * mess : success
     * code : 1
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
        /**
         * my_show : 0
         * my_care : 0
         * care_me : 0
         * get_good : 0
         */

        private String my_show;
        private String my_care;
        private String care_me;
        private String get_good;

        public String getMy_show() {
            return my_show;
        }

        public void setMy_show(String my_show) {
            this.my_show = my_show;
        }

        public String getMy_care() {
            return my_care;
        }

        public void setMy_care(String my_care) {
            this.my_care = my_care;
        }

        public String getCare_me() {
            return care_me;
        }

        public void setCare_me(String care_me) {
            this.care_me = care_me;
        }

        public String getGet_good() {
            return get_good;
        }

        public void setGet_good(String get_good) {
            this.get_good = get_good;
        }
    }
}
