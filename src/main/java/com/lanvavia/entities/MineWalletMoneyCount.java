/*
 * Wraps a single-object reply whose DataBean holds only the balance, next to the usual code and
 * mess.
 */
package com.lanvavia.entities;

/**
 * Wallet balance: data.balance is "0.00" or a decimal number string.
 */
public class MineWalletMoneyCount {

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
     * Text as well; new BigDecimal("0.00") keeps the two decimal places exactly, while parsing to
     * double can lose cents in later arithmetic.
     */
    public static class DataBean {
        private String balance;

        public String getBalance() {
            return balance;
        }
    }
}
