package com.zenvobex.audition.model.daobean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Generated;
import org.greenrobot.greendao.annotation.Id;

/**
 * 用户面试缓存
 */
@Entity
public class UserInterviewCacheBean {

    @Id(autoincrement = true)
    private Long id;
    private String userWxId;
    private String secretKey;
    private String questionId;//问题id
    private String uploadString;//上传数据字符串
    private int stringType;//字符串类型
    @Generated(hash = 1117075443)
    public UserInterviewCacheBean(Long id, String userWxId, String secretKey,
            String questionId, String uploadString, int stringType) {
        this.id = id;
        this.userWxId = userWxId;
        this.secretKey = secretKey;
        this.questionId = questionId;
        this.uploadString = uploadString;
        this.stringType = stringType;
    }
    @Generated(hash = 773384347)
    public UserInterviewCacheBean() {
    }
    public Long getId() {
        return this.id;
    }
    public void setId(Long id) {
        this.id = id;
    }
    public String getUserWxId() {
        return this.userWxId;
    }
    public void setUserWxId(String userWxId) {
        this.userWxId = userWxId;
    }
    public String getSecretKey() {
        return this.secretKey;
    }
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
    public String getQuestionId() {
        return this.questionId;
    }
    public void setQuestionId(String questionId) {
        this.questionId = questionId;
    }
    public String getUploadString() {
        return this.uploadString;
    }
    public void setUploadString(String uploadString) {
        this.uploadString = uploadString;
    }
    public int getStringType() {
        return this.stringType;
    }
    public void setStringType(int stringType) {
        this.stringType = stringType;
    }


}
