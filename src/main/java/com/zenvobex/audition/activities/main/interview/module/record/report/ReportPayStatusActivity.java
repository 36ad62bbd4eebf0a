/*
 * Shows the outcome of a report payment and routes the user onward. It receives a payment type and
 * order number as extras, asks the server through a signed checkorder request whether that order
 * was paid, and paints a success or failure state. paySuccess then decides whether the main button
 * queries checkreportread and opens the report or the waiting screen, or simply closes the payment
 * screens. Both requests sign the same parameter map they send, using the openid from the cached
 * WXUserInfoParams and a millisecond timestamp. The hardware back key is swallowed, so the screen
 * is left only through its two buttons.
 */
package com.zenvobex.audition.activities.main.interview.module.record.report;

import com.lzy.okgo.request.base.Request;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.record.InterviewReportActivity;
import com.zenvobex.audition.model.BaseDataParentDto;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.event.InterviewListMessage;
import com.zenvobex.audition.model.simulate.PayStateDto;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import org.greenrobot.eventbus.EventBus;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.log.LogUtils;
import app.ui.util.DisplayUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * <pre>
 *     desc   : 报告支付结果展示
 * </pre>
 */
public class ReportPayStatusActivity extends BaseAppCompatActivity {

    /**
     * Filled by ReportPayStatusActivity_ViewBinding and cleared again on unbind; these views are
     * null before binding.
     */
    @BindView(R.id.iv_pay_status)
    AppCompatImageView mIvPayStatus = null;

    @BindView(R.id.tv_pay_status)
    AppCompatTextView mTxtPayStatus = null;

    @BindView(R.id.tv_multi_pay_status)
    AppCompatTextView mTxtMultiPayStatus = null;

    /**
     * Set only from the checkorder reply or forced false on failure; it switches
     * tv_multi_pay_status between checking the report and the retry path.
     */
    private boolean paySuccess = false;
    private String payPlatform = "";
    private String orderNumber = "";

    /**
     * Extra keys shared by start and initData; changing one side alone leaves the fields empty and
     * the screen shows failure without calling the server.
     */
    private static final String payPlatformKey = "get_pay_flatform";
    private static final String orderNumberKey = "order_number";

    /**
     * activity start
     *
     * @param activity current activity
     */
    public static void start(Activity activity, String payment, String orderNumber) {
        Intent intent = new Intent(activity, ReportPayStatusActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra(payPlatformKey, payment);
        intent.putExtra(orderNumberKey, orderNumber);
        // The bundle is empty, so putExtras adds nothing; the payment type and order number travel
        // as the two extras set just above.
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 按钮点击事件
     *
     * @param view
     */
    @OnClick({R.id.tv_multi_pay_status, R.id.iv_interview_back_home})
    void onPayStatusListener(View view) {
        // Too-quick repeat taps, as judged by AppManager, are ignored so neither the request nor
        // the finish calls run twice.
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        if (view.getId() == R.id.tv_multi_pay_status) {
            if (paySuccess) {
                // Both branches reset these three InterviewApplication statics to -1 and empty
                // strings before leaving this flow.
                InterviewApplication.lastErrorCode = -1;
                InterviewApplication.cachedUserId = "";
                InterviewApplication.cachedUserName = "";
                // Closing the screens happens inside the checkreportread callback, only after the
                // server reply holds report data.
                checkReportRead();// 检查报告是否已出
            } else {
                InterviewApplication.lastErrorCode = -1;
                InterviewApplication.cachedUserId = "";
                InterviewApplication.cachedUserName = "";
                // On failure only SeeReportPayActivity instances and this screen close;
                // ReportTransitionActivity and ReportProOrderActivity stay open, unlike the home
                // button path.
                AppManager.getInstance().finishActivitiesOfClass(SeeReportPayActivity.class);// 关闭经历过的 SeeReportPayActivity 界面
                AppManager.getInstance().finishActivity(activity);// 并且关闭自己

            }
        } else if (view.getId() == R.id.iv_interview_back_home) {
            // The cached interview_code, the value checkReportRead sends, is cleared before every
            // screen of the report flow is closed.
            AuditionCacheHelper.setString(activity, "interview_code", "");
            // Any exception while finishing these screens is printed and swallowed, so the finish
            // calls after the failing one are skipped but the app keeps running.
            try {
                AppManager.getInstance().finishActivitiesOfClass(ReportTransitionActivity.class);// 关闭生成报告过渡页面
                AppManager.getInstance().finishActivitiesOfClass(ReportProOrderActivity.class);// 关闭经历过的 ReportProOrderActivity 界面
                AppManager.getInstance().finishActivitiesOfClass(SeeReportPayActivity.class);// 关闭经历过的 SeeReportPayActivity 界面
                AppManager.getInstance().finishActivity(activity);// 最后结束当前界面
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void initData() {
        // getStringExtra gives null for a missing extra; TextUtils.isEmpty in initListeners treats
        // null and empty the same.
        payPlatform = getIntent().getStringExtra(payPlatformKey);
        orderNumber = getIntent().getStringExtra(orderNumberKey);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_pay_status;
    }

    @Override
    protected void initListeners() {
        AppManager.getInstance().pushActivity(activity);
        // Relies on initData having filled both fields; with either one null or empty the failure
        // state is shown without any request.
        if (TextUtils.isEmpty(payPlatform) || TextUtils.isEmpty(orderNumber)) {
            paySuccess = false;
            showPayResult();
        } else {
            checkPayOrder();
        }
    }

    /**
     * Only switches icon, text and colour on paySuccess; it does not touch the loading dialog, so
     * callers dismiss it themselves.
     */
    private void showPayResult() {
        if (paySuccess) {
            mIvPayStatus.setImageResource(R.mipmap.pay_chenggong);
            mTxtPayStatus.setText(R.string.string_pay_success);
            mTxtPayStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.color_select));
            mTxtMultiPayStatus.setText("点击查看");
        } else {
            mIvPayStatus.setImageResource(R.mipmap.pay_shibai);
            mTxtPayStatus.setText(R.string.string_pay_error);
            mTxtPayStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_red_771));
            mTxtMultiPayStatus.setText(R.string.string_retry);
        }
    }

    /**
     * 获取支付订单信息校验是否已经支付
     */
    private void checkPayOrder() {
        Map<String, Object> map = new HashMap<>();
        // The same map is passed to ApiSigner.signRequest and to enqueueRequest, so any key added
        // here is signed as well as sent.
        map.put("paymentType", payPlatform);
        map.put("orderNumber", orderNumber);
        LogUtils.debug("paymentType" + payPlatform + "\norderNumber=" + orderNumber);

        WXUserInfoParams model = AuditionCacheHelper.getWxUserInfo(activity);
        // Without a cached openid nothing can be signed, so failure is shown at once and no
        // loading dialog appears.
        if (model == null || TextUtils.isEmpty(model.getOpenid())) {
            showPayFailure();
            return;
        }
        // One timestamp feeds both the signer and the second enqueueRequest argument, so the two
        // carry the same millisecond value.
        long curren = System.currentTimeMillis();
        RequestUtils.enqueueRequest("/api/payment/checkorder", "" + curren,
                ApiSigner.signRequest(map, true, model.getOpenid(), "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"), "/api/payment/checkorder", "1.0.1", "md5", curren),
                AppConstants.CHECK_ORDER_URL, map, new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // An empty body, or JSON that JsonUtils turns into a null PayStateDto,
                        // counts as unpaid via showPayFailure, which also closes the loading
                        // dialog shown in onStart.
                        if (response == null || TextUtils.isEmpty(response.body())) {
                            showPayFailure();
                        } else {
                            LogUtils.debug("checkPayStatus()" + response.body());
                            PayStateDto dto = JsonUtils.fromJson(response.body(), PayStateDto.class);
                            if (dto == null) {
                                showPayFailure();
                                return;
                            }
                            dismissLoadingDialog();
                            // The reply's success flag alone decides paySuccess; the
                            // InterviewListMessage event is posted for every parsed reply, paid or
                            // not.
                            paySuccess = dto.isSuccess();
                            showPayResult();
                            EventBus.getDefault().post(new InterviewListMessage(true));
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        // Network errors show a toast and the same failure state, so the button
                        // shows the retry text.
                        com.hjq.toast.ToastUtils.show(R.string.string_net_work_connected);
                        showPayFailure();
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLoadingDialog("加载中...");
                    }
                });
    }

    /**
     * Same visuals as the failure branch of showPayResult, plus closing the loading dialog and
     * forcing paySuccess false so the button takes the failure path.
     */
    private void showPayFailure() {
        dismissLoadingDialog();
        paySuccess = false;
        mIvPayStatus.setImageResource(R.mipmap.pay_shibai);
        mTxtPayStatus.setText(R.string.string_pay_error);
        mTxtPayStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_red_771));
        mTxtMultiPayStatus.setText(R.string.string_retry);
    }

    /**
     * 获取报告是否已出
     */
    private void checkReportRead() {
        Map<String, Object> map = new HashMap<>();
        // interviewCode comes from the cache entry that the home button clears; the request is
        // sent with whatever getString2 returns for it.
        map.put("interviewCode", AuditionCacheHelper.getString2(activity, "interview_code"));
        WXUserInfoParams model = AuditionCacheHelper.getWxUserInfo(activity);
        LogUtils.debug("  " + JsonUtils.toJsonMap(map));
        // A missing openid ends the method silently: no dialog, toast or screen change, so the tap
        // appears to do nothing.
        if (model == null || TextUtils.isEmpty(model.getOpenid())) {
            return;
        }
        long curren = System.currentTimeMillis();
        RequestUtils.enqueueRequest("/api/interview/checkreportread", "" + curren,
                ApiSigner.signRequest(map, true, model.getOpenid(), "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"), "/api/interview/checkreportread", "1.0.1", "md5", curren),
                AppConstants.CHECK_REPORT_READ_URL, map, new StringCallback() {

                    @Override
                    public void onSuccess(Response<String> response) {
                        // The dialog is closed before any check, so every success path, including
                        // an empty body, hides it.
                        dismissLoadingDialog();
                        if (TextUtils.isEmpty(response.body())) {
                            return;
                        }
                        LogUtils.debug("getReportState()" + response.body());
                        BaseDataParentDto dto = JsonUtils.fromJson(response.body(), BaseDataParentDto.class);
                        // A null dto means unparseable JSON and shows the network toast; a parsed
                        // reply whose success flag is false does nothing further.
                        if (dto != null) {
                            if (dto.isSuccess()) {
                                try {
                                    // When data is present, paid with a URL opens
                                    // InterviewReportActivity, paid without one opens
                                    // GenerateReportActivity, and unpaid opens nothing; in all
                                    // three cases the flow screens and this one are then closed.
                                    // Example: isPay true and reportUrl empty leads to
                                    // GenerateReportActivity.
                                    if (dto.getData() != null) {
                                        // 是否购买 且 报告URL
                                        if (dto.getData().isPay() && !TextUtils.isEmpty(dto.getData().getReportUrl())) {
                                            LogUtils.debug("TAG1");
                                            InterviewReportActivity.start(activity, dto.getData().getReportUrl());
                                        } else if (dto.getData().isPay() && TextUtils.isEmpty(dto.getData().getReportUrl())) {
                                            GenerateReportActivity.start(activity);
                                            LogUtils.debug("TAG2");
                                        }
                                        // 关闭经历过的 ReportTransitionActivity 界面
                                        AppManager.getInstance().finishActivitiesOfClass(ReportTransitionActivity.class);
                                        // 关闭经历过的 ReportProOrderActivity 界面
                                        AppManager.getInstance().finishActivitiesOfClass(ReportProOrderActivity.class);
                                        // 关闭经历过的 SeeReportPayActivity 界面
                                        AppManager.getInstance().finishActivitiesOfClass(SeeReportPayActivity.class);
                                        // 关闭当前
                                        AppManager.getInstance().finishActivity(activity);
                                    }
                                } catch (Exception e) {
                                    // Exceptions from starting or finishing screens are printed
                                    // and dropped, leaving any later finish calls unrun.
                                    e.printStackTrace();
                                }
                            }
                        } else {
                            ToastUtils.show(R.string.string_net_work_connected);
                        }
                    }

                    @Override
                    public void onError(Response<String> response) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.string_net_work_connected);
                    }

                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        showLoadingDialog("加载中...");
                    }
                });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Same status bar styling as GenerateReportActivity: background colour with dark icons.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.bg_default_f5f5)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the back key press means the system never finishes this screen from it;
        // leaving goes through onPayStatusListener.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this screen to AppManager.finishActivity on every destruction, whichever path led
        // to it.
        AppManager.getInstance().finishActivity(activity);
    }
}
