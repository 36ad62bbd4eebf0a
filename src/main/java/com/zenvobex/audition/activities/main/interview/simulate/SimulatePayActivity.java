/*
 * Shows the purchase screen for mock-interview attempts in one industry, whose code arrives as an
 * intent extra. On setup it resets the agreement checkbox, disables the confirm button and fetches
 * price info with a signed request, then fills the text views and keeps the parsed response in
 * virtualInterviewInfo. Tapping the checkbox is the only way to enable the confirm button.
 * Confirming calls createOrder, which only proceeds once that info has loaded; it posts a signed
 * order built from cached identifiers and the fetched amount. A successful order number opens
 * SelectPlatformPayActivity with the same amount.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import lib.http.client.callback.HttpCallback;
import lib.http.client.model.HttpResponse;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.protocol.ProtocolActivity;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.simulate.PayOrderNumberDto;
import com.zenvobex.audition.model.simulate.VirtualInterviewInfo;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.hjq.toast.ToastUtils;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.log.LogUtils;
import app.ui.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * 模拟面试支付 Activity
 *
 */
public class SimulatePayActivity extends BaseAppCompatActivity {

    /**
     * Extra key written by start and read back in initData.
     */
    private static final String industryCodeKey = "industry_code";

    @BindView(R.id.rl_simulate_pay)
    View mParentView = null;
    @BindView(R.id.tv_confirm_pay)
    AppCompatTextView mTxtConfirmPay = null;
    @BindView(R.id.tv_pay_money)
    AppCompatTextView mTxtPayMoney = null;
    @BindView(R.id.tv_pay_user_number)
    AppCompatTextView mTxtPayUserNumber = null;
    @BindView(R.id.tv_simulate_worth)
    AppCompatTextView mTxtSimulateWorth = null;
    @BindView(R.id.iv_agree_pay_protocol)
    AppCompatImageView mIvAgreeProtocol = null;

    /**
     * Mirrors the checkbox image; toggleProtocol flips it together with the confirm button's
     * background and enabled state.
     */
    private boolean protocolAgreed = false;

    @BindView(R.id.tv_pay_business_text)
    AppCompatTextView mTxtBusinessText = null;

    /**
     * -1 means no industry code was passed; loadVirtualInterviewInfo and createOrder both stop
     * early on this value.
     */
    private int industryCode = -1;

    /**
     * Non-null only after a response that succeeded and carried data; a failed response resets it
     * to null, and createOrder refuses to run while it is null.
     */
    private VirtualInterviewInfo virtualInterviewInfo = null;

    /**
     * Puts the industry code in the extras so that initData can read it back.
     */
    public static void start(Activity context, int industryCode) {
        Intent intent = new Intent(context, SimulatePayActivity.class);
        Bundle bundle = new Bundle();
        bundle.putInt(industryCodeKey, industryCode);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Falls back to -1 when the extra is absent, which both request methods treat as invalid.
        industryCode = getIntent().getIntExtra(industryCodeKey, -1);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_simulate_pay;
    }

    @Override
    protected void initListeners() {
        // Registers the screen with AppManager; the back button and onDestroy both remove it
        // through finishActivity.
        AppManager.getInstance().pushActivity(activity);
        if(mParentView != null) {
            DisplayUtils.applyTitleBarParams(activity, mParentView);
        }
        // Starts unagreed so the confirm button stays disabled until the checkbox is tapped once.
        mIvAgreeProtocol.setImageResource(R.mipmap.pay_xieyi_weixuanz);
        mTxtConfirmPay.setEnabled(false);
        protocolAgreed = false;

        // Runs asynchronously, so the price views stay as laid out until the response arrives.
        loadVirtualInterviewInfo();
        // setFlags replaces every paint flag, so anti-aliasing is included alongside
        // strike-through to draw the original price crossed out.
        mTxtOriginalPrice.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG|Paint.ANTI_ALIAS_FLAG);
        mTxtOriginalPrice.getPaint().setAntiAlias(true);
    }

    @OnClick(value = {R.id.iv_agree_pay_protocol, R.id.iv_simulate_back, R.id.ll_pay_protocol, R.id.tv_confirm_pay})
    void onSimulateListener(View v) {
        // Drops rapid repeat taps before dispatching, on top of the debouncing done by the click
        // listeners themselves.
        if(AppManager.getInstance().isFastClick()) return;
        switch (v.getId()) {
            case R.id.iv_agree_pay_protocol:
                toggleProtocol();
                break;
            case R.id.iv_simulate_back:
                AppManager.getInstance().finishActivity(activity);
                break;
            case R.id.ll_pay_protocol:
                ProtocolActivity.start(activity, AppConstants.PAY_PROTOCOL_URL);
                break;
            case R.id.tv_confirm_pay:
                createOrder();
                break;
            default: break;
        }
    }

    /**
     * 加载支付信息
     */
    private void loadVirtualInterviewInfo() {
        // The dialog is shown before validation, so each early return below has to dismiss it.
        showLoadingDialog("加载中...");
        if(industryCode == -1) {
            ToastUtils.show("行业编号错误");
            dismissLoadingDialog();
            return;
        }
        Map<String, Object> requestMap = new HashMap<>();
        // The interview code is read from the local cache rather than from the intent.
        requestMap.put("interviewCode", AuditionCacheHelper.getString2(activity, "interview_code"));

        requestMap.put("industryCode", industryCode);

        // The openid is needed to sign the request; without a cached user the request is never
        // sent.
        WXUserInfoParams model = AuditionCacheHelper.getWxUserInfo(activity);
        if(model == null || TextUtils.isEmpty(model.getOpenid())) {
            dismissLoadingDialog();
            ToastUtils.show(R.string.string_net_work_connected);
            return;
        }

        // One timestamp feeds both the request and the signer, so the two agree.
        long requestDate = System.currentTimeMillis();

        // The signature covers the same map, path and timestamp that are handed to enqueueRequest,
        // along with the cached dynamic secret.
        RequestUtils.enqueueRequest("/api/virtual/getvirtualinterviewinfo", "" + requestDate,
                ApiSigner.signRequest(
                        requestMap, true,
                        model.getOpenid(),
                        "YOUR_APP_KEY",
                        AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"),
                        "/api/virtual/getvirtualinterviewinfo",
                        "1.0.1",
                        "md5",
                        requestDate
                ), AppConstants.VIRTUAL_INTERVIEW_INFO_URL, requestMap, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> res) {
                dismissLoadingDialog();
                // An empty body is reported the same way as a network failure.
                if(res == null || TextUtils.isEmpty(res.getBody())) {
                    ToastUtils.show(R.string.string_net_work_connected);
                    return;
                }

                LogUtils.d("getVirtualInterviewInfo()" + res.getBody());
                virtualInterviewInfo = JsonUtils.fromJson(res.getBody(), VirtualInterviewInfo.class);

                if(virtualInterviewInfo == null) {
                    ToastUtils.show(R.string.string_net_work_connected);
                    return;
                }

                // A server-side failure shows the server's message and clears the field, so a
                // later confirm tap is rejected with a toast.
                if(!virtualInterviewInfo.isSuccess() || virtualInterviewInfo.getData() == null) {
                    ToastUtils.show((Object) virtualInterviewInfo.getMessage());
                    virtualInterviewInfo = null;
                    return;
                }

                // Each view is null-checked because unbinding sets these fields to null.
                if (mTxtBusinessText != null) {
                    mTxtBusinessText.setText("行业类型："+virtualInterviewInfo.getData().getIndustryName());
                }

                if(mTxtPayMoney != null) {
                    mTxtPayMoney.setText(virtualInterviewInfo.getData().getAmount());
                }

                if(mTxtPayUserNumber != null) {
                    // A user count of 25 displays as "已有25购买".
                    mTxtPayUserNumber.setText("已有" + virtualInterviewInfo.getData().getUserCount() + "购买");
                }

                if(mTxtSimulateWorth != null) {

                    mTxtSimulateWorth.setText(virtualInterviewInfo.getData().getText());
                }

            }

            @Override
            public void onError(HttpResponse<String> res) {
                dismissLoadingDialog();
                ToastUtils.show(R.string.string_net_work_connected);
            }
        });

    }

    private void createOrder() {
        // Same guard as in loadVirtualInterviewInfo, repeated because the confirm button can be
        // enabled whatever the load outcome.
        if(industryCode == -1) {
            ToastUtils.show("行业编号错误");
            return;
        }

        // Blocks ordering before the info has loaded or after the load failed.
        if(virtualInterviewInfo == null) {
            ToastUtils.show("购买金额为空");
            return;
        }

        // The dialog appears only after the two checks above, so they need no dismiss.
        showLoadingDialog("订单生成中...");

        final Map<String, Object> requestMap = new HashMap<>();
        // Every identifier comes from the cache; the applicant and job ids are read as ints, the
        // others as strings.
        requestMap.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
        requestMap.put("apId", AuditionCacheHelper.getString2(activity, "ap_id"));
        requestMap.put("applicantId", AuditionCacheHelper.getInt2(activity, "applicant_id"));
        requestMap.put("jobId", AuditionCacheHelper.getInt2(activity, "job_id"));
        // The amount comes from the loaded info, not from the displayed text.
        requestMap.put("amount", virtualInterviewInfo.getData().getAmount());
        requestMap.put("platform", "APP");
        requestMap.put("interviewCode",AuditionCacheHelper.getString2(activity,"interview_code"));
        requestMap.put("industryCode",industryCode);
        requestMap.put("purchaseType","模拟面试次数");
        requestMap.put("code",1);

       LogUtils.d("()" + JsonUtils.toJsonMap(requestMap));

        // This check comes after the dialog is shown, so its failure path dismisses it.
        WXUserInfoParams model = AuditionCacheHelper.getWxUserInfo(activity);
        if(model == null || TextUtils.isEmpty(model.getOpenid())) {
            dismissLoadingDialog();
            ToastUtils.show(R.string.string_net_work_connected);
            return;
        }

        long requestDate = System.currentTimeMillis();

        RequestUtils.enqueueRequest("/api/payment/createorder", "" + requestDate,
                ApiSigner.signRequest(
                        requestMap, true,
                        model.getOpenid(),
                        "YOUR_APP_KEY",
                        AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"),
                        "/api/payment/createorder",
                        "1.0.1",
                        "md5",
                        requestDate
                ), AppConstants.CREATE_ORDER_URL, requestMap, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> res) {
                // After dismissing, each failure below returns silently with no toast.
                dismissLoadingDialog();
                LogUtils.d("createBackStageOrder()" + res.getBody());
                if(TextUtils.isEmpty(res.getBody())) return;
                PayOrderNumberDto orderNumberDto = JsonUtils.fromJson(res.getBody(), PayOrderNumberDto.class);
                // Only a successful response carrying a non-empty order number continues.
                if(orderNumberDto == null || !orderNumberDto.isSuccess() || TextUtils.isEmpty(orderNumberDto.getData())) return;

                if(virtualInterviewInfo != null) {
                    // Passes the order number and the same amount that was sent in the order
                    // request.
                    SelectPlatformPayActivity.launch(activity, orderNumberDto.getData(), virtualInterviewInfo.getData().getAmount());
                }
            }

            @Override
            public void onError(HttpResponse<String> res) {
                // Transport errors are the only order failures that show a message.
                ToastUtils.show(R.string.string_net_work_connected);
                dismissLoadingDialog();
            }
        });

    }

    /**
     * Flips the agreement; agreeing shows the selected image, the pressed background and enables
     * confirm, while disagreeing reverses all four.
     */
    private void toggleProtocol() {
        if(protocolAgreed) {
            mIvAgreeProtocol.setImageResource(R.mipmap.pay_xieyi_weixuanz);
            protocolAgreed = false;
            mTxtConfirmPay.setBackgroundResource(R.drawable.layout_business_normal);
            mTxtConfirmPay.setEnabled(false);
        } else {
            mIvAgreeProtocol.setImageResource(R.mipmap.pay_xieyi_xuanz);
            protocolAgreed = true;
            mTxtConfirmPay.setBackgroundResource(R.drawable.layout_business_pressed);
            mTxtConfirmPay.setEnabled(true);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes the screen from AppManager's stack after the platform teardown.
        AppManager.getInstance().finishActivity(activity);
    }

    /**
     * Bound like the other views despite being declared last; initListeners styles it with
     * strike-through.
     */
    @BindView(R.id.tv_original_price_simulate)
    AppCompatTextView mTxtOriginalPrice = null;

}
