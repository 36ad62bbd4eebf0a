/*
 * Holds a list of notices, each a DataBean with a title and a description, together with a success
 * flag and a message. The list is whatever setData received, possibly null, and the class neither
 * copies nor checks it.
 */
package com.zenvobex.audition.model;

import java.util.List;

/**
 * 面试须知列表
 */
public class InstructionListModel {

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

    /**
     * Returns the stored list itself, so a change made through it is seen by every holder of this
     * model.
     */
    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    public static class DataBean {

        private String title;
        private String description;

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }
    }
}
