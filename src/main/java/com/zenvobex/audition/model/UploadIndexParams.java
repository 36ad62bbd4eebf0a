/*
 * Carries a question id, a question index and a module code, all set once through the constructor;
 * there are no setters, so outside code cannot change them afterwards.
 */
package com.zenvobex.audition.model;

public class UploadIndexParams {
    private String questionId;
    private int questionIndex;
    private String moduleCode;
    public UploadIndexParams(String questionId,int questionIndex,String moduleCode){
        this.questionId = questionId;
        this.questionIndex = questionIndex;
        this.moduleCode = moduleCode;
    }

    public String getQuestionId() {
        return this.questionId;
    }

    public int getQuestionIndex() {
        return this.questionIndex;
    }

    public String getModuleCode() {
        return this.moduleCode;
    }
}
