/*
 * Shows the version information screen: the installed version name, links to the privacy and
 * service agreements, a manual update check and a jump to the app market. A single debounced click
 * handler dispatches each tap by view id. The update check sends a signed request and parses the
 * reply into AppUpdateInfoDto. It then compares the server's version number with the installed
 * version name. Only when the server's version is higher does it clear old downloads and show the
 * update dialog. Both network actions first check connectivity through NetworkUtils.
 */
package com.zenvobex.audition.activities.main.mine.user;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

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
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.protocol.ProtocolActivity;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.dto.AppUpdateInfoDto;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.StringHelper;
import com.hjq.toast.ToastUtils;

import java.io.File;

import small.sleep.latte.ui.dialog.update.ApkDownloadConfig;
import small.sleep.latte.ui.dialog.update.UpdateDialogHelper;

/**
 * 版本更新/APP说明
 */
public class VersionUpdateActivity extends BaseActivity {

    @BindView(R.id.iv_user_layout_head)
    AppCompatImageView mCompatImageBack = null;

    @BindView(R.id.iv_user_layout_title)
    AppCompatTextView mTxtTitle = null;

    @BindView(R.id.tv_version_code)
    AppCompatTextView mTxtVersionCode = null;

    @BindView(R.id.parent_view_update_msg)
    View mParentView = null;

    /**
     * The view binding routes all five ids here, and the handler switches on the clicked view's
     * id.
     */
    @OnClick({R.id.iv_user_layout_head,
            R.id.tv_protection_user_info,// 隐私保护
            R.id.tv_service_protocol,// 服务协议
            R.id.sb_version_update,// 软件版本更新
            R.id.sb_go_score})// 给应用评分
    void onClickProtocolMsg(View view) {

        // A tap that AppManager judges too close to the previous one is ignored, so rapid taps do
        // not, for example, start two update checks.
        if (AppManager.getInstance().isFastClick()) {
            return;
        }

        switch (view.getId()) {

            case R.id.iv_user_layout_head:
                // Back calls finish() directly. Unlike the settings screen, this screen does not
                // push itself onto AppManager in initListeners.
                finish();
                break;

            case R.id.tv_protection_user_info:// 进入隐私保护政策说明
                // Both agreement links open ProtocolActivity, which is handed the matching URL
                // constant.
                ProtocolActivity.start(activity, AppConstants.PRIVACY_PROTOCOL_URL);
                break;

            case R.id.tv_service_protocol:// 进入服务协议
                ProtocolActivity.start(activity, AppConstants.SERVICE_PROTOCOL_URL);
                break;

            case R.id.sb_version_update:// 软件版本更新

                if (NetworkUtils.isNetworkConnected()) {
                    checkForUpdate();
                } else {
                    ToastUtils.show(R.string.string_net_work_connected);
                }
                break;
            case R.id.sb_go_score:// 前往评分(应用市场)

                if (NetworkUtils.isNetworkConnected()) {
                    openMarket();
                } else {
                    ToastUtils.show(R.string.string_net_work_connected);
                }
                break;
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_version_update_msg;
    }

    @Override
    protected void initListeners() {
        if (mParentView != null) {
            DisplayUtils.applyRelativeTitleBarParams(activity, mParentView);
        }
        mCompatImageBack.setVisibility(View.VISIBLE);
        mTxtTitle.setText("版本更新信息");
        // StringHelper builds the version label from the installed version name and the 版 suffix.
        mTxtVersionCode.setText(StringHelper.joinNonEmptyPair(AppManager.getInstance().getVersionName(), "版"));
    }

    /**
     * 检查应用程序是否有新版本
     */
    private void checkForUpdate() {
        // The loading dialog is shown before the openid check, so the early return below has to
        // dismiss it.
        showLoadingDialog("加载中...");
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            dismissLoadingDialog();
            return;
        }

        long timestamp = System.currentTimeMillis();
        // This endpoint takes no parameters, so null is both signed and sent as the parameter map.
        // The same timestamp goes to the signer and to the request.
        String sign = ApiSigner.signRequestWithStoredSecret(null, wxUserInfo.getOpenid(), "/api/setting/getappversionsinfo", timestamp);
        RequestUtils.enqueueRequest("/api/setting/getappversionsinfo", "" + timestamp, sign, AppConstants.APP_VERSIONS_INFO_URL, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                dismissLoadingDialog();
                // An empty or unparsable reply falls back to the same toast as the no-update case
                // instead of an error.
                if (response == null || TextUtils.isEmpty(response.body())) {
                    ToastUtils.show(R.string.string_app_new_version);
                    return;
                }
                LogUtils.logInfo("getappversionsinfo()" + response.body());
                AppUpdateInfoDto appUpdateInfoDto = JsonUtils.fromJson(response.body(), AppUpdateInfoDto.class);
                if (appUpdateInfoDto == null) {
                    ToastUtils.show(R.string.string_app_new_version);
                    return;
                }
                // A server-side failure, or a reply without a version number, shows the server's
                // own message and stops before any comparison.
                if (!appUpdateInfoDto.isSuccess()) {
                    ToastUtils.show(appUpdateInfoDto.getMessage());
                    return;
                }
                if (appUpdateInfoDto.getData() == null || TextUtils.isEmpty(appUpdateInfoDto.getData().getVersionNumber())) {
                    ToastUtils.show(appUpdateInfoDto.getMessage());
                    return;
                }

                // 新版本号 against 当前版本号, part by part. For example, "2.1" against "2.0" opens
                // the dialog, while equal values show the up-to-date toast.
                if (AppManager.compareVersions(appUpdateInfoDto.getData().getVersionNumber(), AppManager.getInstance().getVersionName()) > 0) {
                    //清除上次下载文件残留问题
                    try {
                        // Removes APK files left over from earlier downloads. A failure is only
                        // printed, so the update dialog still appears.
                        ActivityUtils.deleteFolder(new File(ActivityUtils.getExternalCachePath() + "/apk"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // The download directory is assigned after reset, so the value set here is the
                    // one in effect for this dialog.
                    ApkDownloadConfig.reset();
                    ApkDownloadConfig.downloadDir = "apk" + File.separator + "downApk";
                    // The version notes are reformatted for multi-line display before they are
                    // passed as the dialog description.
                    String desc = StringHelper.toMultiLine(appUpdateInfoDto.getData().getVersionContent());
                    // The dialog receives the server's isUpdate value and download URL unchanged,
                    // together with the app label and package name.
                    UpdateDialogHelper.showUpdateDialog(VersionUpdateActivity.this,
                            appUpdateInfoDto.getData().getIsUpdate(),
                            appUpdateInfoDto.getData().getUrl(), "壹面",
                            desc, "com.zenvobex.audition");
                } else {
                    ToastUtils.show(R.string.string_app_new_version);
                }
            }

            @Override
            public void onError(Response<String> response) {
                // A failed request shows the network toast and closes the loading dialog.
                ToastUtils.show(R.string.string_net_work_connected);
                dismissLoadingDialog();
            }
        });
    }

    // 打开应用市场中本应用的详情页。
    public void openMarket() {
        try {// 尝试打开 Android 市场应用程序  或出现异常
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (Exception e) {// market未安装。 告知用户。
            ToastUtils.show("未获取到您手机中Android应用市场");
            e.printStackTrace();
        }
    }
}
