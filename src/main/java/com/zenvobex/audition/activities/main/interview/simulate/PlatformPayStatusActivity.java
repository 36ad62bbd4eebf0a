/*
 * Shows the result of a payment and, after a success, loads the paid simulated interview and opens
 * it. The payment type and order number arrive as intent extras read in initData. initListeners
 * then either shows failure at once when one is missing, or calls the check-order endpoint, whose
 * answer sets paySuccess and redraws the status views. The single button reads paySuccess: on
 * failure it closes this screen and the platform-selection screens; on success it calls the
 * check-state endpoint, caches the module list and resume point through AuditionCacheHelper, and
 * starts the cached-interview screen.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import com.lzy.okgo.request.base.Request;
import com.lzy.okgo.callback.StringCallback;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.lzy.okgo.model.Response;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.cachevideo.CacheInterviewSimulateActivity;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.simulate.PayStateDto;
import com.zenvobex.audition.model.simulate.SimulateInterviewDto;
import com.zenvobex.audition.model.simulate.SimulateModuleOrderDto;
import com.zenvobex.audition.model.simulate.SimulateModuleOriginalDto;
import com.zenvobex.audition.model.simulate.SimulateOriginalDto;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.gyf.immersionbar.ImmersionBar;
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
 * 支付结果
 */
public class PlatformPayStatusActivity extends BaseAppCompatActivity {
    /**
     * 支付类型
     */
    private static final String KEY_PAYMENT_TYPE = "get_pay_flatform";
    /**
     * 订单号
     */
    private static final String KEY_ORDER_NUMBER = "order_number";
    /**
     * 支付状态
     */
    @BindView(R.id.iv_pay_status)
    AppCompatImageView mIvPayStatus = null;
    /**
     * 支付状态描述
     */
    @BindView(R.id.tv_pay_status)
    AppCompatTextView mTxtPayStatus = null;
    /**
     * 操作按钮（重试/开始模拟面试）
     */
    @BindView(R.id.tv_multi_pay_status)
    AppCompatTextView mTxtMultiPayStatus = null;

    /**
     * Written only by the check-order response or a failure path; the button handler reads it to
     * choose between retry and starting the interview.
     */
    private boolean paySuccess = false;

    /**
     * Both defaults are replaced in initData, where an absent extra gives null; initListeners
     * treats null and empty alike through TextUtils.isEmpty.
     */
    private String paymentType = "";
    private String orderNumber = "";

    /**
     * Callers pass an Activity so startActivity runs from an activity context; both values reach
     * initData as string extras under the two keys above.
     */
    public static void start(Activity context, String paymentType, String orderNumber) {
        Intent intent = new Intent(context, PlatformPayStatusActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtra(KEY_PAYMENT_TYPE, paymentType);
        intent.putExtra(KEY_ORDER_NUMBER, orderNumber);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 监听
     *
     * @param view v
     */
    @OnClick(R.id.tv_multi_pay_status)
    void onPayStatusListener(View view) {
        // A click that AppManager reports as too soon after the previous one is dropped before any
        // request is sent or any screen is closed.
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        switch (view.getId()) {
            case R.id.tv_multi_pay_status:
                // Both branches first reset the same three application-wide values, so what an
                // earlier run left there is cleared whether the user retries or continues.
                if (paySuccess) {
                    //初始化 清空全局变量
                    InterviewApplication.lastErrorCode = -1;
                    InterviewApplication.cachedUserId = "";
                    InterviewApplication.cachedUserName = "";

                    //支付成功 请求模拟面试状态
                    requestSimulateState();

                } else {
                    //初始化 清空全局变量
                    InterviewApplication.lastErrorCode = -1;
                    InterviewApplication.cachedUserId = "";
                    InterviewApplication.cachedUserName = "";
                    //重试
                    AppManager.getInstance().finishActivitiesOfClass(SelectPlatformPayActivity.class);
                    AppManager.getInstance().finishActivity(activity);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        //接收上个界面传过来的数据
        Intent intent = getIntent();
        // getStringExtra returns null for an absent extra, which overwrites the empty defaults;
        // the emptiness check in initListeners runs on these values.
        paymentType = intent.getStringExtra(KEY_PAYMENT_TYPE);
        orderNumber = intent.getStringExtra(KEY_ORDER_NUMBER);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_platform_pay_status;
    }

    @Override
    protected void initListeners() {
        // Registers this activity with AppManager; onDestroy later hands the same activity to
        // finishActivity.
        AppManager.getInstance().pushActivity(activity);
        //缺少支付类型或订单号时直接显示支付失败
        if (TextUtils.isEmpty(paymentType) || TextUtils.isEmpty(orderNumber)) {
            paySuccess = false;
            refreshPayStatusView();
            return;
        }
        requestPayStatus();
    }

    /**
     * 请求接口 获取支付状态
     */
    private void requestPayStatus() {
        // The map holds only the payment type and order number, and the same map is given both to
        // the signer and to the request.
        Map<String, Object> params = new HashMap<>();
        params.put("paymentType", paymentType);
        params.put("orderNumber", orderNumber);
        LogUtils.debug("paymentType" + paymentType + "\n" + "orderNumber=" + orderNumber);
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        // Without cached user info carrying an openid the method returns before any request; no
        // loading dialog has been shown yet and no status is drawn.
        if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            return;
        }
        // One timestamp feeds both the signature and the request's timestamp argument, so the two
        // agree; reading the clock twice could give values a millisecond apart.
        long timestamp = System.currentTimeMillis();
        String value = String.valueOf(timestamp);
        // The signer receives the params, the openid, an app key, a value cached by
        // AuditionCacheHelper, the endpoint path, a version string, the hash name and the
        // timestamp; the path matches the one given to enqueueRequest below.
        String signature = ApiSigner.signRequest(params, true, wxUserInfo.getOpenid(), "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"), "/api/payment/checkorder", "1.0.1", "md5", timestamp);
        RequestUtils.enqueueRequest(
                "/api/payment/checkorder",
                value,
                signature,
                AppConstants.CHECK_ORDER_URL,
                params,
                new StringCallback() {
                    @Override
                    public void onStart(Request<String, ? extends Request> request) {
                        // The dialog opens when the request starts; each later path closes it,
                        // either directly or through showPayError.
                        showLoadingDialog("加载中...");
                    }

                    @Override
                    public void onSuccess(Response<String> httpResponse) {
                        // An empty body, and below it a body that fails to parse, both count as a
                        // failed payment, so the loading state never stays open.
                        if (httpResponse == null || TextUtils.isEmpty(httpResponse.body())) {
                            showPayError();
                            return;
                        }
                        LogUtils.info("checkPayStatus()" + httpResponse.body());
                        PayStateDto stateDto = JsonUtils.fromJson(httpResponse.body(), PayStateDto.class);
                        if (stateDto == null) {
                            showPayError();
                            return;
                        }
                        dismissLoadingDialog();
                        //支付结果
                        paySuccess = stateDto.isSuccess();
                        //刷新UI
                        refreshPayStatusView();
                    }

                    @Override
                    public void onError(Response<String> httpResponse) {
                        // A transport failure is shown twice: a network toast, then the same
                        // failure view as a rejected payment.
                        ToastUtils.show(R.string.string_net_work_connected);
                        showPayError();
                    }
                });
    }

    /**
     * Redraws icon, text, text colour and button label from paySuccess; success labels the button
     * to start the interview and failure labels it retry, matching the two branches in
     * onPayStatusListener.
     */
    private void refreshPayStatusView() {
        //支付成功
        if (paySuccess) {
            mIvPayStatus.setImageResource(R.mipmap.pay_chenggong);
            mTxtPayStatus.setText(R.string.string_pay_success);
            mTxtPayStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.color_select));
            mTxtMultiPayStatus.setText("开始模拟面试");
        } else {
            mIvPayStatus.setImageResource(R.mipmap.pay_shibai);
            mTxtPayStatus.setText(R.string.string_pay_error);
            mTxtPayStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_red_771));
            mTxtMultiPayStatus.setText(R.string.string_retry);
        }
    }

    /**
     * Draws the same failure view as refreshPayStatusView, and also closes the dialog and forces
     * paySuccess to false so the button then means retry.
     */
    private void showPayError() {
        dismissLoadingDialog();
        paySuccess = false;
        mIvPayStatus.setImageResource(R.mipmap.pay_shibai);
        mTxtPayStatus.setText(R.string.string_pay_error);
        mTxtPayStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_red_771));
        mTxtMultiPayStatus.setText(R.string.string_retry);
    }

    /**
     * 获取模拟面试状态
     */
    private void requestSimulateState() {
        // The dialog is shown before the user check, so the early return below has to close it
        // again.
        showLoadingDialog("加载中...");
        Map<String, Object> params = new HashMap<>();
        // Every request value is read from entries cached earlier under these keys; strings and
        // ints use separate helpers.
        params.put("interviewCode", AuditionCacheHelper.getString2(activity, "interview_code"));
        params.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
        params.put("apId", AuditionCacheHelper.getString2(activity, "ap_id"));
        params.put("applicantId", AuditionCacheHelper.getInt2(activity, "applicant_id"));
        params.put("jobId", AuditionCacheHelper.getInt2(activity, "job_id"));

        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            dismissLoadingDialog();
            ToastUtils.show(R.string.string_net_work_connected);
            return;
        }
        long timestamp = System.currentTimeMillis();
        String value = String.valueOf(timestamp);
        String signature = ApiSigner.signRequest(params, true, wxUserInfo.getOpenid(), "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"), "/api/virtual/checkstate", "1.0.1", "md5", timestamp);
        RequestUtils.enqueueRequest(
                "/api/virtual/checkstate",
                value,
                signature,
                AppConstants.VIRTUAL_CHECK_STATE_URL,
                params,
                new StringCallback() {
                    @Override
                    public void onSuccess(Response<String> httpResponse) {
                        // The dialog is closed first, so each early return below leaves none open;
                        // an empty body or failed parse then ends with no message at all.
                        dismissLoadingDialog();
                        if (httpResponse == null || TextUtils.isEmpty(httpResponse.body())) {
                            return;
                        }
                        LogUtils.debug("getSimulateInterviewState()" + httpResponse.body());
                        SimulateModuleOriginalDto dto = JsonUtils.fromJson(httpResponse.body(), SimulateModuleOriginalDto.class);
                        if (dto == null) {
                            return;
                        }
                        // The cached module list is cleared whenever the server reports success
                        // with data, even when state is not 1 and nothing new is cached
                        // afterwards.
                        if (dto.isSuccess() && dto.getData() != null) {
                            AuditionCacheHelper.clearSimulateModuleList(activity);
                            // Only state 1 leads on; any other state leaves the screen open with
                            // the module list cleared and no message.
                            if (dto.getData().getState() == 1) {
                                //json数据解析
                                SimulateOriginalDto originalDto = JsonUtils.fromJson(dto.getData().getProcessJson(), SimulateOriginalDto.class);
                                //当前的modulesorderDto索引重置为0
                                AuditionCacheHelper.setInt(activity, "simulate_module_data_list_index", 0);
                                // The resume index set to 0 just above may be overwritten by
                                // cacheSimulateModules when the server reports progress; the order
                                // number from this response is cached under the same key name as
                                // the intent extra.
                                AuditionCacheHelper.setString(activity, KEY_ORDER_NUMBER, dto.getData().getOrderNo());

                                // openSimulateInterview is called for either result; false means
                                // saveSimulateModuleList was not reached, so the module list
                                // cleared above stays empty.
                                if (cacheSimulateModules(dto.getData(), originalDto)) {
                                    //本地成功 保存数据 打开模拟面试
                                    openSimulateInterview(dto, originalDto);
                                } else {
                                    //本地数据处理失败，同样打开模拟面试
                                    openSimulateInterview(dto, originalDto);
                                }
                            }
                        } else {
                            // Reached both for a reported failure and for a success without data,
                            // and shows whatever message the response carries.
                            ToastUtils.show(dto.getMessage());
                        }
                    }

                    @Override
                    public void onError(Response<String> httpResponse) {
                        dismissLoadingDialog();
                        ToastUtils.show(R.string.string_net_work_connected);
                    }
                });
    }

    /**
     * 进入模拟面试页面
     */
    private void openSimulateInterview(SimulateModuleOriginalDto dto, SimulateOriginalDto originalDto) {
        // Closes the earlier purchase screens before the interview starts; an exception from that
        // step is only printed, so the start call below still runs.
        try {
            AppManager.getInstance().finishActivitiesOfClass(SimulateBusinessActivity.class);
            AppManager.getInstance().finishActivitiesOfClass(SimulatePayActivity.class);
            AppManager.getInstance().finishActivitiesOfClass(SelectPlatformPayActivity.class);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A process that did not parse names no industry, and a run without progress has no
        // interruptions yet.
        CacheInterviewSimulateActivity.start(activity, originalDto == null ? "" : originalDto.getIndustry(),
                dto.getData().getModuleProcess() == null ? 0 : dto.getData().getModuleProcess().getLogCount(), 1, dto.getData().getModuleDesc());
        // This screen is closed through AppManager only after the start call has been issued from
        // it.
        AppManager.getInstance().finishActivity(activity);
    }

    /**
     * 保存模拟面试列表到本地
     *
     * @param data           解析数据
     * @param originalDtoRes 返回数据需要的模块
     */
    private boolean cacheSimulateModules(SimulateModuleOriginalDto.DataBean data, SimulateOriginalDto originalDtoRes) {
        //模拟面试Item实体类的总数据缓存
        List<SimulateModuleOrderDto> dtoList = new ArrayList<>();
        //断点续面保存的实体类
        SimulateInterviewDto interviewDto = new SimulateInterviewDto();
        // Builds one SimulateModuleOrderDto per sorted module name that has questions, in server
        // order, then saves the list and a resume point. For example, sortedModules [ai_voice,
        // ai_video] with both question lists non-empty gives entries with codes 200 then 100.
        // interviewDto gets code 200 and index 1, because ai_voice is at position 0.
        if (originalDtoRes == null) {
            ToastUtils.show("数据异常");
            return false;
        }
        //获取模拟面试模块名称
        if (originalDtoRes.getSortedModules() == null || originalDtoRes.getSortedModules().size() <= 0) {
            ToastUtils.show("数据异常");
            return false;
        }
        // This count is the number of sorted names, including unknown names and names with no
        // questions, which add no entry; so it can exceed the size of the saved list.
        int size = originalDtoRes.getSortedModules().size();
        //保存模拟面试模块个数
        AuditionCacheHelper.setInt(activity, "simulate_module_all_dto", size);
        for (int i = 0; i < size; i++) {
            SimulateModuleOrderDto orderDto = new SimulateModuleOrderDto();
            List<SimulateModuleOrderDto.ModuleOrder> moduleOrders = new ArrayList<>();
            SimulateModuleOrderDto.ModuleOrder moduleOrder = new SimulateModuleOrderDto.ModuleOrder();
            //判空
            if (originalDtoRes.getDicModule() == null) {
                return false;
            }
            //按照后台过来的顺序显示
            switch (originalDtoRes.getSortedModules().get(i)) {
                //视频测评
                case "ai_video":
                    // Each question is copied field by field into a new bean; an absent or empty
                    // ai_video list adds no entry, so later entries sit one position earlier than
                    // their names in sortedModules.
                    List<SimulateModuleOrderDto.AiVideoBean> aiVideoObjectList = new ArrayList<>();
                    // 判断List是否为空，判断List的长度大于0
                    if (originalDtoRes.getDicModule().getAi_video() != null && originalDtoRes.getDicModule().getAi_video().size() > 0) {
                        int size1 = originalDtoRes.getDicModule().getAi_video().size();
                        for (int j = 0; j < size1; j++) {
                            SimulateModuleOrderDto.AiVideoBean aiVideoBean = new SimulateModuleOrderDto.AiVideoBean();
                            aiVideoBean.setCategoryCode(originalDtoRes.getDicModule().getAi_video().get(j).getCategoryCode());
                            aiVideoBean.setQuestionId(originalDtoRes.getDicModule().getAi_video().get(j).getQuestionId());
                            aiVideoBean.setQuestionTitle(originalDtoRes.getDicModule().getAi_video().get(j).getQuestionTitle());
                            aiVideoBean.setTimeLong(originalDtoRes.getDicModule().getAi_video().get(j).getTimeLong());
                            aiVideoBean.setVideoUrl(originalDtoRes.getDicModule().getAi_video().get(j).getVideoUrl());
                            aiVideoObjectList.add(aiVideoBean);
                        }
                        //初始化 Video，Voice/Game置空
                        moduleOrder.setAiVideoObjectList(aiVideoObjectList);
                        moduleOrder.setAiVoiceObjectList(null);
                        moduleOrder.setAiGameObjectList(null);

                        orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_video));
                        orderDto.setIds(R.mipmap.shipinkmiansh);
                        // Module codes used throughout are 100 for video, 200 for voice and 500
                        // for game; the same mapping is repeated where saved progress is
                        // translated below.
                        orderDto.setModuleCode(100);
                        orderDto.setModuleName(originalDtoRes.getSortedModules().get(i));
                        moduleOrders.add(moduleOrder);
                        orderDto.setModuleOrder(moduleOrders);
                        dtoList.add(orderDto);
                        // interviewDto is the default resume point: it gets a code only when the
                        // name at position 0 produced an entry, and its index is always 1.
                        if (i == 0) {
                            interviewDto.setModuleCode(100);
                            interviewDto.setIndex(1);
                        }
                    }
                    break;
                //语音测评
                case "ai_voice":
                    List<SimulateModuleOrderDto.AiVoiceBean> aiVoiceObjectList = new ArrayList<>();
                    // Same pattern as ai_video, but voice beans carry question text and type
                    // instead of a category code and video URL.
                    if (originalDtoRes.getDicModule().getAi_voice() != null && originalDtoRes.getDicModule().getAi_voice().size() > 0) {
                        int size1 = originalDtoRes.getDicModule().getAi_voice().size();
                        for (int k = 0; k < size1; k++) {
                            SimulateModuleOrderDto.AiVoiceBean aiVoiceBean = new SimulateModuleOrderDto.AiVoiceBean();
                            aiVoiceBean.setQuestionId(originalDtoRes.getDicModule().getAi_voice().get(k).getQuestionId());
                            aiVoiceBean.setQuestionText(originalDtoRes.getDicModule().getAi_voice().get(k).getQuestionText());
                            aiVoiceBean.setQuestionType(originalDtoRes.getDicModule().getAi_voice().get(k).getQuestionType());
                            aiVoiceBean.setTimeLong(originalDtoRes.getDicModule().getAi_voice().get(k).getTimeLong());
                            aiVoiceObjectList.add(aiVoiceBean);
                        }
                        //初始化 video/game
                        moduleOrder.setAiVideoObjectList(null);
                        moduleOrder.setAiGameObjectList(null);
                        moduleOrder.setAiVoiceObjectList(aiVoiceObjectList);

                        orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_voice));
                        orderDto.setIds(R.mipmap.yuyinceping);
                        orderDto.setModuleCode(200);
                        orderDto.setModuleName(originalDtoRes.getSortedModules().get(i));
                        moduleOrders.add(moduleOrder);
                        orderDto.setModuleOrder(moduleOrders);

                        dtoList.add(orderDto);
                        if (i == 0) {
                            interviewDto.setModuleCode(200);
                            interviewDto.setIndex(1);
                        }
                    }
                    break;

                //游戏测评
                case "ai_game":
                    List<SimulateModuleOrderDto.AiGameBean> aiGameObjectList = new ArrayList<>();
                    // Game beans keep only question id, question URL and time length.
                    if (originalDtoRes.getDicModule().getAi_game() != null && originalDtoRes.getDicModule().getAi_game().size() > 0) {
                        int size1 = originalDtoRes.getDicModule().getAi_game().size();
                        for (int l = 0; l < size1; l++) {
                            SimulateModuleOrderDto.AiGameBean aiGameBean = new SimulateModuleOrderDto.AiGameBean();
                            aiGameBean.setQuestionId(originalDtoRes.getDicModule().getAi_game().get(l).getQuestionId());
                            aiGameBean.setQuestionUrl(originalDtoRes.getDicModule().getAi_game().get(l).getQuestionUrl());
                            aiGameBean.setTimeLong(originalDtoRes.getDicModule().getAi_game().get(l).getTimeLong());
                            aiGameObjectList.add(aiGameBean);
                        }

                        moduleOrder.setAiVideoObjectList(null);
                        moduleOrder.setAiVoiceObjectList(null);
                        //初始化 Game
                        moduleOrder.setAiGameObjectList(aiGameObjectList);

                        orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_game));
                        orderDto.setIds(R.mipmap.youxiceping);
                        orderDto.setModuleCode(500);
                        orderDto.setModuleName(originalDtoRes.getSortedModules().get(i));
                        moduleOrders.add(moduleOrder);
                        orderDto.setModuleOrder(moduleOrders);

                        dtoList.add(orderDto);
                        if (i == 0) {
                            interviewDto.setModuleCode(500);
                            interviewDto.setIndex(1);
                        }
                    }
                    break;
                // Unknown module names are skipped, adding no entry and not failing.
                default:
                    break;
            }
        }
        //保存index到本地 面试索引
        if (data.getModuleProcess() != null) {
            if (!TextUtils.isEmpty(data.getModuleProcess().getModuleCode())) {
                int size1 = dtoList.size();
                for (int i = 0; i < size1; i++) {
                    // The loop does not stop at a match, so with duplicate names the last match
                    // sets the saved index; with no match the 0 written by the caller stays.
                    // Example: list [ai_voice, ai_video] and server code ai_video save index 1.
                    if (dtoList.get(i).getModuleName().equals(data.getModuleProcess().getModuleCode())) {
                        //找到索引
                        LogUtils.debug("AppConstants.SIMULATE_MODULE_DATA_LIST_INDEX()" + i);
                        int fIndex = i;
                        //保存到本地
                        AuditionCacheHelper.setInt(activity, "simulate_module_data_list_index", fIndex);
                    }
                }
                // An unknown server code leaves dto with whatever code a new object starts with;
                // the server's index is saved as given, unchecked.
                SimulateInterviewDto dto = new SimulateInterviewDto();
                switch (data.getModuleProcess().getModuleCode()) {
                    case "ai_video":
                        dto.setModuleCode(100);
                        break;
                    case "ai_voice":
                        dto.setModuleCode(200);
                        break;
                    case "ai_game":
                        dto.setModuleCode(500);
                        break;
                    default:
                        break;
                }
                dto.setIndex(data.getModuleProcess().getIndex());
                AuditionCacheHelper.saveSimulateContinueInterview(activity, dto);

            } else if (data.getModuleProcess().getIndex() == 99) {
                //index为99时保存进度，模块码为-1
                SimulateInterviewDto dto = new SimulateInterviewDto();
                // With no module code present the entry carries -1 rather than one of 100, 200 or
                // 500.
                dto.setIndex(99);
                dto.setModuleCode(-1);
                AuditionCacheHelper.saveSimulateContinueInterview(activity, dto);
            } else {
                // Saved only when the code is positive, which the loop above sets only when
                // position 0 produced an entry.
                if (interviewDto.getModuleCode() > 0) {
                    AuditionCacheHelper.saveSimulateContinueInterview(activity, interviewDto);
                }
            }
        } else {
            //无面试进度
            if (interviewDto.getModuleCode() > 0) {
                // Same rule as above when the server sends no progress at all.
                AuditionCacheHelper.saveSimulateContinueInterview(activity, interviewDto);
            }
        }
        //模块列表数据 进行本地存储
        AuditionCacheHelper.saveSimulateModuleList(activity, dtoList);
        // The list is saved and true returned even when no module had questions and the list is
        // empty.
        return true;
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // The status bar takes the page background colour with dark icons, and fitsSystemWindows
        // keeps content below the bar.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.bg_default_f5f5)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Hands this activity to AppManager's finishActivity after the base cleanup, pairing with
        // pushActivity in initListeners; this also runs when the screen was already closed through
        // that method.
        AppManager.getInstance().finishActivity(activity);
    }
}
