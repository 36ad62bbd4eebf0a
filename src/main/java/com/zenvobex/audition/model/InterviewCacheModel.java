/*
 * Mutable holder that groups the values kept for one question: text to upload, a stored value, two
 * ids, a language code, timing values, a file path, a log id, a score and a list of intention
 * entries. It has no logic of its own. Each setter overwrites its field and each getter returns
 * that field unchanged.
 */
package com.zenvobex.audition.model;

import java.util.List;

/**
 * 存储问题文本结构
 */
public class InterviewCacheModel {
    private String uploadText;
    private String dbValue;
    /**
     * problemId is an int and questionid is a String; they are separate fields, and nothing here
     * keeps them in step.
     */
    private int problemId;
    private String questionid;
    private int language;
    /**
     * videoTime is held as a String while voiceTime is an int, and neither is converted to the
     * other.
     */
    private String videoTime;
    private String fileNamePath;
    private String logid;
    private String gameScore;
    /**
     * The setter keeps the caller's list reference rather than a copy, so later changes to that
     * list show through getIntentionDataDtoList; the field is null until set.
     */
    private List<IntentionDataDto> intentionDataDtoList;
    private int voiceTime;

    public int getVoiceTime() {
        return voiceTime;
    }

    public void setVoiceTime(int voiceTime) {
        this.voiceTime = voiceTime;
    }

    public List<IntentionDataDto> getIntentionDataDtoList() {
        return intentionDataDtoList;
    }

    public void setIntentionDataDtoList(List<IntentionDataDto> intentionDataDtoList) {
        this.intentionDataDtoList = intentionDataDtoList;
    }

    public String getGameScore() {
        return gameScore;
    }

    public void setGameScore(String gameScore) {
        this.gameScore = gameScore;
    }

    public int getLanguage() {
        return language;
    }

    public void setLanguage(int language) {
        this.language = language;
    }

    public String getUploadText() {
        return uploadText;
    }

    public void setUploadText(String uploadText) {
        this.uploadText = uploadText;
    }

    public String getDbValue() {
        return dbValue;
    }

    public void setDbValue(String dbValue) {
        this.dbValue = dbValue;
    }

    public int getProblemId() {
        return problemId;
    }

    public void setProblemId(int problemId) {
        this.problemId = problemId;
    }


    public String getQuestionid() {
        return questionid;
    }

    public void setQuestionid(String questionid) {
        this.questionid = questionid;
    }

    public String getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(String videoTime) {
        this.videoTime = videoTime;
    }

    public String getFileNamePath() {
        return fileNamePath;
    }

    public void setFileNamePath(String fileNamePath) {
        this.fileNamePath = fileNamePath;
    }

    public String getLogid() {
        return logid;
    }

    public void setLogid(String logid) {
        this.logid = logid;
    }
}
