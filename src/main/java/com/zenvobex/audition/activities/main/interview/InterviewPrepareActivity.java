/*
 * Decides how a candidate enters a formal or simulated interview, and caches the module data the
 * next screen needs. On entry it reads the cached formal interview and acts on its state. State 1
 * starts the interview at once, state 3 asks whether to continue, and any other state shows the
 * server message. The simulate button sends a signed state check to the server and branches on the
 * returned state. Both flows follow the same pattern. Flatten the server's sorted module names and
 * question dictionary into a cached module list, reset and then set a list index, and store a
 * resume entry holding a module code and a question index. Only after that does the matching
 * cached-interview activity start.
 */
package com.zenvobex.audition.activities.main.interview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import butterknife.OnClick;

import lib.http.client.callback.HttpCallback;
import lib.http.client.model.HttpResponse;

import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.cachevideo.CacheInterviewFormalActivity;
import com.zenvobex.audition.activities.main.interview.cachevideo.CacheInterviewSimulateActivity;
import com.zenvobex.audition.activities.main.interview.practice.InterviewPracticeActivity;
import com.zenvobex.audition.activities.main.interview.simulate.SimulateBusinessActivity;
import com.zenvobex.audition.activities.main.interview.simulate.VideoDemoActivity;
import com.zenvobex.audition.model.BaseDataDto;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.dto.ContinueInterviewDto;
import com.zenvobex.audition.model.dto.InterviewModuleDto;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.zenvobex.audition.model.simulate.SimulateInterviewDto;
import com.zenvobex.audition.model.simulate.SimulateModuleOrderDto;
import com.zenvobex.audition.model.simulate.SimulateModuleOriginalDto;
import com.zenvobex.audition.model.simulate.SimulateOriginalDto;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.ui.dialog.TerminationDialogBuilder;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.activity.ActivityUtils;
import app.ui.util.DisplayUtils;
import app.lib.core.util.log.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 面试准备
 */
public class InterviewPrepareActivity extends BaseAppCompatActivity implements CancelAdapt {
    /**
     * Cached formal interview read in initData. startFormalInterview and saveModuleOrders only
     * read it and never refresh it.
     */
    private InterviewModuleDto interviewModule;
    /**
     * Confirm dialog, created lazily on first use and reused after that. onDestroy dismisses it
     * and clears the reference.
     */
    private DialogHelper continueDialog = null;
    /**
     * Builder for the dialog that resumes or ends a simulated interview. It is created on the
     * first call to showSimulateContinueDialog and released in onDestroy.
     */
    private TerminationDialogBuilder resumeDialog = null;

    /**
     * 启动入口
     *
     * @param context Activity-Context上下文
     */
    public static void start(Activity context) {
        // Explicit intent to this activity. Nothing is passed in, because this screen reads
        // everything it needs from AuditionCacheHelper.
        Intent starter = new Intent(context, InterviewPrepareActivity.class);
        Bundle bundle = new Bundle();
        // The bundle is empty, so putExtras adds no extras to the intent.
        starter.putExtras(bundle);
        context.startActivity(starter);
    }

    /**
     * ButterKnife binds this handler to both buttons, and view.getId() below tells them apart.
     */
    @OnClick({R.id.tv_simulate_interview, R.id.tv_video_demo})
    void onInterviewPrepareListener(View view) {
        // Repeated taps that AppManager reports as a fast click are dropped. This keeps a second
        // signed request or a second demo screen from starting.
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        // 当前模拟面试
        switch (view.getId()) {
            case R.id.tv_simulate_interview:
                // Nothing changes locally until the server answers. The answer decides whether a
                // business screen, a new simulated interview or a resume prompt comes next.
                checkSimulateState();
                break;
            // 常见面试产品演示
            case R.id.tv_video_demo:
                // Opens the demo screen without a server call. This activity stays open
                // underneath.
                VideoDemoActivity.start(activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interview_prepare;
    }

    /**
     * Loads the cached formal interview and decides at once what to do with it. On state 1 this
     * screen therefore finishes before the user can interact with it.
     */
    @Override
    protected void initData() {
        // 读取本地缓存的正式面试数据
        interviewModule = AuditionCacheHelper.getFormalInterview(activity);
        // Must run after interviewModule is assigned, because every branch reads it.
        startFormalInterview();
    }

    /**
     * 开启正式面试
     */
    private void startFormalInterview() {
        // 正式面试根据返回结果，选择启动，或者是继续正式面试的 业务。
        if (interviewModule == null || interviewModule.getData() == null) {
            // interviewModule comes only from the cache read in initData, so without a cached
            // entry opening this screen ends here.
            ToastUtils.show("面试数据异常");
            return;
        }

        // 立即面试
        if (interviewModule.getData().getInterviewState() == 1) {
            // 模块列表请求具体数据的下标
            AuditionCacheHelper.setInt(activity, "module_data_list_index", 0);
            // 保存正式面试的模块数据到本地，失败时再尝试一次。
            if (!saveModuleOrders(interviewModule.getData())) {
                // A false result from the first call leads to one more identical call. If that
                // also returns false, a toast shows and the method returns. interview_continue is
                // then left as it was, and no activity starts.
                if (!saveModuleOrders(interviewModule.getData())) {
                    ToastUtils.show("数据转换失败");
                    return;
                }
            }
            // 重置继续面试
            AuditionCacheHelper.setBoolean(activity, "interview_continue", false);
            // 启动立即面试
            CacheInterviewFormalActivity.start(activity, interviewModule.getData().getCompanyName(),
                    interviewModule.getData().getJobTitle(), 1, interviewModule.getData().getLoginCount(),
                    interviewModule.getData().getModuleDesc());
            // The screen closes after launching, so going back does not return here. Mode 1
            // matches the interview state that chose this branch.
            finish();
        } else if (interviewModule.getData().getInterviewState() == 3) {
            // 提示是否继续进行面试
            showContinueDialog(interviewModule.getData());
        } else {
            // Any state other than 1 or 3 only shows the server message. The screen stays open and
            // nothing is cached.
            ToastUtils.show(interviewModule.getMessage());
        }
    }

    /**
     * 保存模块接口返回的模块数据 到本地；
     * 根据区分来解析出 每个模块对应的数据结构。
     */
    private boolean saveModuleOrders(InterviewModuleDto.DataBean interviewModuleDataBeanDto) {
        // Returns false when the sorted module list is null or empty, or when the dicModule check
        // fails. Otherwise it builds one ModuleOrderDto for each sorted module that has questions,
        // keeping the sorted order. It then stores a resume entry and the list, and returns true.
        // Example: for sorted ["ai_voice","ai_video"], where ai_voice has 2 questions and ai_video
        // has 3, the list holds a code-200 entry followed by a code-100 entry. The default resume
        // point is module 200 at question 1.
        List<ModuleOrderDto> moduleOrderDtoList = new ArrayList<>();
        // 继续本次面试 实例类
        ContinueInterviewDto interviewDto = new ContinueInterviewDto();
        // 背景图网络Url
        String enterprise = "";
        String backgroundImageUrl = "";
        // TextUtils.isEmpty treats null and a zero-length value alike, so either keeps the initial
        // value. The same holds for the logo URL below.
        if (!TextUtils.isEmpty(interviewModuleDataBeanDto.getBackgroundImageUrl())) {
            backgroundImageUrl = interviewModuleDataBeanDto.getBackgroundImageUrl();
        }
        // 企业风采信息
        if (!TextUtils.isEmpty(interviewModuleDataBeanDto.getLogoUrl())) {
            enterprise = interviewModuleDataBeanDto.getLogoUrl();
        }

        // 每个模块的顺序
        if (interviewModuleDataBeanDto.getSortedModules() == null || interviewModuleDataBeanDto.getSortedModules().size() == 0) {
            // This return happens before this method writes anything to the cache, so an empty
            // module list leaves earlier cached data untouched.
            return false;
        }

        // 所有模块的数量
        final int allModuleSize = interviewModuleDataBeanDto.getSortedModules().size();
        // The count covers every sorted name, including modules skipped for having no questions
        // and names no case handles. Example: ["ai_video","unknown","ai_voice"] stores 3, while
        // the saved list holds at most 2 entries.
        AuditionCacheHelper.setInt(activity, "module_all_dto", allModuleSize);
        // 每个模块对应的 题目列表
        for (int i = 0; i < allModuleSize; i++) {
            // Each iteration gets fresh objects, so every saved entry wraps exactly one
            // ModuleOrder in its own list.
            ModuleOrderDto orderDto = new ModuleOrderDto();
            List<ModuleOrderDto.ModuleOrder> moduleOrderList = new ArrayList<>();
            ModuleOrderDto.ModuleOrder order = new ModuleOrderDto.ModuleOrder();

            // 前置条件：dicModule 存在，并且与模块列表对应
            if (interviewModuleDataBeanDto.getDicModule() == null || !interviewModuleDataBeanDto.getDicModule().hasQuestionsForModules(
                    interviewModuleDataBeanDto.getSortedModules())) {
                // The check sits inside the loop and runs on every pass. A false here comes after
                // module_all_dto has already been written, but before any module list or resume
                // entry is saved.
                return false;
            }
            // A continue inside a case below skips the rest of this for-iteration, not only the
            // switch. The module then adds nothing to the list.
            switch (interviewModuleDataBeanDto.getSortedModules().get(i)) {
                case "ai_video": {
                    List<ModuleOrderDto.AiVideoBean> aiVideoBeanList = new ArrayList<>();
                    if (interviewModuleDataBeanDto.getDicModule().getAi_video() == null || interviewModuleDataBeanDto
                            .getDicModule().getAi_video().size() <= 0) {
                        // continue skips this module entirely and adds no entry. If it is the
                        // first sorted module, the next module that adds an entry fills
                        // interviewDto instead.
                        continue;
                    }
                    // The question count is read once, and each question is copied field by field
                    // into a new bean.
                    final int size = interviewModuleDataBeanDto.getDicModule().getAi_video().size();
                    for (int a = 0; a < size; a++) {
                        ModuleOrderDto.AiVideoBean bean = new ModuleOrderDto.AiVideoBean();
                        bean.setCategoryCode(interviewModuleDataBeanDto.getDicModule().getAi_video().get(a)
                                .getCategoryCode());
                        bean.setQuestionId(interviewModuleDataBeanDto.getDicModule().getAi_video().get(a)
                                .getQuestionId());
                        bean.setQuestionTitle(interviewModuleDataBeanDto.getDicModule().getAi_video().get(a)
                                .getQuestionTitle());
                        bean.setTimeLong(interviewModuleDataBeanDto.getDicModule().getAi_video().get(a)
                                .getTimeLong());
                        bean.setVideoUrl(interviewModuleDataBeanDto.getDicModule().getAi_video().get(a)
                                .getVideoUrl());
                        aiVideoBeanList.add(bean);
                    }
                    // Only the list for this module's type is filled; the other four typed lists
                    // are set to null. The choice list is not touched in this case.
                    order.setAiVideoObjectList(aiVideoBeanList);
                    order.setAiVoiceObjectList(null);
                    order.setAiCustomquestionList(null);
                    order.setAiRishObjectList(null);
                    order.setAiGameObjectList(null);

                    // The display label comes from a string resource, not from the server's module
                    // name.
                    orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_video));
                    // When backgroundImageUrl is present, ids is -1 and the URL goes to
                    // setModuleImageBase64; otherwise ids is this module's drawable resource.
                    if (!TextUtils.isEmpty(backgroundImageUrl)) {
                        orderDto.setIds(-1);
                    } else {
                        orderDto.setIds(R.mipmap.shipinkmiansh);
                    }

                    // The background URL is stored even when it is empty, so the entry always
                    // carries the same value that chose ids above.
                    orderDto.setModuleImageBase64(backgroundImageUrl);
                    // The numeric codes are: ai_video 100, ai_voice 200, ai_risk 300,
                    // ai_customquestion 400, ai_game 500, ai_choice 600. The resume mapping below
                    // uses the same table.
                    orderDto.setModuleCode(100);
                    orderDto.setModuleName(interviewModuleDataBeanDto.getSortedModules().get(i));
                    // In this method, only ai_video entries receive the logo URL through
                    // setEnterprise.
                    orderDto.setEnterprise(enterprise);
                    moduleOrderList.add(order);
                    orderDto.setModuleOrder(moduleOrderList);
                    // Entries are appended in sorted order. An entry's position in this list is
                    // the value later stored as module_data_list_index.
                    moduleOrderDtoList.add(orderDto);
                    // Only the first module that adds an entry fills interviewDto. It becomes the
                    // default resume point, that module at question 1, when the server progress
                    // gives no usable position.
                    if (moduleOrderDtoList.size() == 1) {
                        interviewDto.setModuleCode(100);
                        interviewDto.setIndex(1);
                    }
                }
                break;

                // Follows the same pattern as ai_video, but each question carries only an id, a
                // text and a time. The entry gets code 400 and no enterprise value.
                case "ai_customquestion": {
                    List<ModuleOrderDto.AiCustomQuestionBean> aiCustomQuestionBeanList = new ArrayList<>();
                    if (interviewModuleDataBeanDto.getDicModule().getAi_customquestion() == null || interviewModuleDataBeanDto
                            .getDicModule().getAi_customquestion().size() <= 0) {
                        continue;
                    }
                    final int size = interviewModuleDataBeanDto.getDicModule().getAi_customquestion().size();
                    for (int a = 0; a < size; a++) {
                        ModuleOrderDto.AiCustomQuestionBean bean = new ModuleOrderDto.AiCustomQuestionBean();
                        bean.setQuestionId(interviewModuleDataBeanDto.getDicModule().getAi_customquestion().get(a).getQuestionId());
                        bean.setQuestionText(interviewModuleDataBeanDto.getDicModule().getAi_customquestion().get(a).getQuestionText());
                        bean.setTimeLong(interviewModuleDataBeanDto.getDicModule().getAi_customquestion().get(a).getTimeLong());

                        aiCustomQuestionBeanList.add(bean);
                    }

                    order.setAiVideoObjectList(null);
                    order.setAiRishObjectList(null);
                    order.setAiCustomquestionList(aiCustomQuestionBeanList);
                    order.setAiVoiceObjectList(null);
                    order.setAiGameObjectList(null);
                    orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_customquestion));
                    if (!TextUtils.isEmpty(backgroundImageUrl)) {
                        orderDto.setIds(-1);
                    } else {
                        orderDto.setIds(R.mipmap.wenbendati);
                    }
                    orderDto.setModuleImageBase64(backgroundImageUrl);
                    // Code 400 identifies this module in both the entry and the default resume
                    // point below.
                    orderDto.setModuleCode(400);
                    orderDto.setModuleName(interviewModuleDataBeanDto.getSortedModules().get(i));
                    moduleOrderList.add(order);
                    orderDto.setModuleOrder(moduleOrderList);
                    moduleOrderDtoList.add(orderDto);
                    if (moduleOrderDtoList.size() == 1) {
                        interviewDto.setModuleCode(400);
                        interviewDto.setIndex(1);
                    }
                }
                break;

                // Risk questions copy an id, a text and a time. The list is stored through
                // setAiRishObjectList and gets code 300.
                case "ai_risk": {
                    List<ModuleOrderDto.AiRiskBean> aiRiskBeanList = new ArrayList<>();
                    if (interviewModuleDataBeanDto.getDicModule().getAi_risk() == null || interviewModuleDataBeanDto
                            .getDicModule().getAi_risk().size() <= 0) {
                        continue;
                    }
                    final int size = interviewModuleDataBeanDto.getDicModule().getAi_risk().size();
                    for (int a = 0; a < size; a++) {
                        ModuleOrderDto.AiRiskBean bean = new ModuleOrderDto.AiRiskBean();
                        bean.setQuestionId(interviewModuleDataBeanDto.getDicModule().getAi_risk().get(a).getQuestionId());
                        bean.setQuestionText(interviewModuleDataBeanDto.getDicModule().getAi_risk().get(a).getQuestionText());
                        bean.setTimeLong(interviewModuleDataBeanDto.getDicModule().getAi_risk().get(a).getTimeLong());
                        aiRiskBeanList.add(bean);
                    }

                    order.setAiVoiceObjectList(null);
                    order.setAiCustomquestionList(null);
                    order.setAiRishObjectList(aiRiskBeanList);
                    order.setAiVideoObjectList(null);
                    order.setAiGameObjectList(null);
                    orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_risk));
                    if (!TextUtils.isEmpty(backgroundImageUrl)) {
                        orderDto.setIds(-1);
                    } else {
                        // Uses the same fallback drawable as ai_customquestion when no background
                        // URL is present.
                        orderDto.setIds(R.mipmap.wenbendati);
                    }
                    orderDto.setModuleImageBase64(backgroundImageUrl);
                    orderDto.setModuleCode(300);
                    orderDto.setModuleName(interviewModuleDataBeanDto.getSortedModules().get(i));
                    moduleOrderList.add(order);
                    orderDto.setModuleOrder(moduleOrderList);
                    moduleOrderDtoList.add(orderDto);
                    if (moduleOrderDtoList.size() == 1) {
                        interviewDto.setModuleCode(300);
                        interviewDto.setIndex(1);
                    }
                }
                break;

                // Voice questions also copy questionType, which none of the other modules carry.
                // The entry gets code 200.
                case "ai_voice": {
                    List<ModuleOrderDto.AiVoiceBean> aiVoiceBeanList = new ArrayList<>();
                    if (interviewModuleDataBeanDto.getDicModule().getAi_voice() == null || interviewModuleDataBeanDto
                            .getDicModule().getAi_voice().size() <= 0) {
                        continue;
                    }
                    final int size = interviewModuleDataBeanDto.getDicModule().getAi_voice().size();
                    for (int a = 0; a < size; a++) {
                        ModuleOrderDto.AiVoiceBean bean = new ModuleOrderDto.AiVoiceBean();
                        bean.setQuestionId(interviewModuleDataBeanDto.getDicModule().getAi_voice().get(a).getQuestionId());
                        bean.setQuestionText(interviewModuleDataBeanDto.getDicModule().getAi_voice().get(a).getQuestionText());
                        bean.setQuestionType(interviewModuleDataBeanDto.getDicModule().getAi_voice().get(a).getQuestionType());
                        bean.setTimeLong(interviewModuleDataBeanDto.getDicModule().getAi_voice().get(a).getTimeLong());

                        aiVoiceBeanList.add(bean);
                    }

                    order.setAiVideoObjectList(null);
                    order.setAiRishObjectList(null);
                    order.setAiCustomquestionList(null);
                    order.setAiVoiceObjectList(aiVoiceBeanList);
                    order.setAiGameObjectList(null);
                    orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_voice));
                    if (!TextUtils.isEmpty(backgroundImageUrl)) {
                        orderDto.setIds(-1);
                    } else {
                        orderDto.setIds(R.mipmap.yuyinceping);
                    }
                    orderDto.setModuleImageBase64(backgroundImageUrl);
                    orderDto.setModuleCode(200);
                    orderDto.setModuleName(interviewModuleDataBeanDto.getSortedModules().get(i));
                    moduleOrderList.add(order);
                    orderDto.setModuleOrder(moduleOrderList);
                    moduleOrderDtoList.add(orderDto);

                    if (moduleOrderDtoList.size() == 1) {
                        interviewDto.setModuleCode(200);
                        interviewDto.setIndex(1);
                    }
                }
                break;

                // Game questions carry a questionUrl instead of text. The entry gets code 500.
                case "ai_game": {
                    List<ModuleOrderDto.AiGameBean> aiGameBeanList = new ArrayList<>();
                    if (interviewModuleDataBeanDto.getDicModule().getAi_game() == null || interviewModuleDataBeanDto
                            .getDicModule().getAi_game().size() <= 0) {
                        continue;
                    }
                    final int size = interviewModuleDataBeanDto.getDicModule().getAi_game().size();
                    for (int a = 0; a < size; a++) {
                        ModuleOrderDto.AiGameBean bean = new ModuleOrderDto.AiGameBean();
                        bean.setQuestionId(interviewModuleDataBeanDto.getDicModule().getAi_game().get(a).getQuestionId());
                        bean.setQuestionUrl(interviewModuleDataBeanDto.getDicModule().getAi_game().get(a).getQuestionUrl());
                        bean.setTimeLong(interviewModuleDataBeanDto.getDicModule().getAi_game().get(a).getTimeLong());
                        aiGameBeanList.add(bean);
                    }

                    order.setAiVideoObjectList(null);
                    order.setAiRishObjectList(null);
                    order.setAiCustomquestionList(null);
                    order.setAiVoiceObjectList(null);
                    order.setAiGameObjectList(aiGameBeanList);
                    orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_game));
                    if (!TextUtils.isEmpty(backgroundImageUrl)) {
                        orderDto.setIds(-1);
                    } else {
                        orderDto.setIds(R.mipmap.youxiceping);
                    }
                    orderDto.setModuleImageBase64(backgroundImageUrl);
                    orderDto.setModuleCode(500);
                    orderDto.setModuleName(interviewModuleDataBeanDto.getSortedModules().get(i));
                    moduleOrderList.add(order);
                    orderDto.setModuleOrder(moduleOrderList);
                    moduleOrderDtoList.add(orderDto);

                    if (moduleOrderDtoList.size() == 1) {
                        interviewDto.setModuleCode(500);
                        interviewDto.setIndex(1);
                    }
                }
                break;

                // Choice questions get code 600, and their label comes from R.string.ai_intention
                // rather than a resource named after the module.
                case "ai_choice": {
                    List<ModuleOrderDto.AiChoiceBean> aiChoiceBeanList = new ArrayList<>();
                    if (interviewModuleDataBeanDto.getDicModule().getAi_choice() == null || interviewModuleDataBeanDto
                            .getDicModule().getAi_choice().size() <= 0) {
                        continue;
                    }
                    final int size = interviewModuleDataBeanDto.getDicModule().getAi_choice().size();
                    for (int a = 0; a < size; a++) {
                        ModuleOrderDto.AiChoiceBean bean = new ModuleOrderDto.AiChoiceBean();
                        bean.setQuestionId(interviewModuleDataBeanDto.getDicModule().getAi_choice().get(a).getQuestionId());
                        bean.setChoiceQuestionText(interviewModuleDataBeanDto.getDicModule().getAi_choice().get(a).getChoiceQuestionText());
                        bean.setTimeLong(interviewModuleDataBeanDto.getDicModule().getAi_choice().get(a).getTimeLong());
                        // select starts at -1 for every choice question built here.
                        bean.setSelect(-1);
                        aiChoiceBeanList.add(bean);
                    }

                    order.setAiVideoObjectList(null);
                    order.setAiRishObjectList(null);
                    order.setAiCustomquestionList(null);
                    order.setAiVoiceObjectList(null);
                    order.setAiGameObjectList(null);
                    order.setAiChoiceObjectList(aiChoiceBeanList);
                    // Adding the order before the content is set has no effect on the result,
                    // because setModuleOrder receives the list only afterwards.
                    moduleOrderList.add(order);
                    orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_intention));
                    if (!TextUtils.isEmpty(backgroundImageUrl)) {
                        orderDto.setIds(-1);
                    } else {
                        orderDto.setIds(R.mipmap.yixiangqceping);
                    }
                    orderDto.setModuleImageBase64(backgroundImageUrl);
                    orderDto.setModuleCode(600);
                    orderDto.setModuleName(interviewModuleDataBeanDto.getSortedModules().get(i));
                    orderDto.setModuleOrder(moduleOrderList);
                    moduleOrderDtoList.add(orderDto);

                    if (moduleOrderDtoList.size() == 1) {
                        interviewDto.setModuleCode(600);
                        interviewDto.setIndex(1);
                    }
                }
                break;

                // An unrecognised module name adds no entry and does not set the default resume
                // point. It still counts toward module_all_dto.
                default:
                    break;
            }
        }

        // 根据 ModuleCode 设置继续之前的面试；index 为 99 时表示面试结束
        if (interviewModuleDataBeanDto.getModuleProcess() != null) {
            // 存在未完成的模块
            if (!TextUtils.isEmpty(interviewModuleDataBeanDto.getModuleProcess().getModuleCode())) {
                // No break: if several entries share the module name, the last match wins. With no
                // match, module_data_list_index keeps its earlier value, which is 0 as every
                // caller resets it just before.
                int moduleCount = moduleOrderDtoList.size();
                for (int i = 0; i < moduleCount; i++) {
                    if (moduleOrderDtoList.get(i).getModuleName().equals(interviewModuleDataBeanDto
                            .getModuleProcess().getModuleCode())) {
                        // Logs each matching position before storing it.
                        LogUtils.logMessage("AppConstants.MODULE_DATA_LIST_INDEX()" + i);
                        AuditionCacheHelper.setInt(activity, "module_data_list_index", i);
                    }
                }

                // A fresh resume entry built from the server progress. It is separate from
                // interviewDto, which holds only the default first-module point.
                ContinueInterviewDto continueInterviewDto = new ContinueInterviewDto();
                // The server progress names its module by string, so that string is mapped to the
                // same numeric codes used when the entries were built. An unknown name leaves the
                // code as the new dto was constructed.
                switch (interviewModuleDataBeanDto.getModuleProcess().getModuleCode()) {
                    case "ai_video": {
                        continueInterviewDto.setModuleCode(100);
                    }
                    break;

                    case "ai_customquestion": {
                        continueInterviewDto.setModuleCode(400);
                    }
                    break;

                    case "ai_risk": {
                        continueInterviewDto.setModuleCode(300);
                    }
                    break;

                    case "ai_voice": {
                        continueInterviewDto.setModuleCode(200);
                    }
                    break;

                    case "ai_game": {
                        continueInterviewDto.setModuleCode(500);
                    }
                    break;

                    case "ai_choice": {
                        continueInterviewDto.setModuleCode(600);
                    }
                    break;

                    default:
                        break;
                }
                // The server's question index is copied unchanged. Example: progress ("ai_voice",
                // 3) is saved as module code 200, index 3.
                continueInterviewDto.setIndex(interviewModuleDataBeanDto.getModuleProcess().getIndex());
                // This overwrites any resume entry cached earlier for the formal interview.
                AuditionCacheHelper.saveContinueInterview(activity, continueInterviewDto);
            } else if (interviewModuleDataBeanDto.getModuleProcess().getIndex() == 99) {
                // 面试结束
                ContinueInterviewDto continueInterviewDto = new ContinueInterviewDto();
                // A progress object with no module code and index 99 is cached as a finished
                // marker: index 99 with module code -1.
                continueInterviewDto.setIndex(99);
                continueInterviewDto.setModuleCode(-1);
                AuditionCacheHelper.saveContinueInterview(activity, continueInterviewDto);
            } else {
                // A progress object with no module code and an index other than 99 falls back to
                // the first module with questions at question 1, if one was recorded.
                if (interviewDto.getModuleCode() > 0) {
                    AuditionCacheHelper.saveContinueInterview(activity, interviewDto);
                }
            }
        } else {
            // With no progress object at all, the first module that has questions becomes the
            // resume point at question 1. When the list is empty, nothing is saved.
            if (interviewDto.getModuleCode() > 0) {
                AuditionCacheHelper.saveContinueInterview(activity, interviewDto);
            }
        }
        // The module list is saved last, after the resume entry. true is returned even when every
        // module was skipped and the saved list is empty.
        AuditionCacheHelper.saveModuleOrderList(activity, moduleOrderDtoList);
        return true;
    }

    /**
     * 提示是否继续进行面试
     */
    private void showContinueDialog(InterviewModuleDto.DataBean interviewModuleDataBeanDto) {
        // The same DialogHelper serves every later prompt until onDestroy releases it.
        if (continueDialog == null) {
            continueDialog = new DialogHelper(activity);
        }
        // The No button only dismisses the dialog. The screen stays open and nothing is cached.
        continueDialog.showConfirmDialog("继续本次面试？", false, "否",
                v -> continueDialog.dismissConfirmDialog(), "是", v -> {
                    continueDialog.dismissConfirmDialog();
                    // The index is reset before saving because saveModuleOrders overwrites it only
                    // when the server progress matches an entry. Without the reset, a value left
                    // from an earlier run could survive.
                    AuditionCacheHelper.setInt(activity, "module_data_list_index", 0);
                    // 保存模块的数据到本地
                    if (!saveModuleOrders(interviewModuleDataBeanDto)) {
                        // On a failed save the dialog is already dismissed and no message is
                        // shown, so the user stays on this screen.
                        return;
                    }
                    // 启动继续面试
                    CacheInterviewFormalActivity.start(activity, interviewModuleDataBeanDto.getCompanyName(),
                            interviewModuleDataBeanDto.getJobTitle(), 3, interviewModuleDataBeanDto.getLoginCount(),
                            interviewModuleDataBeanDto.getModuleDesc());
                    // Mode 3 matches the continuing state that opened this dialog, where
                    // startFormalInterview passes 1. This screen then finishes.
                    finish();
                }, v -> {
                    // The third listener saves the same data and sets interview_continue to true,
                    // then opens InterviewPracticeActivity. It neither dismisses the dialog itself
                    // nor finishes this screen.
                    AuditionCacheHelper.setInt(activity, "module_data_list_index", 0);
                    // 保存模块的数据到本地
                    if (!saveModuleOrders(interviewModuleDataBeanDto)) {
                        return;
                    }
                    // 标记为继续面试并进入练习页
                    AuditionCacheHelper.setBoolean(activity, "interview_continue", true);
                    // Both paths reset module_data_list_index to 0 first, so if the server
                    // progress matches no module, the first module is used.
                    startActivity(new Intent(activity, InterviewPracticeActivity.class));
                });
    }

    /**
     * 判断当前是否存在模拟面试
     */
    private void checkSimulateState() {
        // Every exit below, whether an early return, success or error, dismisses this loading
        // dialog.
        showLoadingDialog("加载中...");
        // The request body is assembled from values cached earlier under these keys. The same map
        // is passed to the signer and sent as the body, so the signature covers exactly these
        // fields.
        Map<String, Object> map = new HashMap<>();
        // 面试邀请码
        map.put("interviewCode", AuditionCacheHelper.getString2(activity, "interview_code"));
        // 微信用户uid
        map.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
        // 投递标识
        map.put("apId", AuditionCacheHelper.getString2(activity, "ap_id"));
        // 简历标识
        map.put("applicantId", AuditionCacheHelper.getInt2(activity, "applicant_id"));
        // 职位编号
        map.put("jobId", AuditionCacheHelper.getInt2(activity, "job_id"));

        // The openid is needed for signing. Without it the request is not sent, and the general
        // network message is shown.
        WXUserInfoParams model = AuditionCacheHelper.getWxUserInfo(activity);
        if (model == null || TextUtils.isEmpty(model.getOpenid())) {
            dismissLoadingDialog();
            ToastUtils.show(R.string.string_net_work_connected);
            return;
        }
        // One timestamp is used both as the request's time string and inside the signature, so the
        // two always agree.
        long requestTime = System.currentTimeMillis();
        // The API path appears both as the request path and inside the signature. If one is
        // changed, the other must change with it.
        RequestUtils.enqueueRequest("/api/virtual/checkstate", requestTime + "", ApiSigner.signRequest(map, true, model.getOpenid(), "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"),
                "/api/virtual/checkstate", "1.0.1", "md5", requestTime), AppConstants.VIRTUAL_CHECK_STATE_URL, map, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // The loading dialog is dismissed before the body is checked, so every outcome of
                // onSuccess clears it.
                dismissLoadingDialog();
                if (response == null || TextUtils.isEmpty(response.body())) {
                    ToastUtils.show(R.string.string_net_work_connected);
                    return;
                }
                LogUtils.logResponse("getSimulateInterviewState()" + response.body());
                // A body that cannot be parsed gives null and the same network message as a failed
                // request.
                SimulateModuleOriginalDto simulateModule = JsonUtils.fromJson(response.body(), SimulateModuleOriginalDto.class);
                if (simulateModule == null) {
                    ToastUtils.show(R.string.string_net_work_connected);
                    return;
                }
                // Both the success flag and a data object are needed; otherwise the server's own
                // message is shown.
                if (simulateModule.isSuccess() && simulateModule.getData() != null) {
                    // 清除模拟面试的具体数据
                    AuditionCacheHelper.clearSimulateModuleList(activity);

                    // Cached simulate modules were cleared just before this switch. That happens
                    // for every successful response, including states 0 and 3, which do not
                    // rebuild them.
                    switch (simulateModule.getData().getState()) {
                        // States 0 and 3 share a branch and both open SimulateBusinessActivity.
                        case 0:
                        case 3:
                            SimulateBusinessActivity.start(InterviewPrepareActivity.this.activity);
                            break;

                        // 立即开始
                        case 1: {
                            // processJson is a JSON string nested inside the response and is
                            // parsed separately. A null result is caught by
                            // saveSimulateModuleOrders, which then returns false before dto is
                            // used to launch.
                            final SimulateOriginalDto dto = JsonUtils.fromJson(simulateModule.getData()
                                    .getProcessJson(), SimulateOriginalDto.class);
                            // 模块列表请求具体数据的下标
                            AuditionCacheHelper.setInt(activity, "simulate_module_data_list_index", 0);

                            // The order number is cached here because terminateSimulate later
                            // reads it from the cache.
                            AuditionCacheHelper.setString(activity, "order_number", simulateModule
                                    .getData().getOrderNo());
                            // 保存模拟面试的模块数据到本地。
                            if (saveSimulateModuleOrders(simulateModule.getData(), dto)) {
                                // 启动立即面试
                                CacheInterviewSimulateActivity.start(activity, dto.getIndustry(), simulateModule
                                        .getData().getModuleProcess().getLogCount(), 1, simulateModule.getData().getModuleDesc());
                            } else {
                                // A false from the first save leads to one more call with the same
                                // arguments. If both fail, nothing launches, and the loading
                                // dialog is already gone.
                                if (saveSimulateModuleOrders(simulateModule.getData(), dto)) {
                                    // 启动立即面试
                                    CacheInterviewSimulateActivity.start(activity, dto.getIndustry(), simulateModule
                                            .getData().getModuleProcess().getLogCount(), 1, simulateModule.getData().getModuleDesc());
                                }
                            }
                            break;
                        }

                        // State 2 caches the order number before prompting, because the terminate
                        // button in the dialog needs it.
                        case 2: {
                            AuditionCacheHelper.setString(activity, "order_number", simulateModule
                                    .getData().getOrderNo());
                            // 询问是否继续之前的模拟面试
                            showSimulateContinueDialog(simulateModule.getData());
                            break;
                        }

                        // Any other state does nothing, and no message is shown.
                        default:
                            break;
                    }
                } else {
                    ToastUtils.show(simulateModule.getMessage());
                }
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A failed request and an unreadable success body show the same message.
                dismissLoadingDialog();
                ToastUtils.show(R.string.string_net_work_connected);
            }
        });
    }

    /**
     * 提示是否继续之前的模拟面试
     */
    private void showSimulateContinueDialog(final SimulateModuleOriginalDto.DataBean data) {
        if (continueDialog == null) {
            continueDialog = new DialogHelper(activity);
        }
        // processJson is parsed once, when the dialog is built, and the positive button uses this
        // dto. A null dto is handled inside saveSimulateModuleOrders.
        final SimulateOriginalDto dto = JsonUtils.fromJson(data.getProcessJson(), SimulateOriginalDto.class);
        // The builder is reused across calls, and create() runs again before each show.
        if (resumeDialog == null) {
            resumeDialog = new TerminationDialogBuilder(activity);
        }
        resumeDialog.create().setCancelable(false)
                .setTitle("是否继续之前的模拟面试？")
                .setNegativeButton("终止", v -> {
                    // Terminate dismisses first, then sends the terminate request. Whether the
                    // screen closes depends on the server reply.
                    if (resumeDialog != null) {
                        resumeDialog.dismiss();
                    }
                    // 终止模拟面试
                    terminateSimulate();
                })
                .setPositiveButton("是", v -> {
                    if (resumeDialog != null) {
                        resumeDialog.dismiss();
                    }
                    // The index is reset before saving, as in the formal flow, so a progress
                    // module that matches no entry resumes from position 0.
                    AuditionCacheHelper.setInt(activity, "simulate_module_data_list_index", 0);
                    // 保存模拟面试的模块数据到本地。
                    if (saveSimulateModuleOrders(data, dto)) {
                        // 继续之前的模拟面试
                        CacheInterviewSimulateActivity.start(activity, dto.getIndustry(), data
                                .getModuleProcess().getLogCount(), 3, data.getModuleDesc());
                    }
                })
                .setCloseClickListener(v -> {
                    // Closing only dismisses the dialog, with no request and no cache change.
                    if (resumeDialog != null) {
                        resumeDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 保存模拟面试模块接口返回的模块数据 到本地；
     * 根据区分来解析出 每个模块对应的数据结构。
     */
    private boolean saveSimulateModuleOrders(SimulateModuleOriginalDto.DataBean simulateDto, SimulateOriginalDto dto) {
        // Works in three phases. First it advances the server progress in place to the question
        // after the last one recorded. Then it builds the module list from dto, handling only
        // ai_video, ai_voice and ai_game. Last it stores a resume entry and the list. Unlike
        // saveModuleOrders, it shows a toast for a null dto or empty modules, and always uses
        // drawable ids. Because simulateDto.getModuleProcess() is changed in place, each call on
        // the same data moves the progress forward again.
        List<SimulateModuleOrderDto> moduleOrderDtoList = new ArrayList<>();
        // 继续本次面试 实例类
        SimulateInterviewDto interviewDto = new SimulateInterviewDto();
        // A null dto returns before anything is cached or changed.
        if (dto == null) {
            ToastUtils.show("数据异常");
            return false;
        }

        // 每个模块的顺序
        if (dto.getSortedModules() == null || dto.getSortedModules().size() == 0) {
            ToastUtils.show("数据异常");
            return false;
        }

        // 所有模块的数量
        final int allModuleSize = dto.getSortedModules().size();
        // 根据上次离开的位置，推进到本模块下一题或下一个模块；index 为 0（未开始）或 99（已结束）时不处理
        if (simulateDto.getModuleProcess() != null) {
            // The progress is advanced only when its index is neither 0 nor 99.
            if (simulateDto.getModuleProcess().getIndex() != 0 && simulateDto.getModuleProcess().getIndex() != 99
                    && (dto.getSortedModules().indexOf(simulateDto.getModuleProcess().getModuleCode()) < allModuleSize - 1
                    || dto.getSortedModules().indexOf(simulateDto.getModuleProcess().getModuleCode()) == allModuleSize - 1)) {

                // Only ai_video, ai_voice and ai_game progress is advanced. Other module names
                // leave the progress unchanged.
                switch (simulateDto.getModuleProcess().getModuleCode()) {
                    case "ai_video": {
                        // 当前模块为最后一个模块
                        if (dto.getSortedModules().indexOf("ai_video") == dto
                                .getSortedModules().size() - 1) {
                            // In the last sorted module, only an index exactly equal to the
                            // question count ends the interview. Example: ai_video last with 3
                            // questions and index 3 becomes index 99 with module code "". Index 2
                            // becomes 3.
                            if (simulateDto.getModuleProcess().getIndex() == dto.getDicModule().getAi_video()
                                    .size()) {
                                // 面试结束
                                simulateDto.getModuleProcess().setIndex(99);
                                simulateDto.getModuleProcess().setModuleCode("");
                            } else {
                                // 没有做完,保存下一个
                                simulateDto.getModuleProcess().setIndex(simulateDto.getModuleProcess().getIndex() + 1);
                            }
                        } else {
                            // 本模块已做完，切换到下一个模块
                            if (simulateDto.getModuleProcess().getIndex() == dto.getDicModule().getAi_video()
                                    .size() || simulateDto.getModuleProcess().getIndex() > dto.getDicModule()
                                    .getAi_video().size()) {
                                // The module is done, so progress moves to question 1 of the next
                                // sorted module. Example: sorted ["ai_video","ai_voice"], ai_video
                                // with 3 questions, index 3 becomes ("ai_voice", 1).
                                simulateDto.getModuleProcess().setIndex(1);
                                // 取下一个模块的模块码
                                simulateDto.getModuleProcess().setModuleCode(dto.getSortedModules()
                                        .get(dto.getSortedModules().indexOf("ai_video") + 1));
                                // break leaves the switch, so the increment below is skipped.
                                break;
                            }
                            // 否则进入本模块下一题
                            simulateDto.getModuleProcess().setIndex(simulateDto.getModuleProcess().getIndex() + 1);
                        }
                        // Example: ai_video not last, with 3 questions and index 2, becomes index
                        // 3 in the same module.
                        break;
                    }

                    case "ai_voice": {
                        // 当前模块为最后一个模块
                        if (dto.getSortedModules().indexOf("ai_voice") == dto
                                .getSortedModules().size() - 1) {
                            // Same rule as ai_video, using the ai_voice question count.
                            if (simulateDto.getModuleProcess().getIndex() == dto.getDicModule().getAi_voice()
                                    .size()) {
                                // 面试结束
                                simulateDto.getModuleProcess().setIndex(99);
                                simulateDto.getModuleProcess().setModuleCode("");
                            } else {
                                // 没有做完,保存下一个
                                simulateDto.getModuleProcess().setIndex(simulateDto.getModuleProcess().getIndex() + 1);
                            }
                        } else {
                            // 本模块已做完，切换到下一个模块
                            if (simulateDto.getModuleProcess().getIndex() == dto.getDicModule().getAi_voice()
                                    .size() || simulateDto.getModuleProcess().getIndex() > dto
                                    .getDicModule().getAi_voice().size()) {
                                // Moves to question 1 of the module that follows ai_voice in the
                                // sorted list.
                                simulateDto.getModuleProcess().setIndex(1);
                                // 取下一个模块的模块码
                                simulateDto.getModuleProcess().setModuleCode(dto.getSortedModules()
                                        .get(dto.getSortedModules().indexOf("ai_voice") + 1));
                                break;
                            }
                            // 否则进入本模块下一题
                            simulateDto.getModuleProcess().setIndex(simulateDto.getModuleProcess().getIndex() + 1);
                        }
                        break;
                    }

                    case "ai_game": {
                        // 当前模块为最后一个模块
                        if (dto.getSortedModules().indexOf("ai_game") == dto
                                .getSortedModules().size() - 1) {
                            // Same rule as ai_video, using the ai_game question count.
                            if (simulateDto.getModuleProcess().getIndex() == dto.getDicModule().getAi_game()
                                    .size()) {
                                // 面试结束
                                simulateDto.getModuleProcess().setIndex(99);
                                simulateDto.getModuleProcess().setModuleCode("");
                            } else {
                                // 没有做完,保存下一个
                                simulateDto.getModuleProcess().setIndex(simulateDto.getModuleProcess().getIndex() + 1);
                            }
                        } else {
                            // 本模块已做完，切换到下一个模块
                            if (simulateDto.getModuleProcess().getIndex() == dto.getDicModule().getAi_game()
                                    .size() || simulateDto.getModuleProcess().getIndex() > dto
                                    .getDicModule().getAi_game().size()) {
                                // Moves to question 1 of the module that follows ai_game in the
                                // sorted list.
                                simulateDto.getModuleProcess().setIndex(1);
                                // 取下一个模块的模块码
                                simulateDto.getModuleProcess().setModuleCode(dto.getSortedModules()
                                        .get(dto.getSortedModules().indexOf("ai_game") + 1));
                                break;
                            }
                            // 否则进入本模块下一题
                            simulateDto.getModuleProcess().setIndex(simulateDto.getModuleProcess().getIndex() + 1);
                        }
                        break;
                    }

                    default:
                        break;
                }
            }
        }

        // Written after advancing, and it counts every sorted name, including ones this method
        // does not build.
        AuditionCacheHelper.setInt(activity, "simulate_module_all_dto", allModuleSize);
        // 每个模块对应的 题目列表
        for (int i = 0; i < allModuleSize; i++) {
            SimulateModuleOrderDto orderDto = new SimulateModuleOrderDto();
            List<SimulateModuleOrderDto.ModuleOrder> moduleOrderList = new ArrayList<>();
            SimulateModuleOrderDto.ModuleOrder order = new SimulateModuleOrderDto.ModuleOrder();

            // 前置条件：dicModule 存在
            if (dto.getDicModule() == null) {
                // This check runs on every pass. Returning here leaves simulate_module_all_dto
                // written and the progress already advanced.
                return false;
            }
            switch (dto.getSortedModules().get(i)) {
                case "ai_video": {
                    List<SimulateModuleOrderDto.AiVideoBean> aiVideoBeanList = new ArrayList<>();
                    if (dto.getDicModule().getAi_video() == null || dto.getDicModule().getAi_video().size() <= 0) {
                        continue;
                    }
                    final int size = dto.getDicModule().getAi_video().size();
                    for (int a = 0; a < size; a++) {
                        SimulateModuleOrderDto.AiVideoBean bean = new SimulateModuleOrderDto.AiVideoBean();
                        bean.setCategoryCode(dto.getDicModule().getAi_video().get(a).getCategoryCode());
                        bean.setQuestionId(dto.getDicModule().getAi_video().get(a).getQuestionId());
                        bean.setQuestionTitle(dto.getDicModule().getAi_video().get(a).getQuestionTitle());
                        bean.setTimeLong(dto.getDicModule().getAi_video().get(a).getTimeLong());
                        bean.setVideoUrl(dto.getDicModule().getAi_video().get(a).getVideoUrl());
                        aiVideoBeanList.add(bean);
                    }
                    order.setAiVideoObjectList(aiVideoBeanList);
                    order.setAiVoiceObjectList(null);
                    order.setAiGameObjectList(null);
                    orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_video));
                    // Simulated entries always use the module's drawable. No background URL or
                    // enterprise value is set.
                    orderDto.setIds(R.mipmap.shipinkmiansh);
                    orderDto.setModuleCode(100);
                    orderDto.setModuleName(dto.getSortedModules().get(i));
                    moduleOrderList.add(order);
                    orderDto.setModuleOrder(moduleOrderList);
                    moduleOrderDtoList.add(orderDto);
                    if (moduleOrderDtoList.size() == 1) {
                        interviewDto.setModuleCode(100);
                        interviewDto.setIndex(1);
                    }
                    break;
                }

                case "ai_voice": {
                    List<SimulateModuleOrderDto.AiVoiceBean> aiVoiceBeanList = new ArrayList<>();
                    if (dto.getDicModule().getAi_voice() == null || dto.getDicModule().getAi_voice().size() <= 0) {
                        continue;
                    }
                    final int size = dto.getDicModule().getAi_voice().size();
                    for (int a = 0; a < size; a++) {
                        SimulateModuleOrderDto.AiVoiceBean bean = new SimulateModuleOrderDto.AiVoiceBean();
                        bean.setQuestionId(dto.getDicModule().getAi_voice().get(a).getQuestionId());
                        bean.setQuestionText(dto.getDicModule().getAi_voice().get(a).getQuestionText());
                        bean.setQuestionType(dto.getDicModule().getAi_voice().get(a).getQuestionType());
                        bean.setTimeLong(dto.getDicModule().getAi_voice().get(a).getTimeLong());
                        aiVoiceBeanList.add(bean);
                    }

                    order.setAiVideoObjectList(null);
                    order.setAiGameObjectList(null);
                    // Only the video, voice and game lists exist on simulated orders, and only the
                    // list matching this module is filled.
                    order.setAiVoiceObjectList(aiVoiceBeanList);
                    moduleOrderList.add(order);
                    orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_voice));
                    orderDto.setIds(R.mipmap.yuyinceping);
                    orderDto.setModuleCode(200);
                    orderDto.setModuleName(dto.getSortedModules().get(i));
                    orderDto.setModuleOrder(moduleOrderList);
                    moduleOrderDtoList.add(orderDto);

                    if (moduleOrderDtoList.size() == 1) {
                        interviewDto.setModuleCode(200);
                        interviewDto.setIndex(1);
                    }
                    break;
                }

                case "ai_game": {
                    List<SimulateModuleOrderDto.AiGameBean> aiGameBeanList = new ArrayList<>();
                    if (dto.getDicModule().getAi_game() == null || dto.getDicModule().getAi_game().size() <= 0) {
                        continue;
                    }
                    final int size = dto.getDicModule().getAi_game().size();
                    for (int a = 0; a < size; a++) {
                        SimulateModuleOrderDto.AiGameBean bean = new SimulateModuleOrderDto.AiGameBean();
                        bean.setQuestionId(dto.getDicModule().getAi_game().get(a).getQuestionId());
                        bean.setQuestionUrl(dto.getDicModule().getAi_game().get(a).getQuestionUrl());
                        bean.setTimeLong(dto.getDicModule().getAi_game().get(a).getTimeLong());
                        aiGameBeanList.add(bean);
                    }

                    order.setAiVideoObjectList(null);
                    order.setAiVoiceObjectList(null);
                    order.setAiGameObjectList(aiGameBeanList);
                    moduleOrderList.add(order);
                    orderDto.setContent(DisplayUtils.getStringRes(activity, R.string.ai_game));
                    orderDto.setIds(R.mipmap.youxiceping);
                    orderDto.setModuleCode(500);
                    orderDto.setModuleName(dto.getSortedModules().get(i));
                    orderDto.setModuleOrder(moduleOrderList);
                    moduleOrderDtoList.add(orderDto);

                    if (moduleOrderDtoList.size() == 1) {
                        interviewDto.setModuleCode(500);
                        interviewDto.setIndex(1);
                    }
                    break;
                }

                // Names other than the three handled here add no entry but still count in
                // simulate_module_all_dto.
                default:
                    break;
            }
        }

        // 根据 ModuleCode 设置继续之前的面试；index 为 99 时表示面试结束
        if (simulateDto.getModuleProcess() != null) {
            // 存在未完成的模块
            if (!TextUtils.isEmpty(simulateDto.getModuleProcess().getModuleCode())) {
                // Matching uses the already advanced module code. Example: after advancing to
                // ("ai_voice", 1) in ["ai_video","ai_voice"], position 1 is stored, and the last
                // match wins.
                int moduleCount = moduleOrderDtoList.size();
                for (int i = 0; i < moduleCount; i++) {
                    if (moduleOrderDtoList.get(i).getModuleName().equals(simulateDto.getModuleProcess()
                            .getModuleCode())) {
                        LogUtils.logMessage("AppConstants.SIMULATE_MODULE_DATA_LIST_INDEX()" + i);
                        AuditionCacheHelper.setInt(activity, "simulate_module_data_list_index", i);
                    }
                }

                SimulateInterviewDto continueInterviewDto = new SimulateInterviewDto();
                // Maps the three simulated module names to 100, 200 and 500. Any other name leaves
                // the code as the new dto was constructed.
                switch (simulateDto.getModuleProcess().getModuleCode()) {
                    case "ai_video": {
                        continueInterviewDto.setModuleCode(100);
                    }
                    break;

                    case "ai_voice": {
                        continueInterviewDto.setModuleCode(200);
                    }
                    break;

                    case "ai_game": {
                        continueInterviewDto.setModuleCode(500);
                    }
                    break;

                    default:
                        break;
                }
                // The index saved here is the advanced value, not the one the server sent.
                continueInterviewDto.setIndex(simulateDto.getModuleProcess().getIndex());
                AuditionCacheHelper.saveSimulateContinueInterview(activity, continueInterviewDto);
            } else if (simulateDto.getModuleProcess().getIndex() == 99) {
                // 面试结束
                SimulateInterviewDto continueInterviewDto = new SimulateInterviewDto();
                // This covers both a server index of 99 and progress that the advance step turned
                // into 99 with an empty module code.
                continueInterviewDto.setIndex(99);
                continueInterviewDto.setModuleCode(-1);
                AuditionCacheHelper.saveSimulateContinueInterview(activity, continueInterviewDto);
            } else {
                // With a progress object that has no code and an index other than 99, the first
                // built module at question 1 is saved, if there is one.
                if (interviewDto.getModuleCode() > 0) {
                    AuditionCacheHelper.saveSimulateContinueInterview(activity, interviewDto);
                }
            }
        } else {
            // With no progress object, the default first module at question 1 is saved, if one was
            // built.
            if (interviewDto.getModuleCode() > 0) {
                AuditionCacheHelper.saveSimulateContinueInterview(activity, interviewDto);
            }
        }
        // The list is saved after the resume entry, and true is returned even when no module was
        // built.
        AuditionCacheHelper.saveSimulateModuleList(activity, moduleOrderDtoList);
        return true;
    }

    /**
     * 终止模拟面试
     */
    private void terminateSimulate() {
        // The body carries the cached order number set when the state check returned state 1 or 2.
        // No loading dialog is shown for this request.
        Map<String, Object> map = new HashMap<>();
        // 面试邀请码
        map.put("interviewCode", AuditionCacheHelper.getString2(activity, "interview_code"));
        // 订单号
        map.put("orderNo", AuditionCacheHelper.getString2(activity, "order_number"));
        // 简历标识
        map.put("applicantId", AuditionCacheHelper.getInt2(activity, "applicant_id"));
        // 职位编号
        map.put("jobId", AuditionCacheHelper.getInt2(activity, "job_id"));

        // Without an openid the request is not signed or sent.
        WXUserInfoParams model = AuditionCacheHelper.getWxUserInfo(activity);
        if (model == null || TextUtils.isEmpty(model.getOpenid())) {
            ToastUtils.show(R.string.string_net_work_connected);
            return;
        }
        // The same timestamp is used for the time string and the signature, as in
        // checkSimulateState.
        long requestTime = System.currentTimeMillis();
        RequestUtils.enqueueRequest("/api/virtual/interviewterminat", requestTime + "", ApiSigner.signRequest(map, true, model.getOpenid(), "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"),
                "/api/virtual/interviewterminat", "1.0.1", "md5", requestTime), AppConstants.VIRTUAL_INTERVIEW_TERMINATE_URL, map, new HttpCallback() {
            @Override
            public void onSuccess(HttpResponse<String> response) {
                // An empty body or an unreadable body ends without any message.
                if (response == null || TextUtils.isEmpty(response.body())) {
                    return;
                }
                LogUtils.logResponse("terminationSimulate()" + response.body());
                BaseDataDto dto = JsonUtils.fromJson(response.body(), BaseDataDto.class);
                if (dto == null) {
                    return;
                }
                // Only a successful reply clears the simulate cache and finishes activities. The
                // server message is shown whether or not it succeeded.
                if (dto.isSuccess()) {
                    AuditionCacheHelper.clearSimulateInterviewCache(activity);
                    ActivityUtils.finishActivities();
                }
                ToastUtils.show(dto.getMessage());
            }

            @Override
            public void onError(HttpResponse<String> response) {
                // A request failure shows the general network message and leaves the cache as it
                // was.
                ToastUtils.show(R.string.string_net_work_connected);
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Requests dark status-bar icons. ImmersionBar applies the 0.2f status-bar alpha on
        // devices that cannot show dark icons.
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void onDestroy() {
        // Both dialogs are dismissed and their references cleared, so neither stays on screen
        // after this activity is destroyed.
        super.onDestroy();
        if (resumeDialog != null) {
            resumeDialog.dismiss();
            resumeDialog = null;
        }
        if (continueDialog != null) {
            continueDialog.dismissConfirmDialog();
            continueDialog = null;
        }
    }
}
