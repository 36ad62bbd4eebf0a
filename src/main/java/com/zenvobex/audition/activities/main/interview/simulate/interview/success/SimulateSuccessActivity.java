/*
 * Final screen of the simulated interview. On start it registers with AppManager and posts a
 * signed submit request built from cached interview identifiers. Only a response that parses and
 * reports success clears the simulate-interview cache and the ActivityUtils registry. Every
 * failure path returns without telling the user. The back-home button finishes the activity
 * through AppManager, but only while a network connection is present.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview.success;

import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.model.BaseDataDto;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.activity.ActivityUtils;
import app.lib.core.util.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class SimulateSuccessActivity extends BaseAppCompatActivity {
   @OnClick(R.id.tv_back_auditionhome)
   void onClickBackHome(View view) {
      // Quick repeated taps are ignored by AppManager's fast-click check before any other logic
      // runs.
      if (AppManager.getInstance().isFastClick()) {
         return;
      }
      // The switch has one case, which matches the only bound id.
      switch (view.getId()) {
         case R.id.tv_back_auditionhome:
            // When offline, the button shows a toast and the screen stays open.
            if (NetworkUtils.isNetworkConnected()) {
               AppManager.getInstance().finishActivity(activity);
            } else {
               ToastUtils.show(R.string.string_net_work_connected);
            }
            break;
      }
   }

   @Override
   protected int getLayoutId() {
      return R.layout.activity_simulate_interview_success;
   }

   @Override
   protected void initListeners() {
      // Registers with AppManager so that finishActivity can later close this screen.
      AppManager.getInstance().pushActivity(activity);
      submitInterview();
   }

   /**
    * Sends the same cached identifiers as the answer-location request, minus apId and the question
    * fields.
    */
   private void submitInterview() {
      Map<String, Object> map = new HashMap<>();
      map.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
      map.put("jobId", AuditionCacheHelper.getInt2(activity, "job_id"));//职位Id
      map.put("interviewCode", AuditionCacheHelper.getString2(activity, "interview_code"));
      map.put("orderNo", AuditionCacheHelper.getString2(activity, "order_number"));//流水号
      map.put("applicantId", AuditionCacheHelper.getInt2(activity, "applicant_id"));//应聘者ID
      WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
      // Without an openid the request cannot be signed, so the submit is skipped silently and the
      // cache is left in place.
      if (wxUserInfo == null
            || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
         return;
      }
      String url = AppConstants.VIRTUAL_INTERVIEW_SUBMIT_URL;
      String apiPath = "/api/virtual/interviewsubmit";
      String apiV = "1.0.1";
      String signType = "md5";
      long timestamp = System.currentTimeMillis();
      // The timestamp passed here is also sent as a string with the request, keeping the signature
      // and the request consistent.
      String sign = ApiSigner.signRequest(map, true, wxUserInfo.getOpenid(),
            "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                  "dynamic_secret"), apiPath, apiV, signType, timestamp);
      RequestUtils.enqueueRequest(apiPath, "" + timestamp, sign,
            url, map, new StringCallback() {
               @Override
               public void onSuccess(Response<String> response) {
                  // Empty bodies and error responses end here without clearing anything.
                  if (response == null || TextUtils.isEmpty(response.body())) {
                     return;
                  }
                  LogUtils.debug("simulateSuccess()" + response.body());
                  BaseDataDto baseDataDto = JsonUtils.fromJson(response.body(), BaseDataDto.class);
                  // The cache is cleared only after the server reports success, so a failed submit
                  // leaves the cached identifiers available.
                  if (baseDataDto == null || !baseDataDto.isSuccess()) {
                     return;
                  }
                  clearInterviewCache();
               }
            });
   }

   /**
    * Removes the simulate-interview entries through AuditionCacheHelper and then empties the
    * ActivityUtils registry.
    */
   private void clearInterviewCache() {
      AuditionCacheHelper.clearSimulateInterviewCache(activity);
      ActivityUtils.clear();
   }

   @Override
   protected void initImmersionBar() {
      super.initImmersionBar();
      ImmersionBar.with(this).fitsSystemWindows(true).statusBarColor(R.color.color_white)
            .statusBarDarkFont(true, 0.2f).init();
   }

   @Override
   protected void onDestroy() {
      super.onDestroy();
      // Hands the activity to AppManager's finishActivity again as it is destroyed, matching the
      // pushActivity call in initListeners.
      AppManager.getInstance().finishActivity(activity);
   }
}
