/*
 * Holds a reply that lists wallet records, with code and mess for the status and data as the list
 * of records. Each record is a DataBean with getters only, and no shown code assigns its fields.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Wallet messages: type, amount, time and a name (empty for none).
 */
public class VpinMoney {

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

    public static class DataBean {
        private String type;
        /**
         * cash and opr_time stay as raw strings, so summing amounts or ordering by time needs
         * parsing by the caller.
         */
        private String cash;
        private String opr_time;
        private String real_name;

        public String getType() {
            return type;
        }

        public String getCash() {
            return cash;
        }

        public String getOpr_time() {
            return opr_time;
        }

        public String getReal_name() {
            return real_name;
        }
    }
}
