/*
 * Wraps a single video record, with data holding one DataBean rather than a list under the code
 * and mess envelope. The like count and the two flags mix types: good is text while is_praise and
 * is_care are ints. Each must be read in its own way.
 */
package com.lanvavia.entities;

/**
 * One show video. good is the like count as a number string; is_praise and is_care are numbers,
 * 4 meaning not liked / not followed.
 */
public class ShowListItem {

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
        private String id;
        private String uid;
        private String uniqu_sign;
        private String real_name;
        private String photo;
        private String video_addr;
        private String face_img;
        private String description;
        /**
         * Must be parsed before it changes: Integer.parseInt("12") + 1 gives 13, while "12" + 1
         * gives "121".
         */
        private String good;
        /**
         * As ints these default to 0, not 4, when the key is missing, so a check against 4 reads a
         * missing value as liked or followed.
         */
        private int is_praise;
        private int is_care;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getUniqu_sign() {
            return uniqu_sign;
        }

        public String getReal_name() {
            return real_name;
        }

        public String getPhoto() {
            return photo;
        }

        public String getVideo_addr() {
            return video_addr;
        }

        public String getFace_img() {
            return face_img;
        }

        public String getDescription() {
            return description;
        }

        public String getGood() {
            return good;
        }

        public int getIs_praise() {
            return is_praise;
        }

        public int getIs_care() {
            return is_care;
        }
    }
}
