/*
 * Uploads the position of the user's current answer in a simulated interview to the server.
 * uploadAnswerIndex first checks the caller's parameters and several identifiers cached through
 * AuditionCacheHelper, stopping at the first gap with onFailure or onInfoMissing. It then merges
 * the cached identifiers with the question fields into one map, signs that map with the openid
 * from the cached WXUserInfoParams and the cached dynamic secret, and enqueues it through
 * RequestUtils. The reply arrives later on a StringCallback, and only unsuccessful outcomes are
 * passed back to the caller. Callers get the single shared uploader through getInstance.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview.success;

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

import app.lib.core.util.log.LogUtils;
import app.network.JsonUtils;
import app.network.RequestUtils;

import java.util.HashMap;
import java.util.Map;

public class AnswerIndexUploader {

    /**
     * Private so that instances come only from getInstance.
     */
    private AnswerIndexUploader() {

    }

    /**
     * Holds the lazily created shared uploader; lock is the monitor used while creating it.
     */
    private static AnswerIndexUploader instance = null;
    private final static Object lock = new Object();

    /**
     * Creates the uploader on the first call and returns the same object afterwards. The second
     * null check inside the synchronized block stops a thread that waited on the lock from
     * building another instance.
     */
    public static AnswerIndexUploader getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null)
                    instance = new AnswerIndexUploader();
            }
        }

        return instance;
    }

    /**
     * Reports only the two non-success outcomes: onFailure for null params, a request error or an
     * unsuccessful reply, and onInfoMissing when a cached identifier or the openid is absent.
     * Nothing is called when the upload succeeds.
     */
    public interface UploadIndexCallback {
        void onFailure();

        void onInfoMissing();
    }

    /**
     * The callback may be null; every branch checks it before use, so passing null simply discards
     * the result.
     */
    public void uploadAnswerIndex(UploadIndexParams uploadIndexParams,
                                  final UploadIndexCallback uploadSimulateIndexCallback) {
        if (uploadIndexParams == null) {

            if (uploadSimulateIndexCallback != null) {
                uploadSimulateIndexCallback.onFailure();
            }

            return;
        }

        // The cached checks run in this fixed order and return at the first gap, so one call
        // reports at most one onInfoMissing. A string counts as missing when it is null or empty.
        if (TextUtils.isEmpty(AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                                                            "wx_uid"))) {

            if (uploadSimulateIndexCallback != null) {
                uploadSimulateIndexCallback.onInfoMissing();
            }

            return;
        }

        if (TextUtils.isEmpty(AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                                                            "ap_id"))) {

            if (uploadSimulateIndexCallback != null) {
                uploadSimulateIndexCallback.onInfoMissing();
            }

            return;
        }

        // Integer ids count as missing when zero or negative; for example, a cached job_id of 0
        // stops the upload here.
        if (AuditionCacheHelper.getInt2(InterviewApplication.getInstance(),
                                       "job_id") <= 0) {

            if (uploadSimulateIndexCallback != null) {
                uploadSimulateIndexCallback.onInfoMissing();
            }

            return;
        }

        if (AuditionCacheHelper.getInt2(InterviewApplication.getInstance(),
                                       "applicant_id") <=
            0) {

            if (uploadSimulateIndexCallback != null) {
                uploadSimulateIndexCallback.onInfoMissing();
            }

            return;
        }

        if (TextUtils.isEmpty(AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                                                            "interview_code"))) {

            if (uploadSimulateIndexCallback != null) {
                uploadSimulateIndexCallback.onInfoMissing();
            }

            return;
        }

        if (TextUtils.isEmpty(AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                                                            "order_number"))) {

            if (uploadSimulateIndexCallback != null) {
                uploadSimulateIndexCallback.onInfoMissing();
            }

            return;
        }

        // The cached values are read again here rather than reused from the checks. jobId and
        // applicantId go in as ints, the other cached values as strings, plus the three fields
        // taken from uploadIndexParams.
        Map<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("wxuId", AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                                                             "wx_uid"));
        paramsMap.put("apId", AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                                                            "ap_id"));
        paramsMap.put("jobId", AuditionCacheHelper.getInt2(InterviewApplication.getInstance(),
                                                          "job_id"));
        paramsMap.put("applicantId", AuditionCacheHelper.getInt2(InterviewApplication.getInstance(),
                                                                "applicant_id"));
        paramsMap.put("questionId", uploadIndexParams.getQuestionId());
        paramsMap.put("questionIndex", uploadIndexParams.getQuestionIndex());
        paramsMap.put("moduleCode", uploadIndexParams.getModuleCode());
        paramsMap.put("interviewCode", AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                                                                     "interview_code"));
        paramsMap.put("orderNo", AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                                                               "order_number"));

        // The openid is checked last, after the map is built; without it the request cannot be
        // signed, so the call ends in onInfoMissing.
        WXUserInfoParams wxUserInfoBean = AuditionCacheHelper.getWxUserInfo(InterviewApplication.getInstance());
        if (wxUserInfoBean != null && !TextUtils.isEmpty(wxUserInfoBean.getOpenid())) {
            // The same path is passed to enqueueRequest and into the signature, so the signed
            // method matches the request.
            String method = "/api/virtual/saveusersanswerlocation";

            // One timestamp is used both as the request's string timestamp and inside the
            // signature, keeping the two in agreement.
            long currentTimestamp = System.currentTimeMillis();
            RequestUtils.enqueueRequest(method, currentTimestamp + "", ApiSigner.signRequest(paramsMap,
                                                                                             true,
                                                                                             wxUserInfoBean.getOpenid(),
                                                                                             "YOUR_APP_KEY",
                                                                                             AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                                                                                                                           "dynamic_secret"),
                                                                                             method,
                                                                                             "1.0.1",
                                                                                             "md5",
                                                                                             currentTimestamp),
                                        AppConstants.VIRTUAL_SAVE_ANSWER_LOCATION_URL,
                                        paramsMap, new StringCallback() {
                        @Override
                        public void onSuccess(Response<String> response) {
                            // An absent response, or an empty string from response.body(), is treated
                            // as failure. Otherwise the string is logged and parsed as
                            // BaseDataDto.
                            if (response != null && !TextUtils.isEmpty(response.body())) {
                                LogUtils.log("uploadAnswerIndex()" + response.body());

                                // A body that parses to null, or whose isSuccess is false, is
                                // reported as failure; a successful reply ends here without
                                // calling the callback.
                                BaseDataDto baseDataDto = JsonUtils.fromJson(response.body(), BaseDataDto.class);
                                if (baseDataDto == null || !baseDataDto.isSuccess()) {
                                    if (uploadSimulateIndexCallback != null) {
                                        uploadSimulateIndexCallback.onFailure();
                                    }
                                }
                            } else {
                                if (uploadSimulateIndexCallback != null) {
                                    uploadSimulateIndexCallback.onFailure();
                                }
                            }
                        }

                        @Override
                        public void onError(Response<String> errorResponse) {
                            if (uploadSimulateIndexCallback != null) {
                                uploadSimulateIndexCallback.onFailure();
                            }
                        }
                    });
        } else {

            // Reached when the cached user info or its openid is missing; no request is sent in
            // that case.
            if (uploadSimulateIndexCallback != null) {
                uploadSimulateIndexCallback.onInfoMissing();
            }
        }

    }
}
