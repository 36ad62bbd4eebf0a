/*
 * Shows the server's per-module completeness check for the current interview and waits up to a
 * minute for missing modules to clear before moving on to the success screen. initListeners fills
 * the list from one signed request. If every module is complete it opens the success screen after
 * about two seconds; otherwise it starts a one-second countdown run by CountdownHandler. Each tick
 * polls the local interview cache, and once that cache is empty it fires a second request whose
 * outcome returns through remoteCheckStatus and checkStarted. Failures end in a single dialog
 * whose button closes the screen.
 */
package com.zenvobex.audition.activities.main.interview.module.success;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import lib.http.client.callback.HttpCallback;
import lib.http.client.model.HttpResponse;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.AnswerLocationUploader;
import com.zenvobex.audition.model.DataCheckDto;
import com.zenvobex.audition.model.ReturnDataCheckDto;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.ui.adapter.DataCheckAdapter;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.InterviewCacheManager;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.ViewUtils;
import com.gyf.immersionbar.ImmersionBar;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.file.ActivityUtils;
import app.lib.core.util.log.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

public class ModuleDataCheckActivity1 extends BaseAppCompatActivity implements CancelAdapt {
    /**
     * The what value of tick messages. cancelCountdown removes only messages with this value, so
     * the delayed success jump posted as a runnable survives it and is cleared only in onDestroy.
     */
    private static final int MSG_COUNTDOWN = 33333;

    /**
     * Created on first use and then reused; showNetworkErrorDialog checks whether it is already
     * showing, so several failures raise only one dialog at a time.
     */
    private DialogHelper networkDialog = null;
    @BindView(R.id.recycler_view_module)
    RecyclerView mRecyclerView = null;
    private DataCheckAdapter adapter = null;
    private List<DataCheckDto> dataCheckList = null;
    private CountdownHandler countdownHandler = null;
    /**
     * Set by the handler once the local cache is found empty; until then the remote status is not
     * acted on.
     */
    private boolean checkStarted = false;
    @BindView(R.id.tv_upload_error)
    AppCompatTextView mTxtUploadError = null;
    @BindView(R.id.tv_module_back)
    AppCompatTextView mTxtModuleBack = null;
    /** 远程校验状态：-1=未开始，1=校验中，2=全部完整，3=缺失或请求失败 */
    private int remoteCheckStatus = -1;

    /**
     * Opens this screen with an empty extras bundle; no arguments are passed.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, ModuleDataCheckActivity1.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Besides the error dialog, this text view is the only way out, because onKeyDown swallows the
     * hardware back key.
     */
    @OnClick({R.id.tv_module_back,})
    void onBackHomeClick(View view) {
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_module_back: {
                finish();
            }
            break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_module_data_check1;
    }

    @Override
    protected void initListeners() {
        // The same list object is handed to the adapter, and requestModuleDataCheck clears and
        // refills it rather than replacing it.
        this.dataCheckList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(activity));
        adapter = new DataCheckAdapter(activity, R.layout.item_data_check, dataCheckList);
        mRecyclerView.setAdapter(adapter);

        // Must exist before any request is sent, since the success callback uses it for both the
        // countdown and the delayed jump.
        this.countdownHandler = new CountdownHandler(this);

        this.adapter.notifyDataSetChanged();

        // Without a connection nothing is requested, and the dialog's button closes the screen.
        if (!NetworkUtils.isNetworkConnected()) {
            cancelCountdown();
            showNetworkErrorDialog();
            return;
        }

        // Runs alongside the module check; its failures stop ticks and raise the dialog but do not
        // stop the request below from being sent.
        AnswerLocationUploader.getInstance().uploadSummaryLocation(
                new AnswerLocationUploader.UploadCallback() {
                    @Override
                    public void onError() {
                        cancelCountdown();
                        showNetworkErrorDialog();
                    }

                    @Override
                    public void onRejected() {
                        cancelCountdown();
                        showNetworkErrorDialog();
                    }
                });



        requestModuleDataCheck();

        // The cached interview records for the stored user and interview code are only written to
        // the log here; any exception is caught so setup goes on.
        try {
            List<UserInterviewCacheBean> result = InterviewCacheManager.getInstance(InterviewApplication.getInstance())
                    .queryByUserAndSecret(AuditionCacheHelper.getString2(activity, "wx_uid"), AuditionCacheHelper.getString2(activity, "interview_code"));
            if (result != null && result.size() > 0) {
                ActivityUtils.appendLog("UserInterviewCacheBean()" + JsonUtils.toJsonList(result) + "\n");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void startCountdown() {
        Message message = countdownHandler.obtainMessage();
        message.arg1 = 0;
        message.arg2 = 1;
        message.what = MSG_COUNTDOWN;
        // Starting count: ticks run from 60 down to 1 at one-second spacing, about a minute in
        // all, and the cache is polled on 60, 57, and so on down to 3.
        message.obj = 60;
        countdownHandler.sendMessageDelayed(message, 1000);
    }

    /**
     * Returns false on null or empty data, so an empty answer never counts as complete; otherwise
     * true only if every module has isMissing equal to 0, e.g. values 0, 0, 1 give false.
     */
    private boolean allDataComplete(List<ReturnDataCheckDto.DataBean> data) {
        if (data == null || data.size() == 0) {
            return false;
        }

        boolean checkState = true;
        for (ReturnDataCheckDto.DataBean bean : data) {
            if (bean.getIsMissing() != 0) {
                checkState = false;
            }
        }
        return checkState;
    }

    /**
     * An empty or null query result for the stored user id and interview code is taken to mean the
     * cached answers have been cleared.
     */
    private boolean isCacheEmpty() {
        List<UserInterviewCacheBean> result = InterviewCacheManager.getInstance(InterviewApplication.getInstance())
                .queryByUserAndSecret(AuditionCacheHelper.getString2(activity, "wx_uid"), AuditionCacheHelper.getString2(activity, "interview_code"));
        if (result == null || result.size() == 0) {
            return true;
        }

        return false;
    }

    /**
     * Sends the same signed request as requestModuleDataCheck but only records the outcome in
     * remoteCheckStatus for the handler to read; the list is not refreshed. An empty body, a
     * failed or unparsable answer, an empty data list, any incomplete module and any HTTP error
     * all map to 3.
     */
    private void requestDataStatus() {
        Map<String, Object> params = new HashMap<>();
        params.put("interViewCode", AuditionCacheHelper.getString2(activity, "interview_code"));
        params.put("logId", AuditionCacheHelper.getString2(activity, "log_id"));

        WXUserInfoParams wxUserInfo =  AuditionCacheHelper.getWxUserInfo(activity);
        // Without an openid nothing can be signed, so the check ends with the dialog and the
        // status stays -1.
        if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            cancelCountdown();
            showNetworkErrorDialog();
            return;
        }

        // One timestamp feeds both the text sent with the request and the signature, so the two
        // always agree.
        long timestamp = System.currentTimeMillis();
        remoteCheckStatus = 1;
        RequestUtils.enqueueRequest("/api/interview/checkinterviewinfodata", "" + timestamp,
                ApiSigner.signRequestWithStoredSecret(params, wxUserInfo.getOpenid(), "/api/interview/checkinterviewinfodata", timestamp),
                AppConstants.CHECK_INTERVIEW_INFO_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                if (response == null || TextUtils.isEmpty(response.getBody())) {
                    remoteCheckStatus = 3;
                    return;
                }

                LogUtils.logDebug("checkModuleDataStatus()" + response.getBody());
                ActivityUtils.appendLog("\ncheckDataStatus()" + response.getBody() + "\n");
                ReturnDataCheckDto dto = JsonUtils.fromJson(response.getBody(), ReturnDataCheckDto.class);
                if (dto == null || !dto.isSuccess()) {
                    remoteCheckStatus = 3;
                    return;
                }

                if (dto.getData() == null || dto.getData().size() == 0) {
                    remoteCheckStatus = 3;
                    return;
                }

                if (allDataComplete(dto.getData())) {
                    remoteCheckStatus = 2;
                } else {
                    remoteCheckStatus = 3;
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                remoteCheckStatus = 3;
            }
        });
    }

    /**
     * Fetches the module list, converts it for display, then picks the countdown if some module is
     * missing or a delayed jump to the success screen if all are complete. Every failure path
     * stops ticks and shows the dialog.
     */
    private void requestModuleDataCheck() {
        Map<String, Object> params = new HashMap<>();
        params.put("interViewCode", AuditionCacheHelper.getString2(activity, "interview_code"));
        params.put("logId", AuditionCacheHelper.getString2(activity, "log_id"));

        WXUserInfoParams wxUserInfo =  AuditionCacheHelper.getWxUserInfo(activity);
        if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            cancelCountdown();
            showNetworkErrorDialog();
            return;
        }

        long timestamp = System.currentTimeMillis();
        RequestUtils.enqueueRequest("/api/interview/checkinterviewinfodata", "" + timestamp,
                ApiSigner.signRequestWithStoredSecret(params, wxUserInfo.getOpenid(), "/api/interview/checkinterviewinfodata", timestamp),
                AppConstants.CHECK_INTERVIEW_INFO_URL, params, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                if (response == null || TextUtils.isEmpty(response.getBody())) {
                    cancelCountdown();
                    showNetworkErrorDialog();
                    return;
                }
                LogUtils.logDebug("checkModuleDataStatus()" + response.getBody());
                ActivityUtils.appendLog("checkModuleDataStatus()" + response.getBody() + "\n");
                ReturnDataCheckDto dto = JsonUtils.fromJson(response.getBody(), ReturnDataCheckDto.class);
                if (dto == null || !dto.isSuccess()) {
                    cancelCountdown();
                    showNetworkErrorDialog();
                    return;
                }

                if (dto.getData() == null || dto.getData().size() == 0) {
                    cancelCountdown();
                    showNetworkErrorDialog();
                    return;
                }
                // Cleared and refilled in place so the adapter keeps working on the same list
                // object.
                if (dataCheckList == null) {
                    dataCheckList = new ArrayList<>();
                }
                if (dataCheckList.size() > 0) {
                    dataCheckList.clear();
                }
                dataCheckList.addAll(convertToDtoList(dto.getData()));
                adapter.notifyDataSetChanged();

                // Any isMissing other than 0 starts the countdown; an all-zero list goes straight
                // to the delayed jump.
                if (!allDataComplete(dto.getData())) {
                    startCountdown();
                } else {
                    // The complete list stays on screen for 1999 ms before the success screen
                    // opens; posted as a runnable, so cancelCountdown does not remove it.
                    countdownHandler.postDelayed(()->{
                        navigateToSuccess();
                    }, 1999L);
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                cancelCountdown();
                showNetworkErrorDialog();
            }
        });
    }

    private void showErrorViews() {
        if (mTxtUploadError != null) {
            ViewUtils.setVisible(mTxtUploadError);
        }
        if (mTxtModuleBack != null) {
            ViewUtils.setVisible(mTxtModuleBack);
        }
    }

    /**
     * Changes only rows in the pending state 2, which the server reported missing: they become 0
     * when the local cache is found empty and -1 when the countdown runs out. Rows already at 0 or
     * -1 are left alone.
     */
    private void updateMissingStatus(boolean isError) {
        if (dataCheckList == null || dataCheckList.size() == 0) {
            return;
        }
        if (isError) {
            for (DataCheckDto data : dataCheckList) {
                if (data.getIsMissing() == 2) {
                    data.setIsMissing(-1);
                }
            }
        } else {
            for (DataCheckDto data : dataCheckList) {
                if (data.getIsMissing() == 2) {
                    data.setIsMissing(0);
                }
            }
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * Builds display rows from the server data; e.g. a bean with isMissing 1 and code ai_voice
     * becomes a row with isMissing 2, the voice icon and cache id 3. Values other than 1 are
     * copied unchanged, and a code outside the six listed gets no icon or cache id set.
     */
    private List<DataCheckDto> convertToDtoList(List<ReturnDataCheckDto.DataBean> data) {
        List<DataCheckDto> list = new ArrayList<>();
        for (ReturnDataCheckDto.DataBean bean : data) {
            DataCheckDto dto = new DataCheckDto();
            dto.setModuleName(bean.getModuleName());
            dto.setModuleCode(bean.getModuleCode());
            if (bean.getIsMissing() == 1) {
                dto.setIsMissing(2);
            } else {
                dto.setIsMissing(bean.getIsMissing());
            }
            switch (bean.getModuleCode()) {
                case "ai_video": {//视频
                    dto.setResId(R.mipmap.shipinmokuai);
                    dto.setCacheId(0);
                }
                break;
                case "ai_customquestion": {//文本
                    dto.setResId(R.mipmap.wenbendatimokuai);
                    dto.setCacheId(1);
                }
                break;
                case "ai_risk": {//信息补充
                    dto.setResId(R.mipmap.xinxibuchongmokuai);
                    dto.setCacheId(2);
                }
                break;
                case "ai_voice": {//语音
                    dto.setResId(R.mipmap.yuyinmokuai);
                    dto.setCacheId(3);
                }
                break;
                case "ai_game": {//游戏
                    dto.setResId(R.mipmap.youximokuai);
                    dto.setCacheId(4);
                }
                break;
                 case "ai_choice": {//意向确认
                    dto.setResId(R.mipmap.yixiangquerenmokuai);
                    dto.setCacheId(5);
                }
                 break;
            }
            list.add(dto);
        }
        return list;
    }

    /**
     * Static, holding the screen only through a weak reference, so queued ticks do not keep a
     * finished screen in memory; a tick that finds the screen gone does nothing.
     */
    private static class CountdownHandler extends Handler {
        private final WeakReference<ModuleDataCheckActivity1> activityRef;

        CountdownHandler(ModuleDataCheckActivity1 activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            ModuleDataCheckActivity1 activity = activityRef.get();
            if (activity == null) {
                return;
            }

            if (msg.what == MSG_COUNTDOWN) {
                // 60 on the first tick, 1 on the last.
                int ticksRemaining = (int) msg.obj;
                // The next tick is built before the branches so the reschedule below can send it;
                // returning early from a branch drops it and ends the countdown.
                Message message = Message.obtain();
                message.arg1 = 0;
                message.arg2 = 1;
                message.what = MSG_COUNTDOWN;
                message.obj = ticksRemaining - 1;
                // Ticks whose count is a multiple of 3 poll the local cache and the rest act on
                // the remote result; e.g. 60 polls, 59 and 58 read remoteCheckStatus, 57 polls
                // again.
                if (ticksRemaining % 3 == 0) {
                    if (activity.isCacheEmpty()) {
                        // 本地缓存已清空，请求远程校验
                        activity.updateMissingStatus(false);
                        activity.checkStarted = true;
                        // Only the first poll that finds the cache empty sends the remote request;
                        // later polls just re-mark pending rows.
                        if (activity.remoteCheckStatus == -1) {
                            activity.requestDataStatus();
                        }
                    }
                } else {
                    // 检查远程校验结果
                    if (activity.checkStarted && activity.remoteCheckStatus == 2) {
                        activity.cancelCountdown();
                        activity.navigateToSuccess();
                        return;
                    }
                    if (activity.checkStarted && activity.remoteCheckStatus == 3) {
                        activity.cancelCountdown();
                        activity.showNetworkErrorDialog();
                        return;
                    }
                }

                // At count 1 there is no reschedule: pending rows become -1 and the error text and
                // back button appear. Since 1 is not a multiple of 3, the remote result is still
                // read once on that tick.
                if (ticksRemaining > 1) {
                    sendMessageDelayed(message, 1000);
                } else {
                    activity.cancelCountdown();
                    activity.updateMissingStatus(true);
                    activity.showErrorViews();
                }
            }
        }
    }

    /**
     * Opens the success screen and closes this one, so leaving that screen does not come back
     * here.
     */
    private void navigateToSuccess() {
        InterviewSuccessActivity.start(activity);
        finish();
    }

    private void showNetworkErrorDialog() {
        try {
            if (networkDialog == null) {
                networkDialog = new DialogHelper(activity);
            }
            if (!networkDialog.isMessageDialogShowing()) {
                // The button both dismisses the dialog and finishes the screen.
                networkDialog.showMessageDialog("","您的网络已断开，请重新登录继续面试！", -1, false, "", null,
                        "知道了", view -> {
                            networkDialog.dismissMessageDialog();
                            finish();
                        });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed so the hardware key cannot leave the check; the back text
        // view and the dialog button are the ways out.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void cancelCountdown() {
        // The null check covers calls made before initListeners creates the handler.
        if (countdownHandler != null) {
            countdownHandler.removeMessages(MSG_COUNTDOWN);
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // White status bar with dark icons; fitsSystemWindows keeps content below the bar.
        ImmersionBar.with(this).fitsSystemWindows(true)
                .statusBarColor(R.color.color_white)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued ticks, and the pending success jump, so none runs after destroy.
        cancelCountdown();
        if (countdownHandler != null) {
            countdownHandler.removeCallbacksAndMessages(null);
        }
        // A dialog still showing is closed together with the screen.
        if (this.networkDialog != null) {
            this.networkDialog.dismissMessageDialog();
        }
    }
}
