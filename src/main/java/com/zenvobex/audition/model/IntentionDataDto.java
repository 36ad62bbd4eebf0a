/*
 * Pairs one question id with an int answer; the answer reads 0 until setAnswer runs, and nothing
 * here limits its range.
 */
package com.zenvobex.audition.model;

/**
 * 意向确认答案
 */
public class IntentionDataDto {

    private String questionId;
    private int answer;

    public String getQuestionId() {
        return questionId;
    }

    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }

    public int getAnswer() {
        return answer;
    }

    public void setAnswer(int answer) {
        this.answer = answer;
    }
}
