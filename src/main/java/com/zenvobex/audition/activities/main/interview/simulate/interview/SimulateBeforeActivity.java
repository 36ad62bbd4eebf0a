/*
 * Shows a screen before a resumed interview, counts down from three and then opens the activity
 * for the cached interview's module before closing itself. initData loads the cached module list.
 * initListeners needs that list, reads the cached interview, picks the matching module, fills the
 * image and description and starts the countdown. CountdownHandler ticks once a second and calls
 * openModuleActivity when the count reaches zero. openModuleActivity passes the first module
 * order's item list to the video, voice or game screen. The back key is swallowed while the screen
 * is shown, and onDestroy removes any pending tick.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.simulate.interview.aigame.SimulateAIGameActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.aivideo.SimulateAIVideoActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.aivoice.SimulateAIVoiceActivity;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.model.simulate.SimulateInterviewDto;
import com.zenvobex.audition.model.simulate.SimulateModuleOrderDto;
import com.hjq.toast.ToastUtils;

import app.ui.BaseAppCompatActivity;
import app.ui.util.DisplayUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class SimulateBeforeActivity extends BaseAppCompatActivity {

    /**
     * The what tag of every countdown message; stopCountdown removes pending ticks by this tag.
     */
    private static final int MSG_COUNTDOWN        = 22222;

    @BindView(R.id.iv_link_image)
    AppCompatImageView  mIvLinkImage            = null;
    @BindView(R.id.tv_link_describe)
    AppCompatTextView mTxtLinkDescribe        = null;
    @BindView(R.id.tv_link_countdown)
    AppCompatTextView mTxtLinkCountDown       = null;

    /**
     * selectedModule is the first cached module whose code equals the cached interview's code, and
     * selectedModuleOrder is its first module order, whose lists go to the next screen.
     */
    private List<SimulateModuleOrderDto> moduleOrders       = null;
    private SimulateModuleOrderDto       selectedModule     = null;
    private SimulateModuleOrderDto.ModuleOrder selectedModuleOrder = null;

    /**
     * Created only after a module matches, so it stays null on the early-exit paths, and
     * stopCountdown checks for that.
     */
    private CountdownHandler             countdownHandler  = null;

    public static void start(Activity activity){
        Intent intent = new Intent(activity, SimulateBeforeActivity.class);
        activity.startActivity(intent);
    }


    @Override
    protected void initData() {
        this.moduleOrders = new ArrayList<>();
        // Replaces the empty list from the line above with whatever the cache returns, which
        // initListeners treats as invalid if it is null or empty.
        this.moduleOrders = AuditionCacheHelper.getSimulateModuleList(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interview_before;
    }

    @Override
    protected void initListeners() {
        SimulateInterviewDto simulateInterview = AuditionCacheHelper.getSimulateContinueInterview(activity);
        if (moduleOrders == null || moduleOrders.size() == 0){
            ToastUtils.show("数据异常");
            finish();
            return;
        }
        // The countdown starts only when the cached interview has a positive module code that
        // matches a cached module; the first match wins. Otherwise the screen closes.
        if (simulateInterview != null && simulateInterview.getModuleCode() > 0){
            for(SimulateModuleOrderDto module : moduleOrders){
                if (module.getModuleCode() == simulateInterview.getModuleCode()){
                    this.selectedModule = module;
                    break;
                }
            }
            if (selectedModule == null){
                ToastUtils.show("数据异常");
                finish();
                return;
            }
            // Only the first module order is used, and the module's order list is taken to hold at
            // least one entry.
            this.selectedModuleOrder = selectedModule.getModuleOrder().get(0);

            // The module's getIds value is used directly as a drawable resource id.
            mIvLinkImage.setImageResource(selectedModule.getIds());
            DisplayUtils.applyStatusBarMarginWithOffset(activity,mIvLinkImage,48);

            mTxtLinkDescribe.setText(selectedModule.getContent());

            // The handler must exist before startCountdown, which posts its first message to it.
            this.countdownHandler = new CountdownHandler(this);
            startCountdown();

        } else {
            ToastUtils.show("数据异常");
            finish();
        }

    }

    /**
     * Static, with only a weak reference to the activity, so delayed messages do not keep a
     * destroyed screen alive; a cleared reference drops the tick.
     */
    private static class CountdownHandler extends Handler{ //内部类

        private final WeakReference<SimulateBeforeActivity> activityRef;

        CountdownHandler(SimulateBeforeActivity activity){
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            final SimulateBeforeActivity activity = activityRef.get();
            if (activity == null) return;

            if (msg.what == MSG_COUNTDOWN){
                // obj carries the seconds left as a boxed Integer; this handler never reads arg1
                // or arg2.
                int countdown = (int) msg.obj;

                // Only positive counts are shown, so the label still reads 1 while the zero tick
                // opens the next screen.
                if (countdown > 0) {
                    if (activity.mTxtLinkCountDown != null){
                        activity.mTxtLinkCountDown.setText(String.valueOf(countdown));
                    }
                }
                Message newMsg = Message.obtain();
                newMsg.arg1 = 0;
                newMsg.arg2 = 1;
                newMsg.what = MSG_COUNTDOWN;
                newMsg.obj = countdown - 1;

                // For example, startCountdown shows 3 and posts 2. One second later this handler
                // shows 2 and posts 1, then shows 1 and posts 0. The zero tick stops and opens the
                // module, about three seconds after the start.
                if (countdown  >= 1) {
                    sendMessageDelayed(newMsg, 1000);
                }else{
                    // Clears any other queued tick before leaving, so the module screen is opened
                    // at most once from this path.
                    activity.stopCountdown();
                    activity.openModuleActivity();
                }
            }
        }
    }


    /**
     * The label shows 3 at once, and the first message carries 2 after one second, so the label
     * changes once per second.
     */
    private void startCountdown(){
        mTxtLinkCountDown.setText(String.valueOf(3));
        Message message = countdownHandler.obtainMessage();
        message.arg1 = 0;
        message.arg2 = 1;
        message.what = MSG_COUNTDOWN;
        message.obj = 2;
        countdownHandler.sendMessageDelayed(message,1000);
    }

    /**
     * Codes 100, 200 and 500 pick the video, voice and game screens; any other code opens nothing
     * but still closes this screen.
     */
    private void openModuleActivity(){

        switch (selectedModule.getModuleCode()){

            case 100:   // ai 视频面试
                // A fresh list is always passed; a null or empty source list gives the next screen
                // an empty list.
                ArrayList<SimulateModuleOrderDto.AiVideoBean> aiVideoBeans = new ArrayList<>();
                if (selectedModuleOrder.getAiVideoObjectList() != null && selectedModuleOrder.getAiVideoObjectList().size() > 0){
                    aiVideoBeans.addAll(selectedModuleOrder.getAiVideoObjectList());
                }
                SimulateAIVideoActivity.start(activity,aiVideoBeans);
                break;
            case 200:   // ai 语音面试
                ArrayList<SimulateModuleOrderDto.AiVoiceBean> aiVoiceBeans = new ArrayList<>();
                if (selectedModuleOrder.getAiVoiceObjectList() != null && selectedModuleOrder.getAiVoiceObjectList().size() > 0){
                    aiVoiceBeans.addAll(selectedModuleOrder.getAiVoiceObjectList());
                }
                SimulateAIVoiceActivity.start(activity,aiVoiceBeans);
                break;
            case 500:   // ai 游戏
                ArrayList<SimulateModuleOrderDto.AiGameBean> aiGameBeans = new ArrayList<>();
                if (selectedModuleOrder.getAiGameObjectList() != null && selectedModuleOrder.getAiGameObjectList().size() > 0){
                    aiGameBeans.addAll(selectedModuleOrder.getAiGameObjectList());
                }
                SimulateAIGameActivity.start(activity,aiGameBeans);
                break;
        }


        // Runs after every branch, so this screen never stays behind the module screen it opened.
        finish();
    }



    private void stopCountdown(){
        if (countdownHandler != null) {
            countdownHandler.removeMessages(MSG_COUNTDOWN);
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back key press is consumed, so the user cannot leave during the countdown; other keys
        // and the key-up event go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK  && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes pending ticks so a tick cannot open a module screen after this one is gone.
        stopCountdown();
    }
}
