/*
 * An event with one refresh flag fixed at construction, which is false when built with the
 * no-argument constructor.
 */
package com.zenvobex.audition.model.event;

/**
 * 面试完成事件
 */
public class InterviewSuccess {

    private boolean refresh;

    public InterviewSuccess() {
    }

    public InterviewSuccess(boolean refresh) {
        this.refresh = refresh;
    }

    public boolean isRefresh() {
        return refresh;
    }
}
