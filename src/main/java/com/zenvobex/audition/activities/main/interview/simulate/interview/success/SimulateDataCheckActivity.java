/*
 * Shows a fixed list of three interview modules and then, if a network connection is present,
 * reports a fixed answer location to the server while a six-second countdown runs. When the
 * countdown ends, the activity opens SimulateSuccessActivity and finishes. A lost connection, a
 * missing openid or a failed upload opens a dialog instead. The dialog cancels any pending
 * countdown message, and its button finishes the activity. The countdown lives in a static Handler
 * that holds the activity weakly and reschedules itself once a second. cancelCountdown removes its
 * pending messages by the what code.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview.success;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.model.BaseDataDto;
import com.zenvobex.audition.model.DataCheckDto;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.ui.adapter.DataCheckAdapter;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.activity.ActivityUtils;
import app.lib.core.util.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import me.jessyan.autosize.internal.CancelAdapt;

public class SimulateDataCheckActivity extends BaseAppCompatActivity implements CancelAdapt {
   /**
    * Created lazily on the first showNetworkErrorDialog call and reused after that. onDestroy
    * dismisses it if it exists.
    */
   private DialogHelper networkErrorDialog = null;
   @BindView(R.id.recycler_view_module)
   RecyclerView mRecyclerView = null;
   /**
    * Created in initListeners before any countdown or dialog path can use it. cancelCountdown
    * checks it for null.
    */
   private CountdownHandler countdownHandler = null;
   /**
    * The what code that marks countdown messages. removeMessages relies on it to cancel only
    * these.
    */
   private static final int COUNTDOWN_WHAT = 44444;

   @Override
   protected int getLayoutId() {
      return R.layout.activity_module_data_check1;
   }

   @Override
   protected void initListeners() {
      // Clears the ActivityUtils registry before this screen sets itself up.
      ActivityUtils.clear();
      mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
      // The adapter receives the three fixed entries built below.
      DataCheckAdapter adapter = new DataCheckAdapter(activity, R.layout.item_data_check, buildDataCheckList());
      mRecyclerView.setAdapter(adapter);
      countdownHandler = new CountdownHandler(this);
      adapter.notifyDataSetChanged();
      // Without a connection, neither the upload nor the countdown is started, so the dialog is
      // the only way out.
      if (!NetworkUtils.isNetworkConnected()) {
         showNetworkErrorDialog();
      } else {
         // The upload and the countdown run side by side. A failed upload stops the countdown
         // through showNetworkErrorDialog. A successful upload changes nothing, so the countdown
         // alone decides when to move on.
         uploadAnswerLocation();
         startCountdown();
      }
   }

   /**
    * The first message carries 6 and arrives after 1 s. The handler counts 6, 5, 4, 3, 2,
    * reposting each time, and on 1 it navigates. That is about 6 s in total.
    */
   private void startCountdown() {
      Message message = countdownHandler.obtainMessage();
      message.arg1 = 0;
      message.arg2 = 1;
      message.what = COUNTDOWN_WHAT;
      message.obj = 6;
      countdownHandler.sendMessageDelayed(message, 1000L);
   }

   /**
    * Builds three entries in a fixed order: video, voice, game. Each has a module code, an icon,
    * and cacheId and isMissing set to 0.
    */
   private List<DataCheckDto> buildDataCheckList() {
      List<DataCheckDto> dataCheckDtoList = new ArrayList<>();
      DataCheckDto aiVideoCheck = new DataCheckDto();
      aiVideoCheck.setModuleName("AI视频面试");
      aiVideoCheck.setModuleCode("ai_video");
      aiVideoCheck.setResId(R.mipmap.shipinmokuai);
      aiVideoCheck.setCacheId(0);
      aiVideoCheck.setIsMissing(0);
      DataCheckDto aiVoiceCheck = new DataCheckDto();
      aiVoiceCheck.setModuleName("语音评测");
      aiVoiceCheck.setModuleCode("ai_voice");
      aiVoiceCheck.setResId(R.mipmap.yuyinmokuai);
      aiVoiceCheck.setCacheId(0);
      aiVoiceCheck.setIsMissing(0);
      DataCheckDto aiGameCheck = new DataCheckDto();
      aiGameCheck.setModuleName("AI游戏评测");
      aiGameCheck.setModuleCode("ai_game");
      aiGameCheck.setResId(R.mipmap.youximokuai);
      aiGameCheck.setCacheId(0);
      aiGameCheck.setIsMissing(0);
      dataCheckDtoList.add(aiVideoCheck);
      dataCheckDtoList.add(aiVoiceCheck);
      dataCheckDtoList.add(aiGameCheck);
      return dataCheckDtoList;
   }

   private void showNetworkErrorDialog() {
      try {
         // Stops the countdown before the dialog appears, so the screen cannot move on to success
         // while the error is shown. Any exception raised while checking or dismissing a shown
         // dialog is caught and printed, and the method continues.
         cancelCountdown();
         if(networkErrorDialog.isMessageDialogShowing()){
            networkErrorDialog.dismissMessageDialog();
         }
      } catch (Exception e) {
         e.printStackTrace();
      }
      if (networkErrorDialog == null) {
         networkErrorDialog = new DialogHelper(activity);
      }
      // The button dismisses the dialog and finishes the activity. The -1 and false arguments are
      // passed through to DialogHelper unchanged.
      networkErrorDialog.showMessageDialog("", "您的网络已断开，请重新登录继续面试！", -1, false,
            "", null, "知道了", view -> {
               networkErrorDialog.dismissMessageDialog();
               finish();
            });
   }

   /**
    * Sends the cached interview identifiers together with a fixed question index, question id and
    * module code "txt". The request is signed and queued asynchronously.
    */
   private void uploadAnswerLocation() {
      Map<String, Object> map = new HashMap<>();
      map.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
      map.put("apId", AuditionCacheHelper.getString2(activity, "ap_id"));//网申Id
      map.put("jobId", AuditionCacheHelper.getInt2(activity, "job_id"));//职位Id
      map.put("interviewCode", AuditionCacheHelper.getString2(activity, "interview_code"));
      map.put("orderNo", AuditionCacheHelper.getString2(activity, "order_number"));//流水号
      map.put("applicantId", AuditionCacheHelper.getInt2(activity, "applicant_id"));//应聘者ID
      int questionIndex = 99;//默认 固定值
      map.put("questionIndex", questionIndex);
      String moduleCode = "txt";
      map.put("questionId", UUID.fromString("00000000-0000-0000-0000-000000000001"));//题目Id
      map.put("moduleCode", moduleCode);
      WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
      // The openid is part of the signature, so without it no request is sent and the error dialog
      // is shown.
      if (wxUserInfo == null
            || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
         showNetworkErrorDialog();
         return;
      }
      String url = AppConstants.VIRTUAL_SAVE_ANSWER_LOCATION_URL;
      String apiPath = "/api/virtual/saveusersanswerlocation";
      String apiV = "1.0.1";
      String signType = "md5";
      // The same timestamp goes into the signature and, as a string, into the request, so the two
      // always agree.
      long timestamp = System.currentTimeMillis();
      String sign = ApiSigner.signRequest(map, true, wxUserInfo.getOpenid(),
            "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                  "dynamic_secret"), apiPath, apiV, signType, timestamp);
      RequestUtils.enqueueRequest(apiPath, "" + timestamp, sign,
            url, map, new StringCallback() {
               @Override
               public void onSuccess(Response<String> response) {
                  // An empty body is treated the same as a transport error.
                  if (response == null || TextUtils.isEmpty(response.body())) {
                     showNetworkErrorDialog();
                     return;
                  }
                  LogUtils.debug("saveusersanswerlocation()" + response.body());
                  BaseDataDto baseDataDto = JsonUtils.fromJson(response.body(), BaseDataDto.class);
                  // A body that does not parse, or that reports isSuccess false, also shows the
                  // error dialog.
                  if (baseDataDto == null || !baseDataDto.isSuccess()) {
                     showNetworkErrorDialog();
                  }
               }

               @Override
               public void onError(Response<String> response) {
                  showNetworkErrorDialog();
               }
            });
   }

   @Override
   public boolean onKeyDown(int keyCode, KeyEvent event) {
      // Consumes only the ACTION_DOWN of the back key, so the user cannot back out during the
      // check. All other keys and actions reach the superclass.
      if (keyCode == KeyEvent.KEYCODE_BACK) {
         if (event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
         }
      }
      return super.onKeyDown(keyCode, event);
   }

   /**
    * Removes pending countdown messages. A message already being handled still runs to its end.
    */
   private void cancelCountdown() {
      if (countdownHandler != null) {
         countdownHandler.removeMessages(COUNTDOWN_WHAT);
      }
   }

   /**
    * Finishes after starting the next screen, so this check screen is not left on the back stack.
    */
   private void goToSuccess() {
      startActivity(new Intent(activity, SimulateSuccessActivity.class));
      finish();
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
      // Removes pending countdown messages so that no delayed message fires after this activity is
      // gone.
      cancelCountdown();
      if (networkErrorDialog != null) {
         networkErrorDialog.dismissMessageDialog();
      }
   }

   /**
    * Holds the activity through a WeakReference, so a delayed message does not keep a destroyed
    * activity in memory.
    */
   private static class CountdownHandler extends Handler {
      private final WeakReference<SimulateDataCheckActivity> activityRef;

      CountdownHandler(SimulateDataCheckActivity moduleActivity) {
         activityRef = new WeakReference<>(moduleActivity);
      }

      @Override
      public void handleMessage(@NonNull Message msg) {
         super.handleMessage(msg);
         SimulateDataCheckActivity activity = activityRef.get();
         // If the activity has already been collected, the message is dropped and the chain ends.
         if (activity == null){
            return;
         }
         if (msg.what == COUNTDOWN_WHAT) {
            // The count travels in obj as a boxed Integer and is cast back to int here.
            int value = (int) msg.obj;
            Message message = Message.obtain();
            message.arg1 = 0;
            message.arg2 = 1;
            message.what = COUNTDOWN_WHAT;
            message.obj = value - 1;
            // Values 6 to 2 post the next value one second later. A value of 1 stops the chain and
            // navigates.
            if (value > 1) {
               sendMessageDelayed(message, 1000);
            } else {
               activity.cancelCountdown();
               activity.goToSuccess();
            }
         }
      }
   }
}
