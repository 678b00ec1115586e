package com.lanvavia.entities;

/**
 * Latest app version.
 *
 * data.version is "x.y.z" (one digit each), data.lastforce "1" offers the update and "2" forces it,
 * data.updateurl is the download path under the site root.
 */
public class AppVersion {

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
         * Absent from the JSON means null, since Gson leaves missing fields unset.
         */
        private String version;
        /**
         * A string, so compare it with "1" or "2", not with numbers.
         */
        private String lastforce;
        /**
         * A relative path that must be joined with the site root before downloading.
         */
        private String updateurl;

        public String getVersion() {
            return version;
        }

        public String getLastforce() {
            return lastforce;
        }

        public String getUpdateurl() {
            return updateurl;
        }
    }
}
