/*
 * Gson reply of comment notices, filled from JSON by field name, so snake_case names such as
 * video_id must match the reply's keys. data stays null when the reply has no data field.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Comment notices: one entry per commented video with the time, the video id and the names of the
 * commenters.
 */
public class CommentMessageNew {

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
        private String time;
        private String video_id;
        /**
         * One notice can list several commenters, one name per list entry.
         */
        private List<String> real_name;

        public String getTime() {
            return time;
        }

        public String getVideo_id() {
            return video_id;
        }

        public List<String> getReal_name() {
            return real_name;
        }
    }
}
