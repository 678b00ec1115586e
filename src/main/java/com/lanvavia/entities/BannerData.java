package com.lanvavia.entities;

import java.util.List;

/**
 * Banner list of the main page; each entry has the url of the page the banner opens.
 */
public class BannerData {

    /**
     * Null when the reply has no data list. Gson leaves missing fields unset.
     */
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
        /**
         * Field name must stay "url" to match the JSON key.
         */
        private String url;

        public String getUrl() {
            return url;
        }
    }
}
