/*
 * Shows a list of interview instructions under a header row and lets the user either exit or
 * confirm they have read them. initListeners builds the RecyclerView with InstructionListAdapter
 * wrapped in a HeaderAndFooterWrapper, then calls loadInstructions. loadInstructions signs a
 * request with the cached openid and the stored dynamic secret, and appends the returned items to
 * the shared list. Confirming runs updateCodeStatus, which posts the cached ap, wx user, applicant
 * and job ids. A non-empty log id in the reply is cached as "log_id", then InterviewBeforeActivity
 * opens and this one finishes; any failure on that path shows the disconnect dialog instead.
 */
package com.zenvobex.audition.activities.main.interview.module.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.InterviewBeforeActivity;
import com.zenvobex.audition.model.InstructionListModel;
import com.zenvobex.audition.model.UpdateCodeModel;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.ui.adapter.InstructionListAdapter;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.hjq.toast.ToastUtils;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.log.LogUtils;

import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InterviewInstructionsActivity extends BaseAppCompatActivity {
    @BindView(R.id.rv_instruction)
    RecyclerView mRecyclerView = null;

    /**
     * Holds the reply from the last instruction load; it is only read inside that request's
     * success callback.
     */
    private InstructionListModel instructionModel = null;
    /**
     * Backing list shared with InstructionListAdapter and filled only by appending in
     * loadInstructions; it is never cleared, so a second load would add to the items already
     * shown.
     */
    private ArrayList<InstructionListModel.DataBean> instructions = null;
    private HeaderAndFooterWrapper adapter = null;
    /**
     * Created in initListeners, which must run before any path that calls showDisconnectDialog. It
     * is dismissed in onDestroy.
     */
    private DialogHelper disconnectDialog = null;

    /**
     * The bundle is empty, so the activity opens with no extras.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, InterviewInstructionsActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Serves both bound views; the fast-click check drops a rapid repeat tap before any branch
     * runs.
     */
    @OnClick({R.id.tv_exit, R.id.tv_mine_know})
    void onClickInstruction(View view) {
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_mine_know:
                // Offline taps only show a toast, so no loading dialog is opened that nothing
                // would dismiss.
                if (NetworkUtils.isNetworkConnected()) {
                    showLoadingDialog("加载中...");
                    // Every exit path of updateCodeStatus and its callbacks dismisses the loading
                    // dialog opened just above.
                    updateCodeStatus();
                } else {
                    ToastUtils.show(R.string.string_net_work_connected);
                }
                break;
            case R.id.tv_exit:
                finish();
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interview_instructions;
    }

    @Override
    protected void initListeners() {
        instructions = new ArrayList<>();
        disconnectDialog = new DialogHelper(activity);
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        InstructionListAdapter instructionAdapter = new InstructionListAdapter(activity, R.layout.item_instruction_list, instructions);
        // The RecyclerView gets the header wrapper rather than instructionAdapter, so notify calls
        // go to adapter.
        adapter = new HeaderAndFooterWrapper(instructionAdapter);
        View headerView = LayoutInflater.from(activity)
                .inflate(R.layout.view_instruction_head, (ViewGroup)mRecyclerView.getParent(), false);
        adapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);
        // Runs while the list is still empty, so only the header shows until the request returns.
        adapter.notifyDataSetChanged();
        loadInstructions();
    }

    private void loadInstructions() {
        // The dialog opens before the openid check, so the early return below must dismiss it.
        showLoadingDialog("加载中...");
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        // Without a cached openid no request is sent, and the list stays header-only with no
        // message.
        if ( wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            dismissLoadingDialog();
            return;
        }

        // The same timestamp and endpoint path go both into the request and into the signature.
        long timestamp = System.currentTimeMillis();
        RequestUtils.enqueueRequest("/api/interview/getinstructionlist", timestamp+"",
                ApiSigner.signRequest(null, true, wxUserInfo.getOpenid(), "YOUR_APP_KEY",
                        AuditionCacheHelper.getString2(InterviewApplication.getInstance(),"dynamic_secret"),
                        "/api/interview/getinstructionlist", "1.0.1", "md5", timestamp),
                AppConstants.INSTRUCTION_LIST_URL, null, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissLoadingDialog();
                        // An empty body ends the load silently, after the dialog has already been
                        // dismissed.
                        if ( response == null || TextUtils.isEmpty(response.body()) )
                            return;
                        instructionModel = JsonUtils.fromJson(response.body(), InstructionListModel.class);
                        if ( instructionModel == null )
                            return;
                        if (instructionModel.isSuccess()) {
                            // A successful reply with no items shows the parse-error toast, but
                            // the notify below still runs.
                            if (instructionModel.getData() != null && instructionModel.getData().size() > 0)
                                instructions.addAll(instructionModel.getData());
                            else
                                ToastUtils.show(R.string.string_gson_error);
                            adapter.notifyDataSetChanged();
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Any transport failure shows the network toast; the list keeps whatever
                        // it already had.
                        ToastUtils.show(R.string.string_net_work_connected);
                        dismissLoadingDialog();
                    }
                });
    }

    private void updateCodeStatus() {
        // This one map is both signed and sent as the body, so the signed keys and the sent keys
        // stay the same.
        Map<String, Object> params = new HashMap<>();
        params.put("apId", AuditionCacheHelper.getString2(activity,"ap_id"));
        params.put("wxuId",AuditionCacheHelper.getString2(activity,"wx_uid"));
        params.put("applicantId",AuditionCacheHelper.getInt2(activity,"applicant_id"));
        params.put("jobId", AuditionCacheHelper.getInt2(activity,"job_id"));
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        // Here a missing openid shows the disconnect dialog, whereas loadInstructions just
        // returns.
        if ( wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            dismissLoadingDialog();
            showDisconnectDialog();
            return;
        }

        long timestamp = System.currentTimeMillis();
        RequestUtils.enqueueRequest("/api/interview/updatecodestatus", timestamp+"",
                ApiSigner.signRequest(params, true, wxUserInfo.getOpenid(), "YOUR_APP_KEY",
                        AuditionCacheHelper.getString2(InterviewApplication.getInstance(),"dynamic_secret"),
                        "/api/interview/updatecodestatus", "1.0.1", "md5", timestamp),
                AppConstants.UPDATE_CODE_STATUS_URL, params, new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> response) {
                        dismissLoadingDialog();
                        if ( response == null || TextUtils.isEmpty(response.body()) ) {
                            showDisconnectDialog();
                            return;
                        }
                        LogUtils.info("postUpdateCode()" + response.body());
                        UpdateCodeModel codeModel = JsonUtils.fromJson(response.body(), UpdateCodeModel.class);
                        // A null model, null data or a false success flag each lead to the same
                        // disconnect dialog.
                        if (codeModel == null || codeModel.getData() == null || !codeModel.isSuccess()) {
                            showDisconnectDialog();
                        } else {
                            if (TextUtils.isEmpty(codeModel.getData().getLogId()))
                                showDisconnectDialog();
                            else {
                                // The log id is stored before InterviewBeforeActivity starts, and
                                // finish removes this screen from the back stack.
                                AuditionCacheHelper.setString(activity,"log_id", codeModel.getData().getLogId());
                                InterviewBeforeActivity.start(activity);
                                finish();
                            }
                        }
                    }
                    @Override
                    public void onError(Response<String> response) {
                        dismissLoadingDialog();
                        showDisconnectDialog();
                    }
                });
    }

    private void showDisconnectDialog() {
        // The only button closes this activity; the try/catch just prints anything finish throws.
        disconnectDialog.showMessageDialog("","您的网络已断开，请重新登录继续面试",
                -1, false, "", null, "确定", v -> {
            try {
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still up, so it is not left attached to the destroyed
        // activity.
        if (disconnectDialog != null) {
            disconnectDialog.dismissMessageDialog();
        }
    }
}
