/*
 * Holds a reply whose data lists selectable tags. Each DataBean pairs an id with its display name
 * and has getters only.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Welfare tags to choose from: id and name.
 */
public class WealEntity {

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
         * Both id and name are strings. No shown code assigns them, so a bean that was not filled
         * returns null for each.
         */
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }
    }
}
