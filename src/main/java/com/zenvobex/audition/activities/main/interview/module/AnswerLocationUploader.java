/*
 * Reports to the server how far a user has got through the interview, posting cached session
 * identifiers plus question data to the save-answer-location endpoint. A lazily created singleton
 * offers two uploads: one for a given question and one that sends a fixed index of 99 for the
 * summary step. Each reads identifiers from AuditionCacheHelper, requires a cached WeChat openid
 * to sign the request through ApiSigner, and then enqueues an asynchronous request through
 * RequestUtils. Results reach the caller only through UploadCallback, and a successful server
 * reply calls neither method.
 */
package com.zenvobex.audition.activities.main.interview.module;

import android.text.TextUtils;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.model.BaseDataDto;
import com.zenvobex.audition.model.UploadIndexParams;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AuditionCacheHelper;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.lib.core.util.file.ActivityUtils;
import app.lib.core.util.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 答完题目，服务器记录用户答到第几道题
 */

public class AnswerLocationUploader {

    /**
     * Only failures are reported; a successful upload calls neither method, so callers must not
     * wait for a callback to continue.
     */
    public interface UploadCallback {
        void onRejected();//接口请求,后台理解上传的错误
        void onError();//网络请求错误的逻辑
    }

    /**
     * Created on the first getInstance call; lock ensures that concurrent first calls build just
     * one instance.
     */
    private static AnswerLocationUploader instance = null;
    private static final Object lock = new Object();

    private AnswerLocationUploader() {
    }

    public static AnswerLocationUploader getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new AnswerLocationUploader();
                }
            }
        }
        return instance;
    }

    /**
     * A null params ends the call with onRejected, while missing cached session data ends it with
     * onError; both happen before any network work.
     */
    public void uploadAnswerLocation(UploadIndexParams params, UploadCallback uploadModuleIndexCallback) {

        if (params == null) {
            if (uploadModuleIndexCallback != null) {
                uploadModuleIndexCallback.onRejected();
            }
            return;
        }

        // Filled only after every cached identifier passes the checks below. The first empty
        // string or non-positive int stops the call with onError, so no request is sent with
        // partial session data.
        Map<String, Object> map = new HashMap<>();

        //微信用户id
        if (TextUtils.isEmpty(AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "wx_uid"))) {
            if (uploadModuleIndexCallback != null) {
                uploadModuleIndexCallback.onError();
            }
            return;
        }

        //log_id
        if (TextUtils.isEmpty(AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "log_id"))) {
            if (uploadModuleIndexCallback != null) {
                uploadModuleIndexCallback.onError();
            }
            return;
        }

        //ap_id
        if (TextUtils.isEmpty(AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "ap_id"))) {
            if (uploadModuleIndexCallback != null) {
                uploadModuleIndexCallback.onError();
            }
            return;
        }

        //job_id
        if (AuditionCacheHelper.getInt2(InterviewApplication.getInstance(), "job_id") <= 0) {
            if (uploadModuleIndexCallback != null) {
                uploadModuleIndexCallback.onError();
            }
            return;
        }

        //applicant_id
        if (AuditionCacheHelper.getInt2(InterviewApplication.getInstance(), "applicant_id") <= 0) {
            if (uploadModuleIndexCallback != null) {
                uploadModuleIndexCallback.onError();
            }
            return;
        }


        // The values are read from the cache again here rather than reused from the checks above.
        map.put("wxuId", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "wx_uid"));
        map.put("logId", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "log_id"));
        map.put("apId", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "ap_id"));
        map.put("jobId", AuditionCacheHelper.getInt2(InterviewApplication.getInstance(), "job_id"));
        map.put("applicantId", AuditionCacheHelper.getInt2(InterviewApplication.getInstance(), "applicant_id"));


        map.put("questionId", params.getQuestionId());
        map.put("questionIndex", params.getQuestionIndex());
        map.put("moduleCode", params.getModuleCode());

        LogUtils.debug(params.getModuleCode() + "\n" + params.getQuestionId() + "questionIndex = " + params.getQuestionIndex());
        // The log line joins questionId and questionIndex with no separator, so question 12 at
        // index 3 appears as "123".
        ActivityUtils.writeLog(params.getQuestionId() + params.getQuestionIndex() + "/api/interview/saveusersanswerlocation" + JsonUtils.toJsonMap(map) + "\n");


        // The openid is the signing input; without it no signature can be built, so the call
        // reports onError after the map has already been logged.
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(InterviewApplication.getInstance());

        if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            if (uploadModuleIndexCallback != null) {
                uploadModuleIndexCallback.onError();
            }
            return;
        }

        // One timestamp feeds both the string argument and the signature, so the two carry the
        // same value.
        long timestamp = System.currentTimeMillis();

        // The request is queued and returns at once; the callbacks below run later, after this
        // method has returned.
        RequestUtils.enqueueRequest("/api/interview/saveusersanswerlocation", "" + timestamp, ApiSigner.signRequestWithStoredSecret(map, wxUserInfo.getOpenid(), "/api/interview/saveusersanswerlocation", timestamp), AppConstants.SAVE_ANSWER_LOCATION_URL, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                // An empty or missing body counts as a server-side refusal (onRejected), not a
                // network error.
                if (response == null || TextUtils.isEmpty(response.body())) {
                    ActivityUtils.writeLog(params.getModuleCode() + "  " + params.getQuestionId() + "onError () 请求返回数据为空" + params.getQuestionIndex() + "/api/interview/saveusersanswerlocation" + "\n");
                    if (uploadModuleIndexCallback != null) {
                        uploadModuleIndexCallback.onRejected();
                    }
                    return;
                }

                LogUtils.debug("uploadAnswerIndex()" + response.body());
                ActivityUtils.writeLog(params.getModuleCode() + "  " + params.getQuestionId() + " " + params.getQuestionIndex() + "/api/interview/saveusersanswerlocation" + response.body() + "\n");

                BaseDataDto baseDataDto = JsonUtils.fromJson(response.body(), BaseDataDto.class);
                // A body that does not parse, or parses with isSuccess false, leads to onRejected.
                // A successful result falls through with no callback.
                if (baseDataDto == null || !baseDataDto.isSuccess()) {//请求错误
                    ActivityUtils.writeLog(params.getModuleCode() + "  " + params.getQuestionId() + "   onError ()" + params.getQuestionIndex() + "/api/interview/saveusersanswerlocation" + response.body() + "\n");
                    if (uploadModuleIndexCallback != null) {
                        uploadModuleIndexCallback.onRejected();
                    }
                }
            }

            // Failures at the transport level map to onError, which keeps them separate from
            // refusals by the server.
            @Override
            public void onError(Response<String> response) {
                ActivityUtils.writeLog(params.getModuleCode() + "  " + params.getQuestionId() + "   onError ()" + params.getQuestionIndex() + "/api/interview/saveusersanswerlocation" + response.body() + "\n");
                if (uploadModuleIndexCallback != null) {
                    uploadModuleIndexCallback.onError();
                }
            }
        });
    }


    /**
     * Unlike uploadAnswerLocation, this method does not check the cached identifiers: empty
     * strings or zeros are sent as they are. It takes no params, so questionId and moduleCode are
     * left out of the map.
     */
    public void uploadSummaryLocation(UploadCallback callback) {

        Map<String, Object> map = new HashMap<>();

        map.put("wxuId", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "wx_uid"));
        map.put("logId", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "log_id"));
        map.put("apId", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "ap_id"));
        map.put("jobId", AuditionCacheHelper.getInt2(InterviewApplication.getInstance(), "job_id"));
        map.put("applicantId", AuditionCacheHelper.getInt2(InterviewApplication.getInstance(), "applicant_id"));

        // The fixed index 99 marks the summary step in place of a real question position.
        map.put("questionIndex", 99);

        ActivityUtils.writeLog("99" + "/api/interview/saveusersanswerlocation" + JsonUtils.toJsonMap(map) + "\n");

        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(InterviewApplication.getInstance());
        // The openid is the only precondition checked here; without it the method reports onError
        // and sends nothing.
        if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            if (callback != null) {
                callback.onError();
            }
            return;
        }

        long timestamp = System.currentTimeMillis();
        RequestUtils.enqueueRequest("/api/interview/saveusersanswerlocation", "" + timestamp, ApiSigner.signRequestWithStoredSecret(map, wxUserInfo.getOpenid(), "/api/interview/saveusersanswerlocation", timestamp), AppConstants.SAVE_ANSWER_LOCATION_URL, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {

                // Here an empty body is dropped silently and no callback fires, whereas
                // uploadAnswerLocation reports onRejected in the same case.
                if (response == null || TextUtils.isEmpty(response.body())) {
                    return;
                }
                ActivityUtils.writeLog("99" + "/api/interview/saveusersanswerlocation" + response.body() + "\n");
                LogUtils.debug("saveusersanswerlocation" + "()" + response.body());

                BaseDataDto baseDataDto = JsonUtils.fromJson(response.body(), BaseDataDto.class);
                // A refusal by the server is reported as onError here, so this method never calls
                // onRejected.
                if (baseDataDto == null || !baseDataDto.isSuccess()) {
                    if (callback != null) {
                        callback.onError();
                    }
                    return;
                }
            }

            @Override
            public void onError(Response<String> response) {
                // The whole response object is logged here, not its body as in
                // uploadAnswerLocation.
                ActivityUtils.writeLog("99" + "/api/interview/saveusersanswerlocation" + " onError" + response + "\n");
                if (callback != null) {
                    callback.onError();
                }
            }
        });
    }





}
