/*
 * Models one chat message with a sender avatar URL, text, a direction code and an optional list of
 * MultiBean entries. Each entry pairs a title, a question title and answer content with a color
 * flag. All members are unchecked getters and setters, so the list is stored by reference and may
 * be null.
 */
package com.zenvobex.audition.model.message;

import java.util.List;

/**
 * 答疑聊天消息
 * sendType: 0 received, 1 sent.
 */
public class AnswerMessageDto {

    private String headUrl;
    private String msg;
    /**
     * A plain int, so any value is accepted; only 0 and 1 carry the meaning given above, and a
     * fresh instance defaults to 0.
     */
    private int sendType;
    /**
     * Stored by reference, so changes a caller makes to the passed list show up here.
     */
    private List<MultiBean> multipleData;

    public String getHeadUrl() {
        return headUrl;
    }

    public void setHeadUrl(String headUrl) {
        this.headUrl = headUrl;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getSendType() {
        return sendType;
    }

    public void setSendType(int sendType) {
        this.sendType = sendType;
    }

    public List<MultiBean> getMultipleData() {
        return multipleData;
    }

    public void setMultipleData(List<MultiBean> multipleData) {
        this.multipleData = multipleData;
    }

    public static class MultiBean {

        private String title;
        private String questionTitle;
        private String answerContent;
        /**
         * Defaults to false, and only the setter changes it.
         */
        private boolean updateColor;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getQuestionTitle() {
            return questionTitle;
        }

        public void setQuestionTitle(String questionTitle) {
            this.questionTitle = questionTitle;
        }

        public String getAnswerContent() {
            return answerContent;
        }

        public void setAnswerContent(String answerContent) {
            this.answerContent = answerContent;
        }

        public boolean isUpdateColor() {
            return updateColor;
        }

        public void setUpdateColor(boolean updateColor) {
            this.updateColor = updateColor;
        }
    }
}
