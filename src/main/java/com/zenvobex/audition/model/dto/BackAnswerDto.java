/*
 * Holds a question-and-answer reply: success and message, plus a list of DataBean entries. Each
 * entry keeps four Strings, a title, the question title, the answer content and an official reply,
 * that are stored and returned without processing. The list getter returns the stored list itself,
 * so it is null when none was set and shared with anyone else holding it.
 */
package com.zenvobex.audition.model.dto;

import java.util.List;

/**
 * 答疑返回数据
 */
public class BackAnswerDto {

    private boolean success;
    private String message;
    private List<DataBean> data;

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

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String title;
        private String questionTitle;
        private String answerContent;
        /**
         * Kept apart from answerContent, so an entry may have one, both or neither filled.
         */
        private String officialReply;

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

        public String getOfficialReply() {
            return officialReply;
        }

        public void setOfficialReply(String officialReply) {
            this.officialReply = officialReply;
        }
    }
}
