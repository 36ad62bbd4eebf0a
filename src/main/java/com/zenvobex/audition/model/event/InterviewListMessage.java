/*
 * An event that carries one refresh flag, set only at construction; the no-argument constructor
 * leaves it false.
 */
package com.zenvobex.audition.model.event;

/**
 * 面试记录刷新事件
 */
public class InterviewListMessage {

    private boolean refresh;

    public InterviewListMessage() {
    }

    public InterviewListMessage(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
