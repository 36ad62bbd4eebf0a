/*
 * Shows a payment screen for a report order. The launcher passes an order number and an amount,
 * the user toggles one of two payment platforms, and the confirm button checks the network, shows
 * a loading dialog and, one second later, posts a signed payment-start request. The reply is
 * parsed for the chosen platform and handed to either a WeChat pay request or PayManager, whose
 * callbacks open ReportPayStatusActivity. A fifteen-minute countdown starts in initListeners. It
 * is cancelled once an order exists, on request failure or on destroy, and on expiry it clears the
 * static InterviewApplication fields and opens the status page with empty arguments.
 */
package com.zenvobex.audition.activities.main.interview.module.record.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.zenvobex.audition.activities.main.interview.simulate.pay.PayListener;
import com.zenvobex.audition.activities.main.interview.simulate.pay.PayManager;
import com.zenvobex.audition.activities.main.interview.simulate.pay.WeChatPayRequest;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.simulate.ALIOrderInfoDto;
import com.zenvobex.audition.model.simulate.WXOrderInfoDto;
import com.zenvobex.audition.util.AppInstallUtils;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.log.LogUtils;
import app.core.base.util.countdown.AnswerCountDownTimer;
import app.core.base.util.countdown.CountDownListener;
import app.ui.util.TimeFormatter;

import java.util.HashMap;
import java.util.Map;

public class SeeReportPayActivity extends BaseAppCompatActivity {

    @BindView(R.id.iv_pay_wechat_platform)
    AppCompatImageView mIvWeChatPlatform = null;

    @BindView(R.id.iv_pay_aliapy_platform)
    AppCompatImageView mIvAliPayPlatform = null;

    @BindView(R.id.tv_go_confirm_pay)
    AppCompatTextView mTxtGoConfirmPay = null;

    /**
     * Extra keys written by start and read back by initData; the two must stay in step or the
     * screen receives nulls.
     */
    private final static String ORDER_NUMBER_EXTRA = "order_number_select";
    private final static String PAY_AMOUNT_EXTRA = "pay_amount";

    /**
     * Last platform tapped: -1 for none, 1 for WeChat and 2 for Alipay. It picks the confirm
     * branch, while the two flags below record whether that platform is currently toggled on.
     */
    private int selectedPlatform = -1;
    private boolean weChatSelected = false;
    private boolean aliPaySelected = false;
    /**
     * Payment type name sent to the server: empty when nothing is selected, otherwise "WxPayment"
     * or "AliPayment" as set in updatePlatformSelection.
     */
    private String paymentType = "";
    private String orderNumber = "";
    /**
     * Null before startCountDown and after cancelCountDown, which lets cancelCountDown be called
     * any number of times.
     */
    private AnswerCountDownTimer countDownTimer = null;
    private String payAmount;

    @BindView(R.id.tv_platform_pay_money)
    AppCompatTextView mTvPlatFormMoney = null;
    // 剩余时间
    @BindView(R.id.tv_pay_price_count_down)
    AppCompatTextView mTxtPriceCountDown = null;

    @OnClick({R.id.iv_pay_wechat_platform, R.id.iv_pay_aliapy_platform, R.id.tv_go_confirm_pay, R.id.iv_platform_layout_head})
    void onPlatformListener(View view) {
        // A tap that AppManager reports as a fast click is ignored before any branch runs, so a
        // quick double tap on confirm does not queue two payment requests.
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.iv_platform_layout_head:
                AppManager.getInstance().finishActivity(activity);
                break;
            case R.id.iv_pay_wechat_platform:
                selectedPlatform = 1;
                updatePlatformSelection();
                break;
            case R.id.iv_pay_aliapy_platform:
                selectedPlatform = 2;
                updatePlatformSelection();
                break;
            case R.id.tv_go_confirm_pay:
                // 判断网络情况
                if (NetworkUtils.isNetworkConnected()) {
                    // Confirm is only enabled while a platform is toggled on (see
                    // updatePlatformSelection), so the platform that was tapped last decides the
                    // request.
                    if (selectedPlatform == 1) {
                        // 确保微信客户端存在
                        if (AppInstallUtils.isWeChatInstalled(activity)) {
                            // 1秒后请求支付
                            showLoadingDialog("订单生成中...");
                            // The Handler posts to the current, main thread, so requestPay runs
                            // there one second later with the loading dialog already up;
                            // requestPay or its callbacks dismiss it.
                            new Handler().postDelayed(() -> {
                                requestPay(1);
                            }, 1000L);
                        } else {
                            ToastUtils.show("您还未安装微信客户端");
                        }
                    } else if (selectedPlatform == 2) {
                        // 1秒后请求支付
                        showLoadingDialog("订单生成中...");
                        new Handler().postDelayed(() -> {
                            requestPay(2);
                        }, 1000L);
                    }
                } else {
                    ToastUtils.show(R.string.string_net_work_connected);
                }
                break;
            default:
                //ignore
        }
    }

    /**
     * Callers open the screen through here so that the order number and amount use the same keys
     * that initData reads.
     */
    public static void start(Activity activity, String orderNumber, String amount) {
        Intent intent = new Intent(activity, SeeReportPayActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra(ORDER_NUMBER_EXTRA, orderNumber);
        intent.putExtra(PAY_AMOUNT_EXTRA, amount);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        // getStringExtra returns null for a missing extra, in which case the order number goes to
        // the request as null and the amount label gets null text.
        orderNumber = getIntent().getStringExtra(ORDER_NUMBER_EXTRA);
        payAmount = getIntent().getStringExtra(PAY_AMOUNT_EXTRA);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_platform_pay;
    }

    @Override
    protected void initListeners() {
        // Registering with AppManager lets the header click and onDestroy remove this activity
        // through finishActivity.
        AppManager.getInstance().pushActivity(activity);
        // 刷新金额
        mTvPlatFormMoney.setText(payAmount);

        // 设置支付剩余时间
        startCountDown();
    }

    private void startCountDown() {
        // Total 15*60*1000+1000 = 901000 ms with one tick per 1000 ms. The extra second keeps the
        // first displayed values near the full fifteen minutes rather than a second short.
        countDownTimer = new AnswerCountDownTimer(15 * 60 * 1000 + 1000, 1000);
        countDownTimer.setListener(new CountDownListener() {
            @Override
            public void onTick(long millisUntilFinished) {
                // 转化成秒
                long showTime = millisUntilFinished / 1000;
                mTxtPriceCountDown.setText("支付剩余时间：" + TimeFormatter.format((int) showTime));
            }

            @Override
            public void onFinish() {
                // Expiry drops the timer, blanks the cached order and type, sets lastErrorCode to
                // -1 and opens the status page with two empty strings.
                cancelCountDown();
                InterviewApplication.cachedUserId = "";
                InterviewApplication.cachedUserName = "";
                InterviewApplication.lastErrorCode = -1;
                ReportPayStatusActivity.start(activity, "", "");
            }
        });
        if (countDownTimer != null) {
            countDownTimer.start();
        }
    }

    /**
     * 请求支付订单
     *
     * @param index 1,微信，2，支付宝
     */
    private void requestPay(int index) {
        // The same path is given to the signer and to enqueueRequest, so changing it affects both
        // the signature and the request.
        String path = "/api/payment/start";
        Map<String, Object> map = new HashMap<>();
        map.put("paymentType", paymentType);
        map.put("orderNumber", orderNumber);
        LogUtils.log("goPay(参数)" + orderNumber);
        // Signing needs the cached WeChat user's openid. Without cached info or with an empty
        // openid, the method skips the request and reaches the tail below.
        WXUserInfoParams model = AuditionCacheHelper.getWxUserInfo(activity);
        if (model != null) {
            String openId = model.getOpenid();
            if (!TextUtils.isEmpty(openId)) {
                // One timestamp feeds both the signature and the request's time argument, so the
                // two carry the same value.
                long curren = System.currentTimeMillis();
                String sign = ApiSigner.signRequest(map, true, openId, "YOUR_APP_KEY",
                        AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"), path, "1.0.1", "md5", curren);
                RequestUtils.enqueueRequest(path, "" + curren, sign, AppConstants.PAYMENT_START_URL, map, new HttpCallback() {
                    @Override
                    public void onSuccess(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        // A null response or an empty body is handled like a network failure: the
                        // countdown stops and the network toast is shown.
                        if (response != null && !TextUtils.isEmpty(response.getBody())) {
                            LogUtils.log("goPay()" + response.getBody());
                            // index is the platform captured at click time, and it decides which
                            // DTO the body is parsed into.
                            if (index == 1) {
                                // 分析数据是否正确
                                WXOrderInfoDto orderInfoDto = JsonUtils.fromJson(response.getBody(), WXOrderInfoDto.class);
                                // If parsing yields null, nothing is shown and the countdown keeps
                                // running.
                                if (orderInfoDto != null) {
                                    if (orderInfoDto.isSuccess()) {
                                        if (orderInfoDto.getData() != null) {
                                            // The countdown stops as soon as a prepay order
                                            // exists, so its expiry cannot redirect the user while
                                            // the WeChat payment is underway.
                                            cancelCountDown();
                                            // 下单成功记录用户信息
                                            LogUtils.log("toString()" + orderInfoDto.getData().toString());
                                            // These statics carry the order to the result flow:
                                            // cachedUserId takes the order number and
                                            // cachedUserName the payment type. lastErrorCode
                                            // becomes 2 here, while expiry sets -1.
                                            InterviewApplication.lastErrorCode = 2;
                                            InterviewApplication.cachedUserId = orderNumber;
                                            InterviewApplication.cachedUserName = paymentType;
                                            LogUtils.log("paymentType" + paymentType + '\n' + "orderNumber=" + orderNumber);

                                            // Each prepay field from the server reply is copied
                                            // into the builder as is, and the built request is
                                            // sent from this activity; the payment result is not
                                            // handled in this class.
                                            WeChatPayRequest.Builder builder = new WeChatPayRequest.Builder();
                                            builder.setAppId(orderInfoDto.getData().getAppid())
                                                    .setPartnerId(orderInfoDto.getData().getPartnerid())
                                                    .setPrepayId(orderInfoDto.getData().getPrepay_id())
                                                    .setPackageValue(orderInfoDto.getData().getPackageX())
                                                    .setNonceStr(orderInfoDto.getData().getNonce_str())
                                                    .setTimestamp(orderInfoDto.getData().getTimestamp())
                                                    .setSign(orderInfoDto.getData().getSign())
                                                    .build().send(activity);
                                        } else {
                                            ToastUtils.show(orderInfoDto.getMessage());
                                        }
                                    } else {
                                        ToastUtils.show(orderInfoDto.getMessage());
                                    }
                                }
                            } else if (index == 2) {
                                // 解析支付宝的返回数据
                                ALIOrderInfoDto orderInfoDto = JsonUtils.fromJson(response.getBody(), ALIOrderInfoDto.class);
                                if (orderInfoDto != null) {
                                    if (orderInfoDto.isSuccess()) {
                                        // For Alipay the data is a single string that is passed
                                        // directly to PayManager.pay; an empty one shows the
                                        // server message instead.
                                        if (!TextUtils.isEmpty(orderInfoDto.getData())) {
                                            cancelCountDown();
                                            PayManager.create(activity).setListener(new PayListener() {
                                                @Override
                                                public void onSuccess() {
                                                    InterviewApplication.cachedUserId = orderNumber;
                                                    InterviewApplication.cachedUserName = paymentType;
                                                    // 2秒后跳转支付结果页
                                                    showLoadingDialog("数据验证中...");
                                                    // The status page opens after a two-second wait
                                                    // behind a second loading dialog, with the payment
                                                    // type first and the order number second.
                                                    new Handler().postDelayed(() -> {
                                                        dismissLoadingDialog();
                                                        ReportPayStatusActivity.start(activity, InterviewApplication.cachedUserName, InterviewApplication.cachedUserId);
                                                    }, 2000L);
                                                }

                                                @Override
                                                public void onProcessing() {
                                                    ToastUtils.show("订单处理中");
                                                }

                                                @Override
                                                public void onFailure() {
                                                    // The countdown was already cancelled before pay, so
                                                    // this call has no effect, and the user stays on
                                                    // this screen with a toast.
                                                    cancelCountDown();
                                                    ToastUtils.show("订单支付失败");
                                                }

                                                @Override
                                                public void onCancel() {
                                                    ToastUtils.show("用户取消");
                                                    // Cancelling opens the report result page too, as
                                                    // on success; the server says whether it is paid.
                                                    InterviewApplication.cachedUserId = orderNumber;
                                                    InterviewApplication.cachedUserName = paymentType;

                                                    ReportPayStatusActivity.start(activity, InterviewApplication.cachedUserName,
                                                            InterviewApplication.cachedUserId);
                                                }

                                                @Override
                                                public void onNetworkError() {
                                                    ToastUtils.show("支付网络错误");
                                                }
                                            }).pay(orderInfoDto.getData());
                                        } else {
                                            ToastUtils.show(orderInfoDto.getMessage());
                                        }
                                    } else {
                                        ToastUtils.show(orderInfoDto.getMessage());
                                    }
                                }
                            }
                        } else {
                            cancelCountDown();
                            ToastUtils.show(R.string.string_net_work_connected);
                        }
                    }

                    @Override
                    public void onError(HttpResponse<String> response) {
                        dismissLoadingDialog();
                        cancelCountDown();
                        ToastUtils.show(R.string.string_net_work_connected);
                    }
                });
                // Returning here skips the failure tail, which therefore runs only when the cached
                // user info or the openid is missing.
                return;
            }
        }
        // Reached only when signing was impossible. The dialog from the click is dismissed and the
        // countdown stops, so expiry cannot fire later.
        dismissLoadingDialog();
        cancelCountDown();
        ToastUtils.show(R.string.string_net_work_connected);
    }

    /**
     * 刷新UI
     */
    private void updatePlatformSelection() {
        // Tapping the selected platform again clears it, and tapping the other one switches.
        // Example: tap WeChat, which turns it on with "WxPayment" and confirm enabled; tap WeChat
        // again, which clears it to "" and disables confirm; tap Alipay, which selects
        // "AliPayment" and shows the WeChat icon as unselected.
        if (selectedPlatform == 1) {
            // Clearing the other flag first means that switching from Alipay lands in the else
            // branch and selects WeChat rather than clearing it.
            aliPaySelected = false;
            if (weChatSelected) {
                paymentType = "";
                weChatSelected = false;
                mIvWeChatPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
                mIvAliPayPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
                mTxtGoConfirmPay.setBackgroundResource(R.drawable.layout_business_normal);
                mTxtGoConfirmPay.setEnabled(false);
            } else {
                paymentType = "WxPayment";
                weChatSelected = true;
                mIvWeChatPlatform.setImageResource(R.mipmap.pingtaiyixuanzhong);
                mIvAliPayPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
                mTxtGoConfirmPay.setBackgroundResource(R.drawable.layout_business_pressed);
                mTxtGoConfirmPay.setEnabled(true);
            }
        } else if (selectedPlatform == 2) {
            weChatSelected = false;
            // This mirrors the WeChat branch. Coming from WeChat, aliPaySelected is already false,
            // so the first Alipay tap always selects it.
            if (aliPaySelected) {
                paymentType = "";
                aliPaySelected = false;
                mIvWeChatPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
                mIvAliPayPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
                mTxtGoConfirmPay.setBackgroundResource(R.drawable.layout_business_normal);
                mTxtGoConfirmPay.setEnabled(false);
            } else {
                paymentType = "AliPayment";
                aliPaySelected = true;
                mIvWeChatPlatform.setImageResource(R.mipmap.pingtaiweixuanzhong);
                mIvAliPayPlatform.setImageResource(R.mipmap.pingtaiyixuanzhong);
                mTxtGoConfirmPay.setBackgroundResource(R.drawable.layout_business_pressed);
                mTxtGoConfirmPay.setEnabled(true);
            }
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The status bar matches the page background and uses dark icons so they stay visible on
        // the light colour.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.bg_default_f5f5)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    private void cancelCountDown() {
        // Nulling the field after cancel turns later calls from onFinish, the pay callbacks or
        // onDestroy into no-ops.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The dialog is dismissed and the timer stopped so that onFinish cannot open the status
        // page after this screen is gone.
        dismissLoadingDialog();
        cancelCountDown();
        // Removes the entry that initListeners pushed onto AppManager.
        AppManager.getInstance().finishActivity(activity);
    }
}
