package com.lanvavia.entities;

/**
 * Data of the reward page: the payer's balance and the head image of the video's author.
 */
public class RewardData {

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
         * balance belongs to the payer and photo to the video's author, although both sit in one
         * object. balance is a decimal string.
         */
        private String balance;
        private String photo;

        public String getBalance() {
            return balance;
        }

        public String getPhoto() {
            return photo;
        }
    }
}
