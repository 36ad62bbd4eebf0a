/*
 * Hosts the app's two bottom tabs. It swaps an audition fragment and a user-center fragment inside
 * one container, and it starts the background work that runs while this screen lives. On setup it
 * registers with AppManager and asks for storage permissions. Once those are held and a network is
 * present, it asks the server for a newer version and shows an update dialog. The call listener
 * service, the upload manager and the dynamic secret manager start in initListeners and stop in
 * onDestroy. Leaving the app takes two back presses within two seconds.
 */
package com.zenvobex.audition.activities.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.RadioButton;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.AuditionDelegate;
import com.zenvobex.audition.activities.main.mine.UserCenterDelegate;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.StringHelper;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.dto.AppUpdateInfoDto;
import com.zenvobex.audition.service.CallListenerService;
import com.zenvobex.audition.service.UploadDataManager;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.service.DynamicSecretManager;
import com.hjq.toast.ToastUtils;

import app.ui.BaseAppCompatActivity;

import app.network.RequestUtils;
import app.network.JsonUtils;
import app.lib.core.util.file.ActivityUtils;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import java.util.List;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import small.sleep.latte.ui.dialog.update.ApkDownloadConfig;
import small.sleep.latte.ui.dialog.update.UpdateDialogHelper;

/**
 * 主 Activity
 */
public class MainActivity extends BaseAppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Assigned by MainActivity_ViewBinding along with its click listener, so it stays null until
     * binding has run.
     */
    @BindView(R.id.rb_nav_audition_item)
    RadioButton mRbAuditionItem = null;

    @BindView(R.id.rb_nav_mine_item)
    RadioButton mRbMineItem = null;

    private static final int PERMISSION_REQUEST_CODE = 101; // 申请权限码
    private FragmentManager fragmentManager = null;
    /**
     * switchTab handles only 0 and 2, so any other index hides every fragment and shows nothing.
     */
    private int currentTab = 0; // 当前页签：0-面试，2-我的
    /**
     * Created on the first switch to its tab and kept afterwards, so later switches show this
     * instance instead of adding a new one.
     */
    private AuditionDelegate auditionDelegate = null;
    private UserCenterDelegate userCenterDelegate = null;
    private String[] storagePermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };
    private Intent callListenerIntent = null;
    /**
     * Set by the first back press and cleared two seconds later by exitHandler; a second press
     * while it is true exits.
     */
    private boolean backPressedOnce;

    @OnClick(R.id.rb_nav_audition_item)
    void onClickAuditionItem() {
        // A click switches tabs only when the button is checked at that moment; otherwise it
        // returns without touching the fragments.
        if (!mRbAuditionItem.isChecked()) {
            return;
        }
        switchTab(0);
    }

    @OnClick(R.id.rb_nav_mine_item)
    void onClickMineItem() {
        if (!mRbMineItem.isChecked()) {
            return;
        }
        switchTab(2);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main;
    }

    @Override
    protected void initListeners() {
        AppManager.getInstance().pushActivity(activity);
        AuditionCacheHelper.setInBackground(this, false);
        // Both storage permissions must be held before the update check, because a newer version
        // leads to deleting the old apk folder and downloading to external storage. Without them
        // the request is made here, and onPermissionsGranted runs the check later.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            if (NetworkUtils.isNetworkConnected()) {
                // 检查更新
                checkAppUpdate();
            } else {
                ToastUtils.show(R.string.string_net_work_connected);
            }
        } else {
            EasyPermissions.requestPermissions(this, "壹面服务需要获取您的储存权限", PERMISSION_REQUEST_CODE, storagePermissions);
        }
        // The manager must be set before switchTab, which begins its transaction on it.
        fragmentManager = getSupportFragmentManager();
        // currentTab starts at 0, so the audition tab is shown first.
        switchTab(currentTab);
        // 启动通话监听后台服务
        startCallListenerService();
        // Each manager started here is stopped in onDestroy.
        UploadDataManager.getInstance().start();
        DynamicSecretManager.getInstance().start();
    }

    /**
     * 切换Tab
     *
     * @param index 页签索引
     */
    public void switchTab(int index) {
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Existing fragments are hidden first so that only the chosen one is visible after commit.
        hideFragments(fragmentTransaction, auditionDelegate, userCenterDelegate);
        currentTab = index;
        switch (index) {
            case 2:
                // The radio states are set here directly, so a programmatic switch keeps the
                // bottom bar in step with the shown fragment.
                checkMineTab();
                if (userCenterDelegate == null) {
                    userCenterDelegate = new UserCenterDelegate();
                    fragmentTransaction.add(R.id.main_container, userCenterDelegate);
                } else {
                    fragmentTransaction.show(userCenterDelegate);
                }
                break;
            case 0:
                checkAuditionTab();
                if (auditionDelegate == null) {
                    auditionDelegate = new AuditionDelegate();
                    fragmentTransaction.add(R.id.main_container, auditionDelegate);
                } else {
                    fragmentTransaction.show(auditionDelegate);
                }
                break;
        }
        fragmentTransaction.commit();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding to EasyPermissions routes the result to onPermissionsGranted or
        // onPermissionsDenied below.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Runs the same network-gated update check as initListeners, now that storage access is
        // granted.
        if (NetworkUtils.isNetworkConnected()) {
            // 检查更新
            checkAppUpdate();
        } else {
            ToastUtils.show(R.string.string_net_work_connected);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.show("请求未授权");
        // A permanently denied permission can only be changed in system settings, so the dialog
        // points there. Otherwise, if storage access is still missing, pending requests are
        // cancelled and the app finishes and restarts through AppManager.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build()
                    .show();
        } else {
            // 检测权限缺失情况
            if (!EasyPermissions.hasPermissions(this, storagePermissions)) {
                RequestUtils.cancelAllRequests();
                this.finish();
                AppManager.getInstance().restartApp(this);
            }
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler exitHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            backPressedOnce = false;
        }
    };

    /**
     * 版本检测更新
     */
    private void checkAppUpdate() {
        WXUserInfoParams userInfo = AuditionCacheHelper.getWxUserInfo(activity);
        // The openid is needed to sign the request, so without a stored one no check is made.
        if (userInfo == null || TextUtils.isEmpty(userInfo.getOpenid())) {
            return;
        }
        // 时间戳
        long timestamp = System.currentTimeMillis();
        // One timestamp reading is sent as a request value and also fed into the signature, so
        // both carry the same number.
        RequestUtils.enqueueRequest("/api/setting/getappversionsinfo", timestamp + "", ApiSigner.signRequestWithStoredSecret(null, userInfo.getOpenid(), "/api/setting/getappversionsinfo", timestamp), AppConstants.APP_VERSIONS_INFO_URL, null, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
                // Every guard below returns silently: an empty body, unparsable JSON, an
                // unsuccessful result or a missing version number each leave the app unchanged.
                if (response == null || TextUtils.isEmpty(response.body())) {
                    return;
                }
                AppUpdateInfoDto infoDto = JsonUtils.fromJson(response.body(), AppUpdateInfoDto.class);
                if (infoDto == null) {
                    return;
                }
                if (!infoDto.isSuccess()) {
                    return;
                }
                if (infoDto.getData() == null || TextUtils.isEmpty(infoDto.getData().getVersionNumber())) {
                    return;
                }
                // 获取当前APP版本号
                if (AppManager.compareVersions(infoDto.getData().getVersionNumber(), AppManager.getInstance().getVersionName()) > 0) {
                    // 删除之前下载的版本文件
                    try {
                        // Reached only when compareVersions puts the server version above the
                        // installed one. Old downloads under apk are removed first, and a failed
                        // delete is only logged, so the update still proceeds.
                        ActivityUtils.deleteFile(new File(ActivityUtils.getExternalStoragePath() + "/apk"));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // 设置下载目录
                    ApkDownloadConfig.reset();
                    // This is set after `reset` so the new download goes into the relative
                    // path `apk/downApk`.
                    ApkDownloadConfig.downloadDir = "apk" + File.separator + "downApk";
                    // The version content is turned into multi-line text for the dialog body;
                    // getIsUpdate and the download URL are passed straight to the dialog helper.
                    String desc = StringHelper.toMultiLine(infoDto.getData().getVersionContent());
                    UpdateDialogHelper.showUpdateDialog(MainActivity.this, infoDto.getData().getIsUpdate(), infoDto.getData().getUrl(), "壹面", desc, "com.zenvobex.audition");
                }
            }
        });
    }

    private void startCallListenerService() {
        // The intent is kept so that onDestroy can stop the same service.
        callListenerIntent = new Intent(this, CallListenerService.class);
        // 启动服务
        startService(callListenerIntent);
        // 处理 Android 8.0 和更高版本的服务
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            startForegroundService(callListenerIntent);
        } else {
            startService(callListenerIntent);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the key-down of back is intercepted; other keys and actions fall through to the
        // default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            handleBackPress();
            return false; // 返回 false 以阻止系统处理返回键
        }
        return super.onKeyDown(keyCode, event);
    }

    private void handleBackPress() {
        // The first press arms the flag and schedules the disarming message after 2000 ms. A press
        // before that cancels all requests, finishes this activity and restarts through
        // AppManager.
        if (!backPressedOnce) {
            backPressedOnce = true;
            ToastUtils.show("再次点击退出程序");
            exitHandler.sendEmptyMessageDelayed(0, 2000); // 2秒内再次点击
        } else {
            RequestUtils.cancelAllRequests();
            this.finish();
            AppManager.getInstance().restartApp(this);
        }
    }

    private void checkAuditionTab() {
        this.mRbAuditionItem.setChecked(true);
        this.mRbMineItem.setChecked(false);
    }

    private void checkMineTab() {
        this.mRbAuditionItem.setChecked(false);
        this.mRbMineItem.setChecked(true);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The intent is null if startCallListenerService never ran, so the stop is skipped then.
        if (callListenerIntent != null) {
            stopService(callListenerIntent);
        }
        UploadDataManager.getInstance().stop();
        DynamicSecretManager.getInstance().stop();
        // The cached dynamic secret is reset after its manager stops. The app is then flagged as
        // in background, the opposite of the false set in initListeners.
        AuditionCacheHelper.resetDynamicSecret();
        AuditionCacheHelper.setInBackground(this, true);
    }
}
