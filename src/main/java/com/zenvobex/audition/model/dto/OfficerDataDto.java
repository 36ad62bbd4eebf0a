/*
 * Holds a result envelope with a success flag, a message and one nested DataBean that carries a
 * nickname, two image URLs and a prologue title. Every field has a plain getter and setter with no
 * checks, so null passes through unchanged. Callers should test isSuccess, and test getData for
 * null, before reading the nested bean.
 */
package com.zenvobex.audition.model.dto;

/**
 * 面试官信息
 */
public class OfficerDataDto {

    private boolean success;
    private String message;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * A plain holder with only the default constructor, so every field stays null until a setter
     * or a reflective mapper fills it.
     */
    public static class DataBean {

        private String nickName;
        private String officerImgUrl;
        private String userImgUrl;
        private String prologueTitle;

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getOfficerImgUrl() {
            return officerImgUrl;
        }

        public void setOfficerImgUrl(String officerImgUrl) {
            this.officerImgUrl = officerImgUrl;
        }

        public String getUserImgUrl() {
            return userImgUrl;
        }

        public void setUserImgUrl(String userImgUrl) {
            this.userImgUrl = userImgUrl;
        }

        public String getPrologueTitle() {
            return prologueTitle;
        }

        public void setPrologueTitle(String prologueTitle) {
            this.prologueTitle = prologueTitle;
        }
    }
}
