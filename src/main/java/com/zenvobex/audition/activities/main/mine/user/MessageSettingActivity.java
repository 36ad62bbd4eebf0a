/*
 * Shows a switch for message notifications, seeds it from the cached "is_msgopen" value, and sends
 * each user toggle to the server, caching the new value only after the server reports success.
 * initListeners reads the cache into msgStatus and sets the switch. The switch listener from
 * initCallbacks updates msgStatus and calls submitMessageStatus, whose callback writes msgStatus
 * back to the cache. msgStatus is therefore shared between the toggle and the asynchronous reply.
 */
package com.zenvobex.audition.activities.main.mine.user;

import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.R;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.model.BaseDataDto;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.widget.SwitchButton;
import com.hjq.toast.ToastUtils;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseActivity;
import app.ui.util.DisplayUtils;
import app.lib.core.util.log.LogUtils;

import java.util.HashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

public class MessageSettingActivity extends BaseActivity implements CancelAdapt {
  @BindView(R.id.iv_user_layout_head)
  AppCompatImageView mCompatImageBack = null; //标题-返回

  @BindView(R.id.iv_user_layout_title)
  AppCompatTextView mTxtTitle = null;

  @BindView(R.id.sb_system_notification)
  SwitchButton sbButton;

  @BindView(R.id.parent_view_message)
  View mParentView = null;

  /**
   * -1 means no cached value; initListeners shows the switch off for it, the same as for 0.
   */
  private int msgStatus = -1;

  @Override
  protected int getLayoutId() {
    return R.layout.activity_message_management;
  }

  @OnClick(R.id.iv_user_layout_head)
  void onClickBack() {
    finish();
  }

  @Override
  protected void initListeners() {
    if (null != mParentView) {
      // Runs only when the parent view was bound, so a layout without it skips the title-bar
      // adjustment.
      DisplayUtils.applyTitleBarParams(activity, mParentView);
    }
    mCompatImageBack.setVisibility(View.VISIBLE);
    mTxtTitle.setText("消息通知管理");
    if(!TextUtils.isEmpty(AuditionCacheHelper.getString2(activity, "is_msgopen"))){
      // The cache holds a string such as "0" or "1"; a non-numeric string would make
      // Integer.valueOf throw NumberFormatException.
      msgStatus = Integer.valueOf(AuditionCacheHelper.getString2(activity, "is_msgopen"));
    }
    if(msgStatus == 1){
      sbButton.setChecked(true);
    }else{
      sbButton.setChecked(false);
    }
  }

  @Override
  protected void initCallbacks() {
    super.initCallbacks();
    sbButton.setOnCheckedChangeListener((view, isChecked) -> {
      // A toggle caught by the fast-click check, or made while offline, sends nothing, so the
      // switch can show a state that is neither sent nor cached.
      if(!AppManager.getInstance().isFastClick()){
        if (NetworkUtils.isNetworkConnected()) {
          if(isChecked){
            msgStatus = 1;
          }else{
            msgStatus = 0;
          }
          submitMessageStatus(msgStatus);
        } else {
          ToastUtils.show(R.string.string_net_work_connected);
        }
      }
    });
  }

  private void submitMessageStatus(int status){
    // The dialog is shown before the user check, so the early return below must dismiss it.
    showLoadingDialog("提交中...");
    Map<String, Object> map = new HashMap<String, Object>();
    map.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
    map.put("status", status);
    WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
    // Without stored user info that has an openid, the request cannot be signed and the toggle is
    // dropped silently.
    if (null == wxUserInfo || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
      dismissLoadingDialog();
      return;
    }
    LogUtils.info(JsonUtils.toJsonMap(map));
    /** 动态签名请求参数*/
    final long timestamp = System.currentTimeMillis();
    // The signature covers the body, openid, API path and this timestamp, and the same timestamp
    // is sent as a string, so both must come from this one value.
    String signString = ApiSigner.signRequestWithStoredSecret(map, wxUserInfo.getOpenid(),
    /*api*/"/api/setting/savemsgnotification",
        /*timestamp*/
        timestamp);
    RequestUtils.enqueueRequest(/*api*/"/api/setting/savemsgnotification", /*timestamp*/
        "" + timestamp, signString, AppConstants.SAVE_MSG_NOTIFICATION_URL, map, new StringCallback() {
          @Override
          public void onSuccess(Response<String> response) {
            dismissLoadingDialog();
            if (null == response || TextUtils.isEmpty(response.body())) {
              return;
            }
            LogUtils.info("savemsgnotification()" + response.body());
            BaseDataDto dataDto = JsonUtils.fromJson(response.body(), BaseDataDto.class);
            if (null == dataDto) {
              return;
            }
            if (dataDto.isSuccess()) {
              // Writes msgStatus, not the status argument; the two differ only if another toggle
              // changes msgStatus before this reply arrives.
              if(msgStatus == 0){
                AuditionCacheHelper.setString(activity, "is_msgopen", "0");
              }else{
                AuditionCacheHelper.setString(activity, "is_msgopen", "1");
              }
            } else {
                // A failed save leaves the cached value unchanged while the switch stays where the
                // user left it.
                ToastUtils.show(dataDto.getMessage());
            }
          }

          @Override
          public void onError(Response<String> response) {
            dismissLoadingDialog();
            ToastUtils.show(R.string.string_net_work_connected);
          }
        });
  }
}
