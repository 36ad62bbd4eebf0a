/*
 * Marks the end of a formal interview: start() opens it with an empty bundle, and once the screen
 * is set up initListeners() registers it with AppManager, deletes the interview cache and
 * broadcasts completion. Its only control, back to home, finishes the screen through AppManager
 * when a network connection is present.
 */
package com.zenvobex.audition.activities.main.interview.module.success;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.event.InterviewSuccess;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import app.ui.BaseAppCompatActivity;

/**
 * 正式面试完成页：数据校验通过后打开。打开即清掉本次面试的缓存，并发出 InterviewSuccess 事件，
 * 面试首页据此清空面试码。
 */
public class InterviewSuccessActivity extends BaseAppCompatActivity {

   public static void start(Activity context) {
      Intent intent = new Intent(context, InterviewSuccessActivity.class);
      Bundle bundle = new Bundle();
      // The bundle carries no values.
      intent.putExtras(bundle);
      context.startActivity(intent);
   }

   @OnClick(R.id.tv_back_auditionhome)
   void onClickBackHome(View view) {
      // Repeated fast taps are ignored, so the screen is not finished twice.
      if (AppManager.getInstance().isFastClick()) {
         return;
      }
      // A switch on the view id with a single case; any other id does nothing.
      switch (view.getId()) {
         case R.id.tv_back_auditionhome:
            // Leaving requires a connection. When offline, the user stays here and sees a toast.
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
      return R.layout.activity_interview_success;
   }

   @Override
   protected void initListeners() {
      // Pushed to AppManager, so later finishActivity(activity) calls act on this screen.
      AppManager.getInstance().pushActivity(activity);
      // The data check has confirmed every answer on the server, so the interview is over.
      AuditionCacheHelper.clearInterviewCache(activity);
      // Posted after the cache is cleared, so receivers act on the cleared state.
      EventBus.getDefault().post(new InterviewSuccess(true));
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
      // Calls AppManager.finishActivity after super.onDestroy(), however the screen was closed.
      AppManager.getInstance().finishActivity(activity);
   }
}
