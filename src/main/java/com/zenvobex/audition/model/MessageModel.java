/*
 * Holds one page of messages: success and message, a list of DataBean entries, and a PageBean with
 * the total count over all pages. Each entry keeps an id, its text, a send time as an unparsed
 * String and an int read flag. The class does no work of its own; the getters hand back the stored
 * objects, the list included, and references stay null until set.
 */
package com.zenvobex.audition.model;

import java.util.List;

/**
 * 消息列表
 * page sits beside data in the response.
 */
public class MessageModel {

    private boolean success;
    private String message;
    private List<DataBean> data;
    private PageBean page;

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

    public PageBean getPage() {
        return page;
    }

    public void setPage(PageBean page) {
        this.page = page;
    }

    public static class PageBean {

        /**
         * Total over all pages, independent of how many entries data holds.
         */
        private int totalCount;

        public int getTotalCount() {
            return totalCount;
        }

        public void setTotalCount(int totalCount) {
            this.totalCount = totalCount;
        }
    }

    /**
     * isRead is an int flag.
     */
    public static class DataBean {

        private String id;
        private String msgContent;
        /**
         * Kept as a String, so any sorting or formatting by time needs the caller to parse it
         * first.
         */
        private String sendTime;
        private int isRead;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getMsgContent() {
            return msgContent;
        }

        public void setMsgContent(String msgContent) {
            this.msgContent = msgContent;
        }

        public String getSendTime() {
            return sendTime;
        }

        public void setSendTime(String sendTime) {
            this.sendTime = sendTime;
        }

        public int getIsRead() {
            return isRead;
        }

        public void setIsRead(int isRead) {
            this.isRead = isRead;
        }
    }
}
