/*
 * Shows the mock interview rules as a vertical list under a fixed header, then sends the user on
 * to the pre-interview screen or lets them leave. initListeners wraps the item adapter with a
 * header wrapper and at once starts a signed request with no parameters. Items from a successful
 * reply are appended to the list and the wrapper is refreshed. The "知道了" button starts
 * SimulateBeforeActivity and finishes this page, while the exit button just finishes it. A loading
 * dialog covers the request, and every response path dismisses it.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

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
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.simulate.interview.SimulateBeforeActivity;
import com.zenvobex.audition.model.InstructionListModel;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.ui.adapter.InstructionListAdapter;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.hjq.toast.ToastUtils;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.log.LogUtils;

import java.util.ArrayList;

/**
 * 模拟面试须知页面
 */
public class SimulateInstructionsActivity extends BaseAppCompatActivity {

    @BindView(R.id.rv_instruction)
    RecyclerView mRecyclerView         = null;

    /**
     * Last parsed response; set only when the reply body is non-empty.
     */
    private InstructionListModel instructionListModel = null;
    /**
     * Backing list for the rules; it only grows, in the success path of loadInstructions.
     */
    private ArrayList<InstructionListModel.DataBean> instructions = null;

    private HeaderAndFooterWrapper headerAdapter = null;
    private DialogHelper confirmDialog = null;

    /**
     * The bundle carries no extras, and this page reads nothing from its intent.
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, SimulateInstructionsActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @OnClick({R.id.tv_exit, R.id.tv_mine_know})
    void onClickInstruction(View v) {
        switch (v.getId()) {
            case R.id.tv_exit://退出
                finish();
                break;
            // The next screen is started before this page finishes, so the user lands on it rather
            // than returning to the previous page.
            case R.id.tv_mine_know://知道了
                //进入模拟面试界面
                SimulateBeforeActivity.start(activity);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interview_instructions;
    }

    @Override
    protected void initListeners() {
        instructions    = new ArrayList<>();
        confirmDialog   = new DialogHelper(activity);
        // Tells the RecyclerView that adapter changes do not alter its own size.
        mRecyclerView.setHasFixedSize(true);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        InstructionListAdapter adapter = new InstructionListAdapter(activity,
                R.layout.item_instruction_list, instructions);
        // Only headerAdapter is set on the RecyclerView, so later refreshes must notify
        // headerAdapter, not adapter.
        headerAdapter = new HeaderAndFooterWrapper<>(adapter);
        // Inflated with the RecyclerView's parent for layout params but not attached to it; the
        // wrapper places it as the first row.
        View headerView = LayoutInflater.from(activity).inflate(R.layout.view_instruction_head,
                (ViewGroup) mRecyclerView.getParent(),false);
        headerAdapter.addHeaderView(headerView);
        mRecyclerView.setAdapter(headerAdapter);
        headerAdapter.notifyDataSetChanged();
        // The request starts at once, with no delay, once the list and header are in place.
        loadInstructions();
    }

    /**
     * 加载 面试规则
     */
    private void loadInstructions() {
        showLoadingDialog("加载中...");

        final WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        // With no stored openid, the network toast is shown and loading ends, leaving only the
        // header visible.
        if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            long timestamp = System.currentTimeMillis();
            RequestUtils.enqueueRequest("/api/interview/getinstructionlist", "" + timestamp,
                     ApiSigner.signRequest(null, true,
                             wxUserInfo.getOpenid(),
                             "YOUR_APP_KEY",
                             AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                                     "dynamic_secret"),
                             "/api/interview/getinstructionlist",
                             "1.0.1",
                             "md5",
                             timestamp
                             ),
                     AppConstants.INSTRUCTION_LIST_URL,
                     null,
                     new StringCallback() {
                @Override
                public void onSuccess(Response<String> result) {
                    dismissLoadingDialog();
                    // An empty body returns without a toast or refresh; loading is already
                    // dismissed.
                    if (TextUtils.isEmpty(result.body())) {
                        return;
                    }
                    LogUtils.debug("getinstructionlist()"+result.body());

                    instructionListModel = JsonUtils.fromJson(result.body(),
                            InstructionListModel.class);

                    // A null parse or a reply not marked as success ends here silently. A success
                    // with no items shows the parse-error toast but still refreshes.
                    if (instructionListModel != null
                            && instructionListModel.isSuccess()) {
                        if (instructionListModel.getData() != null
                                && instructionListModel.getData().size() > 0) {
                            instructions.addAll(instructionListModel.getData());
                        } else {
                            ToastUtils.show(R.string.string_gson_error);
                        }
                        // Notifies the wrapper, since it is the adapter attached to the
                        // RecyclerView.
                        headerAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onError(Response<String> result) {
                    // The network toast is shown before loading is dismissed.
                    ToastUtils.show(R.string.string_net_work_connected);
                    dismissLoadingDialog();
                }
            });
        } else {
            ToastUtils.show(R.string.string_net_work_connected);
            dismissLoadingDialog();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the dialog if it is still on screen so it does not outlive the page.
        if (confirmDialog != null) {
            confirmDialog.dismissMessageDialog();
        }
    }
}
