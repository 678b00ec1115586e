/*
 * Parses the reply that starts a WeChat payment: code and mess give the outcome and data holds the
 * values a pay request is built from. Gson's SerializedName maps JSON keys that cannot be Java
 * field names onto legal ones. Those fields are filled only when parsing goes through Gson, which
 * reads the annotations.
 */
package com.lanvavia.entities;

import com.google.gson.annotations.SerializedName;

/**
 * WeChat order for the pay request. timestamp is a number; prepayid and noncestr come wrapped as
 * {"0": "..."}. outtradeno is the order number used to query the result.
 */
public class PayOfWeiXin {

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
        private String partnerid;
        private String sign;
        private String outtradeno;
        /**
         * package is a reserved word in Java, so the key is mapped onto packageX; the field can be
         * renamed, but dropping the annotation would leave it null.
         */
        @SerializedName("package")
        private String packageX;
        /**
         * Held as an int, so a missing key leaves 0 and a value above 2147483647 fails to parse.
         */
        private int timestamp;
        private PrepayidBean prepayid;
        private NoncestrBean noncestr;

        public String getPartnerid() {
            return partnerid;
        }

        public String getSign() {
            return sign;
        }

        public String getOuttradeno() {
            return outtradeno;
        }

        public String getPackageX() {
            return packageX;
        }

        public int getTimestamp() {
            return timestamp;
        }

        public PrepayidBean getPrepayid() {
            return prepayid;
        }

        public NoncestrBean getNoncestr() {
            return noncestr;
        }

        /**
         * The key "0" is not a legal identifier, hence this wrapper: for {"0": "abc"} getValue0
         * returns "abc", reached through getPrepayid().getValue0(), which throws
         * NullPointerException if prepayid was absent.
         */
        public static class PrepayidBean {
            @SerializedName("0")
            private String value0;

            public String getValue0() {
                return value0;
            }
        }

        /**
         * Same wrapper shape as PrepayidBean but a separate type; the value is read through
         * getNoncestr().getValue0().
         */
        public static class NoncestrBean {
            @SerializedName("0")
            private String value0;

            public String getValue0() {
                return value0;
            }
        }
    }
}
