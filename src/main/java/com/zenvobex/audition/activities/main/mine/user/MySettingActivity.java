/*
 * Shows the user settings screen and sends taps on its back button and its message-management,
 * version and logout rows through one debounced handler. initListeners registers the activity with
 * AppManager, builds the confirm dialog and sets up the title bar. onResume re-reads whether
 * notifications are enabled, and that flag decides whether the message row opens
 * MessageSettingActivity or the system app-details page. Logout runs from a confirm dialog to a
 * signed request. Only when the server reports success does it wipe cached user data and jump to
 * the login screen.
 */
package com.zenvobex.audition.activities.main.mine.user;

import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.app.NotificationManagerCompat;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseActivity;
import app.lib.core.util.file.ActivityUtils;
import app.ui.util.DisplayUtils;
import app.lib.core.util.log.LogUtils;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.login.LoginDelegate;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.model.BaseDataDto;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.InterviewCacheManager;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.widget.SettingBar;
import com.hjq.toast.ToastUtils;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

/**
 * 设置Activity
 */
public class MySettingActivity extends BaseActivity {

    @BindView(R.id.iv_user_layout_head)
    AppCompatImageView mCompatImageBack = null;

    @BindView(R.id.iv_user_layout_title)
    AppCompatTextView mTxtTitle = null;

    @BindView(R.id.parent_view_setting)
    View mParentView = null;

    /**
     * Set in initListeners and used by showLogoutDialog for both the prompt and its cancel action.
     */
    private DialogHelper confirmDialog = null;

    @BindView(R.id.sb_message_management)
    SettingBar mSbMessageManagement = null;

    /**
     * Cached by onResume from NotificationManagerCompat. The message-management tap reads this
     * value instead of querying again, so it reflects the state at the last resume.
     */
    private boolean notificationEnabled = false;

    /**
     * The view binding wires all four ids to this one method, and the switch below picks the
     * action from the clicked view's id.
     */
    @OnClick({R.id.iv_user_layout_head,
            R.id.sb_exit_audition,
            R.id.sb_message_management,
            R.id.sb_version_update_message})
    void onClickSetting(View view) {
        // A tap that AppManager judges too close to the previous one is dropped, so a double tap
        // does not, for example, open two VersionUpdateActivity screens.
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        switch (view.getId()) {

            case R.id.iv_user_layout_head:// 返回
                AppManager.getInstance().finishActivity(activity);
                break;

            case R.id.sb_version_update_message:// 程序版本
                startActivity(new Intent(activity, VersionUpdateActivity.class));
                break;

            case R.id.sb_message_management:// 消息管理
                // When notifications are off, the user is sent to the system app-details page
                // instead. On return, onResume refreshes both this flag and the row label.
                if (notificationEnabled) {
                    startActivity(new Intent(activity, MessageSettingActivity.class));
                } else {
                    openAppSettings();
                }
                break;

            case R.id.sb_exit_audition:// 退出登录

                // Local data is only cleared after the server call succeeds, so an offline tap
                // just shows the network toast and never opens the dialog.
                if (NetworkUtils.isNetworkConnected()) {
                    showLogoutDialog();
                } else {
                    ToastUtils.show(R.string.string_net_work_connected);
                }
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_setting;
    }

    @Override
    protected void initListeners() {
        // Registers this activity with AppManager, whose finishAllActivities call at the end of a
        // successful logout closes the screens it tracks.
        AppManager.getInstance().pushActivity(activity);
        confirmDialog = new DialogHelper(activity);
        if (mParentView != null) {
            DisplayUtils.applyTitleBarParams(activity, mParentView);
        }
        mCompatImageBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("我的设置");
    }

    // 显示退出登录(logout)对话框
    private void showLogoutDialog() {
        // The confirm action shows the loading dialog and starts logout. logout dismisses that
        // dialog on each of its paths, including the early return when no openid is cached.
        confirmDialog.showMessageDialog(
                "您确定要退出登录?",
                "",
                -1,
                false,
                "取消",
                view -> confirmDialog.dismissMessageDialog(),
                "退出",
                view -> {
                    showLoadingDialog("退出中...");
                    logout();
                });
    }

    /**
     * 退出登录(logout)
     */
    private void logout() {
        // The only request parameter is the cached WeChat user id under the key wxuId. The same
        // map is passed to the signer and to the request.
        Map<String, Object> map = new HashMap<String, Object>();
        map.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        // Without an openid the request cannot be signed, so the call is abandoned silently after
        // closing the loading dialog.
        if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            dismissLoadingDialog();
            return;
        }

        // One timestamp feeds both the signature and the request, so the value that is signed is
        // exactly the value that is sent.
        long timestamp = System.currentTimeMillis();
        String sign = ApiSigner.signRequestWithStoredSecret(map, wxUserInfo.getOpenid(), "/api/login/logout", timestamp);

        RequestUtils.enqueueRequest("/api/login/logout", "" + timestamp, sign, AppConstants.LOGOUT_URL, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                // An empty or unparsable body is handled like a network failure, and all local
                // data is left intact.
                if (response == null || TextUtils.isEmpty(response.body())) {
                    ToastUtils.show(R.string.string_net_work_connected);
                    return;
                }
                LogUtils.logInfo("logout()" + response.body());
                BaseDataDto baseDataDto = JsonUtils.fromJson(response.body(), BaseDataDto.class);
                if (baseDataDto == null) {
                    ToastUtils.show(R.string.string_net_work_connected);
                    return;
                }

                // 成功退出登录
                if (baseDataDto.isSuccess()) {
                    // 显示退出信息
                    ToastUtils.show(baseDataDto.getMessage());

                    // 删除微信第三方登录
                    InterviewApplication.umShareAPI.deleteOauth(activity, SHARE_MEDIA.WEIXIN, null);

                    // 删除用户信息
                    AuditionCacheHelper.clearUserData(activity);
                    // The interview cache manager, internal cache, dynamic secret, interview
                    // caches, simulated-interview caches, external cache and app data are cleared
                    // in turn.
                    InterviewCacheManager.getInstance(InterviewApplication.getInstance()).deleteAll();
                    ActivityUtils.clearInternalCache();

                    AuditionCacheHelper.resetDynamicSecret();
                    AuditionCacheHelper.clearInterviewCache(activity);
                    AuditionCacheHelper.clearSimulateInterviewCache(activity);
                    ActivityUtils.clearExternalCache();

                    ActivityUtils.clearAppData();

                    // 重置微信用户信息
                    WXUserInfoParams wxUserInfo = new WXUserInfoParams();
                    // An empty WXUserInfoParams is saved instead of nothing, so later reads get an
                    // object back. The openid checks in logout and checkForUpdate then decide
                    // whether to go on.
                    AuditionCacheHelper.saveWxUserInfo(activity, wxUserInfo);
                    AuditionCacheHelper.setBoolean(activity, "on_click_audition", false);
                    AuditionCacheHelper.setString(activity, "select_image_type", "");

                    // 清除内存数据
                    InterviewApplication.lastErrorCode = -1;
                    // The in-memory user copies live in static fields on the application class and
                    // outlast this activity, so they are reset here as well.
                    InterviewApplication.cachedUserId = "";
                    InterviewApplication.cachedUserName = "";

                    // 跳转到登录界面
                    LoginDelegate.start(activity);
                    // The login screen is started first, and then the activities tracked by
                    // AppManager are finished.
                    AppManager.getInstance().finishAllActivities();
                } else {
                    ToastUtils.show(baseDataDto.getMessage());
                }
            }

            // A transport failure only closes the loading dialog and shows the network toast;
            // nothing is cleared.
            @Override
            public void onError(Response<String> response) {
                dismissLoadingDialog();
                ToastUtils.show(R.string.string_net_work_connected);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 更新通知权限状态
        NotificationManagerCompat notification = NotificationManagerCompat.from(activity);
        // Re-read on every resume, so turning notifications on in system settings and coming back
        // updates both the flag and the 未开启 label.
        notificationEnabled = notification.areNotificationsEnabled();
        if (notificationEnabled) {
            mSbMessageManagement.setRightText("");
        } else {
            mSbMessageManagement.setRightText("未开启");
        }
    }

    // 打开应用程序设置
    private void openAppSettings() {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        // The package-scheme URI makes ACTION_APPLICATION_DETAILS_SETTINGS open this app's own
        // details page, where notifications can be switched on.
        intent.setData(Uri.fromParts("package", getApplicationContext().getPackageName(), null));
        startActivity(intent);
    }
}
