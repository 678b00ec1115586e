/*
 * Wraps a list of videos under a code and mess envelope, one DataBean per video, with data null
 * when the reply omits it. The same type serves several lists. Entries carry no hint of which list
 * they came from.
 */
package com.lanvavia.entities;

import java.util.List;

/**
 * Show videos (hot list, own list, the user's videos).
 */
public class ShowHotEntity {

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

    /**
     * id and uid are separate values; keep them apart when passing them on.
     */
    public static class DataBean {
        private String id;
        private String uid;
        /**
         * A single string; any splitting into tags is left to the reader.
         */
        private String keywords;
        private String video_addr;
        private String face_img;
        /**
         * face_img and photo are different images, both held as path strings.
         */
        private String photo;
        private String description;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getKeywords() {
            return keywords;
        }

        public String getVideo_addr() {
            return video_addr;
        }

        public String getFace_img() {
            return face_img;
        }

        public String getPhoto() {
            return photo;
        }

        public String getDescription() {
            return description;
        }
    }
}
