/*
 * An immutable event that carries one show flag; the no-argument constructor leaves it false.
 */
package com.zenvobex.audition.model.event;

/**
 * 语音模块事件
 */
public class AiVoiceMessage {

    private boolean show;

    public AiVoiceMessage() {
    }

    public AiVoiceMessage(boolean show) {
        this.show = show;
    }

    public boolean isShow() {
        return show;
    }
}
