/*
 * Lets the user pick one industry from a two-column grid and then decide whether to take a mock
 * interview for it. Setup binds the grid to an empty list and disables the next button. After a
 * one-second delay, a signed request fetches industries for the cached interview code and appends
 * them to that list. Tapping an item moves the single selection, stores its industry code and
 * enables next. Next opens a dialog whose accept button starts the payment screen with that code
 * and whose decline button finishes the page; onDestroy cancels the pending load, dismisses the
 * dialog and hands the page to AppManager.finishActivity.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.simulate.adapter.IndustryAdapter;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.simulate.IndustryListDto;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 模拟面试行业选择页面
 */
public class SimulateBusinessActivity extends BaseAppCompatActivity {

    @BindView(R.id.business_recycler_view)
    RecyclerView mRecyclerView            = null;

    @BindView(R.id.tv_next_layout)
    AppCompatTextView mTxtNextLayout  = null;

    private IndustryAdapter businessAdapter = null;

    /**
     * Backing list for the grid; it starts empty in initListeners and only grows, in the success
     * path of loadIndustryList, after which the adapter is notified.
     */
    private List<IndustryListDto.DataBean> industries = null;
    /**
     * Last parsed response; replaced on each successful reply with a non-empty body.
     */
    private IndustryListDto industryList   = null;
    /**
     * Set to true on the first item tap and never set back to false here, so once enabled the next
     * button stays enabled for the life of the page.
     */
    private boolean hasSelection           = false;
    private DialogHelper joinDialog        = null;
    /**
     * Kept so onDestroy can cancel the delayed industry load.
     */
    private Handler handler                = null;

    //获取选中位置
    private int selectedPosition           = -1;
    /**
     * Stays -1 until an item is tapped; next is disabled until then, so the accept button in the
     * join dialog only ever receives a code taken from a tapped item.
     */
    private int selectedIndustryCode       = -1;

    @OnClick({R.id.iv_simulate_layout_head, R.id.tv_next_layout})
    void onSimulateListener(View v) {
        // When AppManager reports a fast click the tap is dropped before either branch runs, so a
        // double tap cannot open the dialog twice or finish and then act again.
        if (AppManager.getInstance().isFastClick()) {
            //防止多次点击 执行多次Click事件
            return;
        }
        switch (v.getId()) {
            case R.id.iv_simulate_layout_head:
                finish();
                break;
            case R.id.tv_next_layout:
                //是否参加模拟
                showJoinDialog();
                break;
        }
    }

    /**
     * 启动入口
     * @param activity Activity
     */
    public static void start(Activity activity) {
        // The bundle carries no extras, and this page reads nothing from its intent.
        Intent intent = new Intent(activity, SimulateBusinessActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simulate_interview_business;
    }

    @Override
    protected void initListeners() {
        // Registers the page with AppManager; both the decline button and onDestroy later pass it
        // to finishActivity.
        AppManager.getInstance().pushActivity(activity);
        // Runs while hasSelection is still false, so the next button starts disabled with the
        // normal background.
        updateNextButton();

        industries = new ArrayList<>();

        //行业类型
        mRecyclerView.setLayoutManager(new GridLayoutManager(activity, 2));
        // The adapter receives the industries list, which is still empty at this point; rows
        // appear only after loadIndustryList appends to it and notifies the adapter.
        businessAdapter = new IndustryAdapter(activity,
                R.layout.item_business_type, industries);
        mRecyclerView.setAdapter(businessAdapter);
        businessAdapter.notifyDataSetChanged();

        // Every outcome of loadIndustryList (success, error, or no stored openid) dismisses this
        // dialog.
        showLoadingDialog("加载中...");
        // The load runs 1000 ms later on this handler; if the page is destroyed first, onDestroy
        // removes the pending post and no request is sent.
        handler = new Handler();
        //延迟1s加载
        handler.postDelayed(this::loadIndustryList,
                1000);
    }

    @Override
    protected void initCallbacks() {
        // Uses businessAdapter, so this must run after initListeners has created it.
        businessAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {

            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // With no earlier selection there is nothing to clear; the tapped item is marked,
                // and its position and code are stored.
                if (selectedPosition == -1) {
                    industries.get(position).setClick(true);
                    selectedPosition = position;
                    hasSelection = true;
                    selectedIndustryCode = industries.get(position).getIndustryCode();
                    businessAdapter.notifyDataSetChanged();
                    updateNextButton();
                } else if(selectedPosition != position){
                    //取消之前选中的位置
                    industries.get(selectedPosition).setClick(false);
                    industries.get(position).setClick(true);
                    selectedPosition = position;
                    hasSelection = true;
                    selectedIndustryCode = industries.get(position).getIndustryCode();
                    businessAdapter.notifyDataSetChanged();
                    updateNextButton();
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
    }

    private void loadIndustryList() {
        Map<String, Object> map = new HashMap<>();

        // The cached interview code is the only request parameter; the same map goes to both the
        // signer and the request.
        map.put("interviewCode", AuditionCacheHelper.getString2(activity, "interview_code"));

        final WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        // Without stored user info or an openid no request is made; the loading dialog is closed
        // and the grid stays empty.
        if (wxUserInfo != null && !TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            // One timestamp feeds both the request argument and the signature, so the two agree.
            long timestamp = System.currentTimeMillis();
            RequestUtils.enqueueRequest("/api/virtual/industry/list", "" + timestamp,
                     ApiSigner.signRequest(map,true,
                             wxUserInfo.getOpenid(),
                             "YOUR_APP_KEY",
                             AuditionCacheHelper.getString2(InterviewApplication.getInstance(),
                                     "dynamic_secret"),
                             "/api/virtual/industry/list",
                             "1.0.1",
                             "md5",
                             timestamp
                             ),
                     AppConstants.VIRTUAL_INDUSTRY_LIST_URL,
                     map,
                     new StringCallback() {
                 @Override
                 public void onSuccess(Response<String> result) {
                     dismissLoadingDialog();
                     // An empty body returns before the adapter refresh; the loading dialog is
                     // already dismissed.
                     if (TextUtils.isEmpty(result.body())) {
                         return;
                     }
                     LogUtils.info("getIndustryList()"+result.body());
                     industryList = JsonUtils.fromJson(result.body(), IndustryListDto.class);
                     // A null parse result or an empty data list adds nothing; a reply not marked
                     // as success shows its message as a toast.
                     if (industryList != null) {
                         if(industryList.isSuccess()){
                             if(industryList.getData()!=null&&industryList.getData().size()>0){
                                 industries.addAll(industryList.getData());
                             }
                         }else {
                             ToastUtils.show(industryList.getMessage());
                         }
                     }
                     // Refreshes the grid in every case that reaches here, including when nothing
                     // was added.
                     businessAdapter.notifyDataSetChanged();
                 }

                 @Override
                 public void onError(Response<String> result) {
                     dismissLoadingDialog();
                     ToastUtils.show(R.string.string_net_work_connected);
                 }
             });
        } else {
            dismissLoadingDialog();
        }
    }

    /**
     * 更新下一步按钮状态
     */
    private void updateNextButton() {
        // Background and enabled state are switched together from hasSelection, so the next button
        // looks pressed exactly when it can be clicked.
        if (hasSelection) {
            mTxtNextLayout.setBackgroundResource(R.drawable.layout_business_pressed);
            mTxtNextLayout.setEnabled(true);
        } else {
            mTxtNextLayout.setBackgroundResource(R.drawable.layout_business_normal);
            mTxtNextLayout.setEnabled(false);
        }
    }

    /**
     * The dialog is created on first use and reused on later presses of next.
     */
    private void showJoinDialog() {
        /*
        是否参与模拟
         */
        if (joinDialog == null) {
            joinDialog = new DialogHelper(activity);
        }
        joinDialog.showMessageDialog("", "模拟面试不是正式面试前的必选项，参加与否不会影响正式面试的公平性，对于经验丰富准备充分的求职者，可以直接开始正式面试。",
                1, false, "不参加", view -> {
                    joinDialog.dismissMessageDialog();
                    AppManager.getInstance().finishActivity(activity);
                }, "我要参加",
                view -> SimulatePayActivity.start(activity, selectedIndustryCode));
    }
    @Override
    protected void initImmersionBar() {
        // The base setup runs first; the status bar settings below are then applied on top of it.
        super.initImmersionBar();

        ImmersionBar.with(this).fitsSystemWindows(true)
                    .statusBarColor(R.color.bg_default_f5f5)
                    .statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A list load still waiting for its delay is dropped with the page.
        if (handler != null) {
            // A null token removes every pending post on this handler, including the delayed
            // loadIndustryList.
            handler.removeCallbacksAndMessages(null);
        }
        // The dialog is dismissed and its reference dropped so it does not outlive the page.
        if (joinDialog != null) {
            joinDialog.dismissMessageDialog();
            joinDialog = null;
        }
        AppManager.getInstance().finishActivity(activity);
    }
}
