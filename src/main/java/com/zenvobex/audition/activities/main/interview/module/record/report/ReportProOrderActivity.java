/*
 * Shows the paid professional interview-report offer and starts its purchase. It reads the
 * ReportPayParams from the launch intent, fills a horizontal list with three fixed items, fetches
 * the report text and prices from the server, and on purchase creates an order whose number and
 * amount go to SeeReportPayActivity. Control runs from initData to initListeners, which calls
 * requestReportInfo. createOrder runs only from the buy button, which stays disabled until
 * toggleAgreement marks the agreement as accepted. The two requests share proOrderDto, and each
 * signs its parameters with ApiSigner using the cached WeChat openid and a timestamp that is also
 * sent with the request.
 */
package com.zenvobex.audition.activities.main.interview.module.record.report;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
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
import com.zenvobex.audition.activities.main.interview.protocol.ProtocolActivity;
import com.zenvobex.audition.model.ReportPayParams;
import com.zenvobex.audition.model.ReportProItemModel;
import com.zenvobex.audition.model.ReportProOrderDto;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.simulate.PayOrderNumberDto;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.ui.adapter.ReportProAdapter;
import com.zenvobex.audition.ui.adapter.ReportProType1Delegate;
import com.zenvobex.audition.ui.adapter.ReportProType2Delegate;
import com.zenvobex.audition.ui.adapter.ReportProType3Delegate;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.hjq.toast.ToastUtils;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.log.LogUtils;
import app.ui.util.DisplayUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 面试报告分析专业版Activity
 */
public class ReportProOrderActivity extends BaseAppCompatActivity {
    /**
     * Key under which start stores the ReportPayParams and initData reads them back, so both
     * places must use this same key.
     */
    private static final String EXTRA_PAY_PARAMS = "check_report_pay_params";
    @BindView(R.id.rl_report_pro_order)
    View mParentView = null;
    @BindView(R.id.tv_now_buy)
    AppCompatTextView mTxtConfirmPay = null;         // 立即购买
    @BindView(R.id.tv_report_pay_money)
    AppCompatTextView mTxtPayMoney = null;           // 立即购买的金额
    @BindView(R.id.tv_original_price)
    AppCompatTextView mTxtOriginalPrice = null;      // 原价
    @BindView(R.id.iv_agree_report_protocol)
    AppCompatImageView mIvAgreeProtocol = null;      // 阅读并同意分析协议
    /**
     * Tracks whether the agreement icon shows its checked state; initListeners resets it to false
     * and toggleAgreement flips it, and the buy button's enabled state follows it.
     */
    private boolean agreeProtocol = false;
    @BindView(R.id.tv_report_text_describe)
    AppCompatTextView mTxtReportText = null;         // 文字描述信息
    @BindView(R.id.tv_sale)
    AppCompatTextView mTxtSale = null;               // 折扣描述

    /**
     * Kept only after a response that reports success with non-null data, so a non-null value
     * guarantees getData() can be read; createOrder relies on this.
     */
    private ReportProOrderDto proOrderDto = null;                           // 返回的信息
    /**
     * Null when the launching intent carried no params; in that case no report info is requested
     * and the buy tap does nothing.
     */
    private ReportPayParams payParams = null;                               // 接收到的参数

    @BindView(R.id.horizontal_recycler_view)
    RecyclerView mRecyclerView = null;

    /**
     * 启动Activity
     *
     * @param activity  来源Activity
     * @param payParams 传入启动参数
     */
    public static void start(Activity activity, ReportPayParams payParams) {
        // The params travel as a Parcelable in the intent extras, so ReportPayParams must stay
        // Parcelable for this hand-off to work.
        Intent intent = new Intent(activity, ReportProOrderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PAY_PARAMS, payParams);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 页面按钮点击
     *
     * @param v 被点击的控件
     */
    @OnClick({R.id.tv_now_buy, R.id.iv_agree_report_protocol, R.id.ll_pay_report_protocol, R.id.iv_report_back})
    void onProOrderListener(View v) {
        // Taps that AppManager reports as fast clicks are dropped before any branch runs, which
        // keeps a quick double tap from starting two orders.
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        switch (v.getId()) {
            case R.id.iv_agree_report_protocol:         // 是否同意协议
                toggleAgreement();
                break;
            case R.id.ll_pay_report_protocol:           // 支付报告协议
                ProtocolActivity.start(activity, AppConstants.PAY_REPORT_PROTOCOL_URL);
                break;
            case R.id.tv_now_buy:                       // 立即购买
                // Without launch params there is nothing to build an order from, so the tap is
                // ignored; createOrder separately checks that the price info has loaded.
                if (payParams != null) {
                    createOrder();
                }
                break;
            case R.id.iv_report_back:                   // 返回
                AppManager.getInstance().finishActivity(activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        payParams = getIntent().getParcelableExtra(EXTRA_PAY_PARAMS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_pro_order;
    }

    @Override
    protected void initListeners() {
        // Registers this screen with AppManager, the same manager that the back button and
        // onDestroy ask to finish it.
        AppManager.getInstance().pushActivity(activity);
        // 工具栏
        if (mParentView != null) DisplayUtils.applyRelativeTitleBarParams(activity, mParentView);
        // 协议设置
        {
            // Every visit starts with the agreement unchecked and the buy button disabled, so an
            // order can only be created after the user taps the agreement icon.
            mIvAgreeProtocol.setImageResource(R.mipmap.mianshibaogaoweixuanzhong);      // 默认未同意协议
            mTxtConfirmPay.setEnabled(false);
            agreeProtocol = false;
        }

        // The list content is fixed: three models built with 1, 2 and 3 are handed with three
        // delegates to ReportProAdapter and laid out in a horizontal row.
        List<ReportProItemModel> reportProItemModels = new ArrayList<>();
        ReportProItemModel proItemModel1 = new ReportProItemModel(1);
        ReportProItemModel proItemModel2 = new ReportProItemModel(2);
        ReportProItemModel proItemModel3 = new ReportProItemModel(3);

        reportProItemModels.add(proItemModel1);
        reportProItemModels.add(proItemModel2);
        reportProItemModels.add(proItemModel3);

        ReportProType1Delegate proAdapter1 = new ReportProType1Delegate();
        ReportProType2Delegate reportProAdapter2 = new ReportProType2Delegate();
        ReportProType3Delegate reportProAdapter3 = new ReportProType3Delegate();

        ReportProAdapter reportProAdapter = new ReportProAdapter(activity, reportProItemModels, proAdapter1, reportProAdapter2, reportProAdapter3);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setAdapter(reportProAdapter);

        reportProAdapter.notifyDataSetChanged();

        // The list is set up before this check, so its fixed content still shows when launch
        // params are missing; then only a toast appears and no request is sent.
        if (payParams == null) {
            ToastUtils.show(R.string.string_net_work_connected);
            return;
        }
        requestReportInfo();
    }

    /**
     * Loads the report text and prices for payParams' interview code and fills the price views,
     * leaving a validated proOrderDto for createOrder. Callers must ensure payParams is non-null;
     * initListeners checks this before calling.
     */
    private void requestReportInfo() {
        showLoadingDialog("加载中...");
        Map<String, Object> mapParams = new HashMap<>();
        mapParams.put("interviewCode", payParams.getInterviewCode());
        WXUserInfoParams wxUserInfoModel = AuditionCacheHelper.getWxUserInfo(activity);
        // Signing needs the WeChat openid, so without a cached user the request is never sent and
        // the loading dialog opened above is closed again.
        if (wxUserInfoModel == null || TextUtils.isEmpty(wxUserInfoModel.getOpenid())) {
            dismissLoadingDialog();
            ToastUtils.show(R.string.string_net_work_connected);
            return;
        }
        // The same millisecond timestamp goes into the signature and is sent with the request as a
        // string, so both must come from this one value.
        long time = System.currentTimeMillis();
        String sign = ApiSigner.signRequest(mapParams, true, wxUserInfoModel.getOpenid(),
                "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"),
                "/api/interview/getinterviewreportinfo", "1.0.1", "md5", time);

        RequestUtils.enqueueRequest("/api/interview/getinterviewreportinfo", "" + time, sign,
                AppConstants.INTERVIEW_REPORT_INFO_URL, mapParams, new HttpCallback() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        // The dialog is closed before any check, so every failure path below only
                        // needs to show a toast; only a parsed, successful response with data
                        // reaches the view updates.
                        if (response == null || TextUtils.isEmpty(response.body())) {
                            ToastUtils.show(R.string.string_net_work_connected);
                            return;
                        } else {
                            LogUtils.debug("getInterviewReportInfo()" + response.body());
                        }
                        proOrderDto = JsonUtils.fromJson(response.body(), ReportProOrderDto.class);
                        if (proOrderDto == null) {
                            ToastUtils.show(R.string.string_net_work_connected);
                            return;
                        }
                        // A business failure shows the server's message and clears proOrderDto, so
                        // createOrder keeps refusing to build an order with this response.
                        if (!proOrderDto.isSuccess() || proOrderDto.getData() == null) {
                            ToastUtils.show((Object) proOrderDto.getMessage());
                            proOrderDto = null;
                            return;
                        }
                        // 服务器返回的数据
                        if (mTxtReportText != null) {
                            mTxtReportText.setText(proOrderDto.getData().getText());
                        }
                        if (mTxtPayMoney != null) {
                            mTxtPayMoney.setText("" + proOrderDto.getData().getAmountAfter());
                        }
                        if (mTxtOriginalPrice != null) {
                            // Shows the pre-discount price, e.g. an amountBefore of 99 gives
                            // 原价99元/次; setFlags replaces the paint's existing flags with only
                            // strike-through and anti-aliasing.
                            mTxtOriginalPrice.setText("原价" + proOrderDto.getData().getAmountBefore() + "元/次");
                            mTxtOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
                            mTxtOriginalPrice.getPaint().setAntiAlias(true);
                        }
                        if (mTxtSale != null) {
                            // The sale value gets the 折 suffix, so a sale of 8 is shown as 8折.
                            mTxtSale.setText(proOrderDto.getData().getSale() + "折");
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.string_net_work_connected);
                    }
                });
    }

    /**
     * 创建订单
     */
    private void createOrder() {
        // The order amount comes from the report-info response; a non-null proOrderDto always has
        // data, because the success callback clears it otherwise.
        if (proOrderDto == null) {
            ToastUtils.show("购买金额为空");
            return;
        }
        showLoadingDialog("订单生成中...");
        // 订单参数
        Map<String, Object> mapParams = new HashMap<>();
        // The order body combines the cached WeChat user id, the ids from the launch params and
        // the discounted amount; industryCode -1 and code 2 are always sent as fixed values.
        mapParams.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
        mapParams.put("apId", payParams.getApId());
        mapParams.put("applicantId", payParams.getApplicantId());
        mapParams.put("jobId", payParams.getJobId());
        mapParams.put("amount", proOrderDto.getData().getAmountAfter());
        mapParams.put("platform", "APP");
        mapParams.put("interviewCode", payParams.getInterviewCode());
        mapParams.put("industryCode", -1);
        mapParams.put("purchaseType", "面试报告分析");
        mapParams.put("code", 2);
        LogUtils.debug("()" + JsonUtils.toJsonMap(mapParams));
        WXUserInfoParams wxUserInfoModel = AuditionCacheHelper.getWxUserInfo(activity);
        if (wxUserInfoModel == null || TextUtils.isEmpty(wxUserInfoModel.getOpenid())) {
            dismissLoadingDialog();
            ToastUtils.show(R.string.string_net_work_connected);
            return;
        }
        // Signed the same way as requestReportInfo, but over the order parameters and the
        // createorder path, with a new timestamp.
        long time = System.currentTimeMillis();
        String sign = ApiSigner.signRequest(mapParams, true, wxUserInfoModel.getOpenid(),
                "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"),
                "/api/payment/createorder", "1.0.1", "md5", time);
        RequestUtils.enqueueRequest("/api/payment/createorder", "" + time, sign,
                AppConstants.CREATE_ORDER_URL, mapParams, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        if (response == null || TextUtils.isEmpty(response.body())) {
                            ToastUtils.show(R.string.string_net_work_connected);
                            return;
                        } else {
                            LogUtils.info("createBackStageOrder()" + response.body());
                        }
                        PayOrderNumberDto orderNumberDto = JsonUtils.fromJson(response.body(), PayOrderNumberDto.class);
                        if (orderNumberDto == null) {
                            ToastUtils.show(R.string.string_net_work_connected);
                            return;
                        }
                        // The order number is the response's data string; an empty one counts as
                        // failure and shows the server's message.
                        if (!orderNumberDto.isSuccess() || TextUtils.isEmpty(orderNumberDto.getData())) {
                            ToastUtils.show(orderNumberDto.getMessage());
                            return;
                        }
                        // 支付
                        if (proOrderDto != null) {
                            SeeReportPayActivity.start(activity, orderNumberDto.getData(), "" + proOrderDto.getData().getAmountAfter());
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.string_net_work_connected);
                    }
                });
    }

    /**
     * 点击是否同意协议按钮
     */
    private void toggleAgreement() {
        // Checked to unchecked disables the buy button and gives it the normal background;
        // unchecked to checked enables it with the pressed-style background.
        if (agreeProtocol) {    // 不同意
            mIvAgreeProtocol.setImageResource(R.mipmap.mianshibaogaoweixuanzhong);
            agreeProtocol = false;
            mTxtConfirmPay.setBackgroundResource(R.drawable.layout_report_normal);
            mTxtConfirmPay.setEnabled(false);
        } else {
            mIvAgreeProtocol.setImageResource(R.mipmap.mianshibaogaoxuanzhong);
            agreeProtocol = true;
            mTxtConfirmPay.setBackgroundResource(R.drawable.layout_business_pressed);
            mTxtConfirmPay.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(activity);

    }
}
