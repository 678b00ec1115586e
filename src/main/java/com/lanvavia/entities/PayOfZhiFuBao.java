/*
 * Wraps the reply that starts an Alipay payment; code and mess give the outcome and the single
 * DataBean carries what the payment needs.
 */
package com.lanvavia.entities;

/**
 * Alipay order: data.sign_str is the signed order string passed to the Alipay client.
 */
public class PayOfZhiFuBao {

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
     * Read-only; getSign_str returns null when the reply omits the key, and data itself is null
     * when the reply has no data object.
     */
    public static class DataBean {
        private String sign_str;

        public String getSign_str() {
            return sign_str;
        }
    }
}
