/*
 * Shows the module the interview resumes at, counts down about three seconds, then opens that
 * module's screen. initData reads the cached module order list and module total. initListeners
 * matches the stored continue-interview module code against that list, shows the module's image
 * and text, and starts the countdown. CountdownHandler ticks once a second and, at zero, calls
 * jumpToModule, which checks the module's question list and the network before launching the
 * screen for the module code and closing this page. Back presses are consumed so the countdown
 * cannot be left that way.
 */
package com.zenvobex.audition.activities.main.interview.module;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.bumptech.glide.Glide;

import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.aigame.AIGameModuleActivity;
import com.zenvobex.audition.activities.main.interview.module.aiintention.AIIntentionModuleActivity;
import com.zenvobex.audition.activities.main.interview.module.aitext.AITextModuleActivity;
import com.zenvobex.audition.activities.main.interview.module.aivideo.AIVideoModuleActivity;
import com.zenvobex.audition.activities.main.interview.module.aivoice.AIVoiceModuleActivity;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.GlideUtils;
import app.ui.BaseAppCompatActivity;
import app.ui.util.DisplayUtils;
import com.zenvobex.audition.model.dto.ContinueInterviewDto;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.hjq.toast.ToastUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * 面试流程执行前置页面
 */
public class InterviewBeforeActivity extends BaseAppCompatActivity {

    /*倒计时消息标识*/
    private static final int COUNTDOWN_WHAT = 11111;
    /*控件定义*/
    @BindView(R.id.iv_link_image)
    AppCompatImageView mIvLinkImage = null;
    @BindView(R.id.tv_link_describe)
    AppCompatTextView mTxtLinkDescribe = null;
    @BindView(R.id.tv_link_countdown)
    AppCompatTextView mTxtLinkCountDown = null;

    /**
     * Cached module order, searched once in initListeners for the module to resume.
     */
    private List<ModuleOrderDto> moduleList = null;
    private ModuleOrderDto currentModule = null;
    /**
     * -1 until initData reads it; only the risk branch of jumpToModule uses it.
     */
    private int moduleTotal = -1;

    /**
     * First ModuleOrder entry of currentModule, or null when the module has none.
     */
    private ModuleOrderDto.ModuleOrder currentModuleOrder = null;

    /**
     * Made in initListeners just before startCountdown, which posts to it; cancelCountdown removes
     * its pending messages.
     */
    private CountdownHandler countdownHandler = null;
    /**
     * Made on the first call to showNetworkError and reused after.
     */
    private DialogHelper dialog;

    public static void start(Activity activity) {
        Intent intent = new Intent(activity, InterviewBeforeActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        moduleList = new ArrayList<>();
        moduleList = AuditionCacheHelper.getModuleOrderList(activity);
        // Stored total of modules, read only by the risk branch when its list is empty.
        moduleTotal = AuditionCacheHelper.getInt2(activity,"module_all_dto");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interview_before;
    }

    @Override
    protected void initListeners() {
        ContinueInterviewDto continueInterviewDto = AuditionCacheHelper.getContinueInterview(activity);
        // A module code of 0 counts as no stored module. Any of these cases shows a toast and
        // closes the page.
        if((moduleList == null) || (moduleList.size() == 0) || (continueInterviewDto == null) || (continueInterviewDto.getModuleCode() == 0)){
            showDataError();return;
        }

        // The first module whose code equals the stored one is taken.
        for (ModuleOrderDto item:moduleList) {
            if(item.getModuleCode() == continueInterviewDto.getModuleCode()){
                this.currentModule = item;
                break;
            }
        }

        if(this.currentModule == null){
            showDataError();return;
        }

        // Only the first ModuleOrder entry of the chosen module drives the jump. Without one it
        // stays null, and jumpToModule shows the disconnect dialog.
        if(this.currentModule.getModuleOrder() != null && this.currentModule.getModuleOrder().size() > 0)
            currentModuleOrder = this.currentModule.getModuleOrder().get(0);


        // A stored base64 image is loaded through Glide; otherwise the module's resource id from
        // getIds is shown.
        if(!TextUtils.isEmpty(this.currentModule.getModuleImageBase64())) {
            Glide.with(InterviewApplication.getInstance()).load(this.currentModule.getModuleImageBase64())
                    .apply(GlideUtils.buildRequestOptions(R.color.default_image_color, R.color.default_image_color)).into(mIvLinkImage);
        }else{
            mIvLinkImage.setImageResource(this.currentModule.getIds());
        }
        DisplayUtils.applyStatusBarMarginWithOffset(activity,mIvLinkImage,48);
        mTxtLinkDescribe.setText(this.currentModule.getContent());
        // The handler must exist before startCountdown posts to it.
        countdownHandler = new CountdownHandler(this);
        startCountdown();
    }

    private void showDataError(){
        ToastUtils.show("数据异常");
        finish();
    }

    /**
     * Shows 3 and posts obj 2 a second later. Trace: at 1 s the text shows 2 and 1 is posted; at 2
     * s it shows 1 and 0 is posted; at 3 s the 0 is not shown, the countdown is cancelled and
     * jumpToModule runs. The handler does not read arg1 or arg2.
     */
    private void startCountdown(){
        mTxtLinkCountDown.setText(String.valueOf(3));
        Message msg = countdownHandler.obtainMessage();
        msg.arg1 = 0;
        msg.arg2 = 1;
        msg.what = COUNTDOWN_WHAT;
        msg.obj = 2;
        countdownHandler.sendMessageDelayed(msg,1000);
    }

    /**
     * Each branch first requires a non-empty list for that module and a network connection, or
     * else shows the disconnect dialog. A code other than 100, 200, 300, 400, 500 or 600 does
     * nothing and leaves the page open.
     */
    private void jumpToModule(){
        if(currentModuleOrder == null){
            showNetworkError();
            return;
        }

        switch (currentModule.getModuleCode()){
            case 100: //视频模块
                if(currentModuleOrder.getAiVideoObjectList() == null
                        || currentModuleOrder.getAiVideoObjectList().size() == 0
                        || !NetworkUtils.isNetworkConnected()){
                    showNetworkError();
                    return;
                }

                // The module's list is copied into a new ArrayList before being handed to its
                // screen, as in each branch.
                ArrayList<ModuleOrderDto.AiVideoBean> aiVideoBeanList = new ArrayList<>(currentModuleOrder.getAiVideoObjectList());
                // Only the video screen also gets the module's enterprise value.
                AIVideoModuleActivity.launch(activity,aiVideoBeanList,currentModule.getEnterprise());
                finish();
                break;
            case 200: //语音模块
                if(currentModuleOrder.getAiVoiceObjectList() == null
                        || currentModuleOrder.getAiVoiceObjectList().size() == 0
                        || !NetworkUtils.isNetworkConnected()){
                    showNetworkError();
                    return;
                }

                ArrayList<ModuleOrderDto.AiVoiceBean> aiVoiceList = new ArrayList<>(currentModuleOrder.getAiVoiceObjectList());
                AIVoiceModuleActivity.start(activity,aiVoiceList);
                finish();
                break;
            case 300: //风险评估
                if(currentModuleOrder.getAiRishObjectList() == null
                        || currentModuleOrder.getAiRishObjectList().size() == 0
                        || !NetworkUtils.isNetworkConnected()){
                    showNetworkError();
                    return;
                }

                ArrayList<ModuleOrderDto.AiRiskBean> aiRiskBeanList = new ArrayList<>(currentModuleOrder.getAiRishObjectList());
                if(aiRiskBeanList.size() > 0){
                    AITextModuleActivity.startRiskQuestion(activity,aiRiskBeanList);
                    finish();
                }else{
                    // A moduleTotal of 1 closes the page without starting any module.
                    if(moduleTotal == 1){
                        finish();
                    }
                }
                break;
            case 400: //自定义问题
                if(currentModuleOrder.getAiCustomquestionList() == null
                        || currentModuleOrder.getAiCustomquestionList().size() == 0
                        || !NetworkUtils.isNetworkConnected()){
                    showNetworkError();
                    return;
                }

                ArrayList<ModuleOrderDto.AiCustomQuestionBean> aiCustomQuestionBeanList = new ArrayList<>(currentModuleOrder.getAiCustomquestionList());
                AITextModuleActivity.startCustomQuestion(activity,aiCustomQuestionBeanList);
                finish();
                break;
            case 500: //游戏
                if(currentModuleOrder.getAiGameObjectList() == null
                        || currentModuleOrder.getAiGameObjectList().size() == 0
                        || !NetworkUtils.isNetworkConnected()){
                    showNetworkError();
                    return;
                }

                ArrayList<ModuleOrderDto.AiGameBean> aiGameBeanList = new ArrayList<>(currentModuleOrder.getAiGameObjectList());
                AIGameModuleActivity.start(activity,aiGameBeanList);
                finish();
                break;
            case 600: //意图选择
                if(currentModuleOrder.getAiChoiceObjectList() == null
                        || currentModuleOrder.getAiChoiceObjectList().size() == 0
                        || !NetworkUtils.isNetworkConnected()){
                    showNetworkError();
                    return;
                }

                ArrayList<ModuleOrderDto.AiChoiceBean> aiChoiceBeanList = new ArrayList<>(currentModuleOrder.getAiChoiceObjectList());
                AIIntentionModuleActivity.start(activity,aiChoiceBeanList);
                finish();
                break;
        }
    }

    /**
     * Holds the activity weakly so pending delayed messages do not keep a closed page alive. A
     * message that arrives after the activity is gone is dropped.
     */
    private static class CountdownHandler extends Handler {
        private final WeakReference<InterviewBeforeActivity> activityRef;

        CountdownHandler(InterviewBeforeActivity moduleActivity){
            activityRef = new WeakReference<>(moduleActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            InterviewBeforeActivity activity = activityRef.get();
            if(activity == null || msg.what != COUNTDOWN_WHAT) return;

            // obj carries the remaining count as a boxed int.
            int countdownNumber = (int) msg.obj;
            // Zero is never shown, so the text keeps 1 until the jump; a null view field is
            // skipped.
            if(countdownNumber > 0  && activity.mTxtLinkCountDown != null){
                activity.mTxtLinkCountDown.setText(String.valueOf(countdownNumber));
            }

            /*设置下一次倒计时*/
            Message newMsg = Message.obtain();
            newMsg.arg1 = 0;
            newMsg.arg2 = 1;
            newMsg.what = COUNTDOWN_WHAT;
            newMsg.obj = countdownNumber-1;

            // Posts the next tick until the count reaches zero, then stops posting.
            if(countdownNumber >= 1){
                sendMessageDelayed(newMsg,1000);
            }else{
                //取消倒计时 执行真正需要执行的模块
                activity.cancelCountdown();
                activity.jumpToModule();
            }
        }
    }

    /**
     * Removes any pending countdown message, so no later tick and no jump run after this.
     */
    private void cancelCountdown(){
        if(countdownHandler != null){
            countdownHandler.removeMessages(COUNTDOWN_WHAT);
        }
    }

    /**
     * Dismisses any dialog already shown, then shows one whose only button closes the dialog and
     * finishes the page, ending this flow.
     */
    private void showNetworkError(){
        try {
            if(dialog.isMessageDialogShowing()){
                dialog.dismissMessageDialog();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if(dialog == null){
            dialog = new DialogHelper(activity);
        }

        dialog.showMessageDialog("", "您的网络已断开，请重新登录继续面试！",
                -1, false, "",
                null, "知道了", view -> {
                    dialog.dismissMessageDialog();
                    finish();
                });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back key presses are consumed, so the user cannot leave this page with the back key
        // during the countdown.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
             return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown so jumpToModule cannot run for a destroyed page.
        this.cancelCountdown();
    }
}
