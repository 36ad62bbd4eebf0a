/*
 * Shows a list of yes/no intention questions passed in by the caller, lets the user answer each
 * one, and on submit caches the answers and moves the interview flow on. Startup reads the
 * question list from the Intent and the current progress from AuditionCacheHelper, builds the
 * adapter, and reports the current question position to the server. Missing data only shows a
 * toast and closes the page, while a missing question or a failed upload opens a dialog whose
 * button closes it. Each answer tap updates the bean's select value and re-checks whether submit
 * may be enabled. Submitting advances a stored module counter, writes the answers to the interview
 * cache, then opens either the next module's pre-interview page or the data check page.
 */
package com.zenvobex.audition.activities.main.interview.module.aiintention;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.AnswerLocationUploader;
import com.zenvobex.audition.activities.main.interview.module.InterviewBeforeActivity;
import com.zenvobex.audition.activities.main.interview.module.success.ModuleDataCheckActivity1;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.InterviewCacheManager;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.model.IntentionDataDto;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.UploadIndexParams;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.model.dto.ContinueInterviewDto;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import app.network.JsonUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.file.ActivityUtils;
import app.lib.core.util.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * AI 意向题型页
 */
public class AIIntentionModuleActivity extends BaseAppCompatActivity {


    /**
     * ----------------------变量--------
     */
    private ArrayList<ModuleOrderDto.AiChoiceBean> aiChoiceBeans = null;//通过Intent传递过来的数据
    /**
     * Read once in initData. Its index also becomes currentIndex, which is written into the cache
     * entry as the problem id.
     */
    private ContinueInterviewDto continueInterviewDto = null; //引导本轮面试题型数据
    /**
     * Stays -1 until initListeners copies the cached index. That index is 1-based, so index 1
     * addresses aiChoiceBeans position 0.
     */
    private int currentIndex = -1; //当前提交的下标
    private AiChoiceAdapter adapter = null;//RV条目

    /**
     * ----------------------控件--------
     */

    @BindView(R.id.tv_submit_intention_data)
    AppCompatTextView mTxtSubmitIntentionData = null;       // 提交按钮
    @BindView(R.id.recycler_view_intention)
    RecyclerView mRecyclerView = null;                      // 条目


    /**
     * ----------------------弹框--------
     */

    private DialogHelper dialog;

    private static final String EXTRA_AI_CHOICE_DATA = "ai_choice_data";

    /**
     * Passes the question list as a Parcelable list under EXTRA_AI_CHOICE_DATA. initData reads it
     * back with the same key, so the two must stay in step.
     */
    public static void start(Activity activity, ArrayList<ModuleOrderDto.AiChoiceBean> aiChoiceBeans) {
        Intent intent = new Intent(activity, AIIntentionModuleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_AI_CHOICE_DATA, aiChoiceBeans);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Pairs the pressed background with enabled and the normal background with disabled, so the
     * button's look matches whether a click can reach onIntentionListener.
     */
    private void updateSubmitButton(boolean enabled) {
        if (enabled) {
            mTxtSubmitIntentionData.setBackgroundResource(R.drawable.layout_business_pressed);
            mTxtSubmitIntentionData.setEnabled(true);
        } else {
            mTxtSubmitIntentionData.setBackgroundResource(R.drawable.layout_business_normal);
            mTxtSubmitIntentionData.setEnabled(false);
        }
    }

    @OnClick({R.id.tv_submit_intention_data})
    void onIntentionListener(View view) {
        // Drops repeat taps that fall inside AppManager's fast-click window, so one press cannot
        // submit twice.
        if (AppManager.getInstance().isFastClick()) return;

        if (view.getId() == R.id.tv_submit_intention_data) {
            /**
             * 1.点击当前题型中的提交 进下一个题型
             * 2.循环判断是否还有选项为默认值，如果有，说明还有题目未作答完结--> 不能提交
             */
            if (NetworkUtils.isNetworkConnected()) {
                // Network is checked first. With no connection the dialog is shown even when the
                // answers are incomplete, and its button closes the page.
                if (isAnyUnanswered()) {
                    ToastUtils.show("意向选择未完成！");
                } else {
                    // 提交意向题型答案
                    submitIntentions();
                }
            } else {
                showNetworkErrorDialog();
            }
        }
    }


    /**
     * Only loads data. Validation is left to initListeners, which finishes the page when either
     * value is missing.
     */
    @Override
    protected void initData() {
        //获取通过Intent传递过来的意向题型数组数据
        aiChoiceBeans = getIntent().getParcelableArrayListExtra(EXTRA_AI_CHOICE_DATA);
        //获取本次面试题型数据
        continueInterviewDto = AuditionCacheHelper.getContinueInterview(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_intention_module;
    }

    @Override
    protected void initListeners()  {
        //判空 continueInterviewDto ? 否 : 提示：页面数据异常
        if (continueInterviewDto == null) {
            ToastUtils.show("页面数据异常");
            finish();
            return;
        }
        //判空 aiChoiceBeans ? 否 : 提示：意向强筛数据异常
        if (aiChoiceBeans == null || aiChoiceBeans.size() == 0) {
            ToastUtils.show("意向强筛数据异常");
            finish();
            return;
        }
        //更新当前页面所承载题型的下标,目标是用于在缓存时获取到对应的题目数据
        currentIndex = continueInterviewDto.getIndex();
        //设置垂直滚动视图
        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        layoutManager.setOrientation(RecyclerView.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        //意向题的条目
        adapter = new AiChoiceAdapter(activity, R.layout.item_intention_module, aiChoiceBeans);
        mRecyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        //初始禁用提交按钮
        updateSubmitButton(false);
        // currentIndex - 1 turns the 1-based cached index into a list position; for example, index
        // 1 reports the question at position 0.
        if (aiChoiceBeans.get(currentIndex -1) == null) {
            //如果当前题目数据为空，提示：网络断开
            showNetworkErrorDialog();
        } else {
            //上报当前题目下标
            UploadIndexParams indexParams = new UploadIndexParams(aiChoiceBeans.get(currentIndex -1).getQuestionId(), 1, "ai_choice");
            // The question id is sent together with position 1 and the type "ai_choice". A missing
            // id, a failed upload and a rejected upload all end in the network dialog.
            uploadIndex(indexParams);
        }
    }


    @Override
    protected void initCallbacks() {
        // initListeners has already finished the page without creating the adapter.
        if (adapter == null) return;
        adapter.setOnIntentionClickListener(new AiChoiceAdapter.OnIntentionClickListener() {
            @Override
            public void onYesClicked(View v, int position, int select) {
                //修改选项
                aiChoiceBeans.get(position).setSelect(1);
                // Redraws every row so both icons reflect the new select value.
                adapter.notifyDataSetChanged();
                // The button is enabled only once no bean is left at -1. With three questions,
                // answering two keeps it disabled and answering the third enables it.
                if (!isAnyUnanswered()) {
                    updateSubmitButton(true);
                } else {
                    updateSubmitButton(false);
                }
            }

            @Override
            public void onNoClicked(View v, int position, int select) {
                // Same as the yes branch but stores 0. Tapping the other option later simply
                // overwrites the value.
                aiChoiceBeans.get(position).setSelect(0);
                adapter.notifyDataSetChanged();
                if (!isAnyUnanswered()) {
                    updateSubmitButton(true);
                } else {
                    updateSubmitButton(false);
                }
            }
        });
    }


    //循环检查所有题型是否已作答 未完成 - true ,已完成 - false
    private boolean isAnyUnanswered() {
        // -1 marks a question that has not been answered, while 1 and 0 are yes and no. The loop
        // stops at the first -1 it finds.
        boolean isUnanswered = false;
        for (ModuleOrderDto.AiChoiceBean bean : aiChoiceBeans) {
            if (bean.getSelect() == -1) {
                isUnanswered = true;
                break;
            }
        }
        return isUnanswered;
    }

    // 提交意向
    private void submitIntentions() {
        // 1.获取模块总数和当前模块下标
        int moduleListTotal = AuditionCacheHelper.getInt2(activity, "module_all_dto");
        // Both values come from the cache. moduleListIndex counts finished modules and is compared
        // with the total below.
        int moduleListIndex = AuditionCacheHelper.getInt2(activity, "module_data_list_index");
        // 2.保存下标+1
        AuditionCacheHelper.setInt(activity, "module_data_list_index", ++moduleListIndex);
        // 3.再拿一次
        moduleListIndex = AuditionCacheHelper.getInt2(activity, "module_data_list_index");
        // 4.组装意向答案列表
        List<IntentionDataDto> intentionDataDtoList = new ArrayList<>();
        // 5.从aiChoiceBeans拿 问题id，回答问题的结果
        for (int i = 0; i < aiChoiceBeans.size(); i++) {
            // One entry per question, in list order, carrying the raw select value. That value is
            // 1 or 0, because submit is blocked while any -1 remains.
            IntentionDataDto dto = new IntentionDataDto();
            dto.setQuestionId(aiChoiceBeans.get(i).getQuestionId());    // 题id
            dto.setAnswer(aiChoiceBeans.get(i).getSelect());            // 题结果
            intentionDataDtoList.add(dto);
        }

        // 6.跟下标比较, 进入下一页
        if (moduleListTotal == moduleListIndex) {
            // 最后一个模块：保存缓存后进入数据检测页面
            if (intentionDataDtoList.size() > 0) {
                saveIntentionCache(intentionDataDtoList);
                // 进入数据检测页面
                ModuleDataCheckActivity1.start(activity);
                finish();
            }
            // 进入下一个模块的之前页面
        } else if (moduleListIndex < moduleListTotal) {
            if (intentionDataDtoList.size() > 0){
                // 加缓存
                saveIntentionCache(intentionDataDtoList);
                saveNextModule(moduleListIndex);
                // 再次进入到面试前页面
                InterviewBeforeActivity.start(activity);
                finish();
            }
        }
    }

    /**
     * Writes a fresh ContinueInterviewDto for the module at moduleOrderIndex, with index reset to
     * 1 so the next module starts at its first question. An empty order list or an out-of-range
     * index leaves the stored progress unchanged.
     */
    private void saveNextModule(int moduleOrderIndex) {
        // 1.获取 module_order 拿第 moduleOrderIndex 项
        List<ModuleOrderDto> moduleOrderList = AuditionCacheHelper.getModuleOrderList(activity);
        if (moduleOrderList == null || moduleOrderList.size() <= 0) {
            return;
        }

        if (moduleOrderIndex < moduleOrderList.size()) {
            // 2.写入本地，index 置为 1
            ContinueInterviewDto nextContinueInterviewDto = new ContinueInterviewDto();
            nextContinueInterviewDto.setModuleCode(moduleOrderList.get(moduleOrderIndex).getModuleCode());
            nextContinueInterviewDto.setIndex(1);
            AuditionCacheHelper.saveContinueInterview(activity, nextContinueInterviewDto);
        }
    }

    /**
     * Wraps the answers in an InterviewCacheModel, serialises it to JSON as the upload string of a
     * UserInterviewCacheBean, and saves that bean through InterviewCacheManager. Fields that only
     * other question types use are set to empty strings.
     */
    private void saveIntentionCache(List<IntentionDataDto> intentionDataDtoList) {

        InterviewCacheModel cacheModel = new InterviewCacheModel();
        UserInterviewCacheBean interviewCacheBean = new UserInterviewCacheBean();

        //  1. 基础变量
        // 本轮面试过程的全局id
        cacheModel.setLogid(AuditionCacheHelper.getString2(activity, "log_id"));
        cacheModel.setVideoTime("");//赋空
        cacheModel.setFileNamePath("");//赋空
        cacheModel.setDbValue("");//赋空
        cacheModel.setUploadText("");//赋空
        cacheModel.setGameScore("");//赋空

        //  2. 构建缓存model
        interviewCacheBean.setId(null);
        // 缓存表的主键，置空
        // 用户微信ID
        interviewCacheBean.setUserWxId(AuditionCacheHelper.getString2(activity, "wx_uid"));
        // 面试编码
        interviewCacheBean.setSecretKey(AuditionCacheHelper.getString2(activity, "interview_code"));
        // 当前题型index   【意向题型】
        cacheModel.setProblemId(currentIndex);
        cacheModel.setQuestionid("");//意向题没有该字段，传空
        cacheModel.setIntentionDataDtoList(intentionDataDtoList);
        interviewCacheBean.setQuestionId("");//意向题没有该字段，传空

        // 3.缓存类型 该题是意向题，stringType 设置为5 - ai_choice
        interviewCacheBean.setStringType(5);
        // 4.填入json字符串
        interviewCacheBean.setUploadString(JsonUtils.toJson(cacheModel));

        // 写入缓存
        InterviewCacheManager.getInstance(InterviewApplication.getInstance()).save(interviewCacheBean);
        LogUtils.logDebug("saveInterviewIntentionCache()\n" + JsonUtils.toJson(interviewCacheBean));

        //写本地文件
        try {
            // A failure while writing the log file is only printed, so it cannot undo or block the
            // cache save above.
            ActivityUtils.logToFile("GreenDaoManager(AIIntention)" + JsonUtils.toJson(interviewCacheBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报当前题目下标
     **/
    private void uploadIndex(UploadIndexParams indexParams) {
        if (indexParams == null || TextUtils.isEmpty(indexParams.getQuestionId())) {
            //参数或 questionId 为空，提示：网络断开
            showNetworkErrorDialog();
            return;
        }

        AnswerLocationUploader.getInstance().uploadAnswerLocation(indexParams, new AnswerLocationUploader.UploadCallback() {
            @Override
            public void onError() {
                showNetworkErrorDialog();
            }

            @Override
            public void onRejected() {
                showNetworkErrorDialog();
            }
        });
    }


    //弹框 - 检查网络
    private void showNetworkErrorDialog() {
        // Created lazily and reused across repeated failures. onDestroy dismisses it and clears
        // the field.
        if (dialog == null) {
            dialog = new DialogHelper(activity);
        }
        // The dialog's only button finishes the activity, so confirming this message closes the
        // page.
        dialog.showMessageDialog("", "您的网络已断开，请重新登录继续面试！",
                -1, false, "", null,
                "知道了", v -> finish());
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key's down event so the back button cannot leave the page
        // mid-interview. Other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_white)  //状态栏颜色
                .statusBarDarkFont(true, 0.2f) //修改状态栏字体颜色
                .init();
    }

    /**
     * activity 生命周期
     **/
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //关闭dialog
        if (dialog != null) {
            dialog.dismissMessageDialog();
            dialog = null;
        }
    }

}
