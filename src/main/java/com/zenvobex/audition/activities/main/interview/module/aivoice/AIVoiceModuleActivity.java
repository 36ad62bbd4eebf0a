/*
 * Runs one timed screen of an interview in which the candidate reads each prompt aloud and records
 * an answer as a mono 16 kHz WAV file. The question list comes from the launching intent, and the
 * 1-based starting position comes from cached resume data. Each question reports its position to
 * the server, runs a preparation countdown, then runs an answer timer bounded by the question's
 * minute limit. Three self-rescheduling handler messages drive the preparation, answer and
 * recording clocks, while the recorder's result callback supplies the file path and duration. On
 * moving on, the take is stored in the local interview cache and the next question, next module or
 * check screen follows; going to the background, a lost network, a busy microphone or refused
 * permissions can end the screen.
 */
package com.zenvobex.audition.activities.main.interview.module.aivoice;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.AnswerLocationUploader;
import com.zenvobex.audition.activities.main.interview.module.InterviewBeforeActivity;
import com.zenvobex.audition.activities.main.interview.module.aivoice.recorder.RecordConfig;
import com.zenvobex.audition.activities.main.interview.module.aivoice.recorder.utils.AudioFileUtils;
import com.zenvobex.audition.activities.main.interview.module.success.ModuleDataCheckActivity1;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.BroadcastUtil;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.InterviewCacheManager;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.ViewUtils;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.UploadIndexParams;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.model.dto.ContinueInterviewDto;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.zenvobex.audition.model.event.AiVoiceMessage;
import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.ui.util.DisplayUtils;
import app.ui.util.TimeFormatter;
import app.lib.core.util.file.ActivityUtils;
import app.lib.core.util.log.LogUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import small.sleep.latte.ui.text.AutoSplitNewsTextView;

public class AIVoiceModuleActivity extends BaseAppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Message codes for the three one-second clocks: elapsed recording time, answer time and
     * preparation countdown. Each has its own what value, so cancelTimers and the click handler
     * can remove one clock's pending tick without touching the others.
     */
    private final static int WHAT_RECORD_TIMER = 77777;
    private final static int WHAT_VOICE_PROGRESS_TIMER = 88888;
    private final static int WHAT_PREPARE_COUNTDOWN = 99999;
    /**
     * Bundle key shared by start and initData for the parcelable question list.
     */
    private static final String EXTRA_VOICE_DATA = "ai_voice_data";


    @BindView(R.id.tv_voice_title)
    AppCompatTextView mTxtVoiceTitle = null;
    @BindView(R.id.voice_progress_number)
    ProgressBar voiceProgress = null;
    @BindView(R.id.tv_voice_content)
    AutoSplitNewsTextView mTxtVoiceContent = null;
    @BindView(R.id.rl_record_voice)
    LinearLayoutCompat mRlRecordVoice = null;
    @BindView(R.id.tv_record_time)
    AppCompatTextView mTxtRecordTime = null;
    @BindView(R.id.ll_voice_record)
    LinearLayoutCompat mLlVoiceRecord = null;
    @BindView(R.id.iv_record_audio)
    AppCompatImageView mIvRecordAudioImg = null;
    @BindView(R.id.tv_record_audio)
    AppCompatTextView txtRecordAudioStatus = null;
    @BindView(R.id.tv_recording_time)
    AppCompatTextView mTxtRecordingTime = null;
    @BindView(R.id.ll_voice_bottom)
    LinearLayoutCompat mLlVoiceBottom = null;
    @BindView(R.id.tv_try_again_once)
    AppCompatTextView mTxtAgainOnce = null;
    @BindView(R.id.tv_ai_voice_answered)
    AppCompatTextView mTxtVoiceAnswered = null;
    @BindView(R.id.tv_progress_start_time)
    AppCompatTextView recordVoiceTime = null;
    @BindView(R.id.tv_voice_total_time)
    AppCompatTextView mTxtVoiceTotalTime = null;

    /**
     * Questions for this module, read from the intent. Because voiceQuestionIndex is 1-based,
     * question n sits at list position n - 1.
     */
    private ArrayList<ModuleOrderDto.AiVoiceBean> aiVoiceBeans = null;
    private ContinueInterviewDto continueInterviewDto = null;
    /**
     * 1-based position of the current question, set from the cached resume data in initListeners
     * and advanced by goToNextQuestion.
     */
    private int voiceQuestionIndex = -1;
    /**
     * Set when a take's file is ready or the user taps to stop. While it is set, record taps are
     * ignored until try-again or the next question clears it.
     */
    private boolean isRecordEnded = false;
    /**
     * Path of the current take, set by the recorder's result listener. An empty path is saved as a
     * question without an audio file.
     */
    private String voiceFilePath = "";
    private VoiceMessageHandler handler = null;
    /**
     * True during the preparation countdown. The first record tap while it holds also starts the
     * answer timer.
     */
    private boolean isPreparing = true;
    /**
     * Length of the last take in whole seconds, taken from the file's duration. It sets the answer
     * bar width and the saved voice time.
     */
    private float recordedSeconds = 0f;
    private AudioRecorder audioRecorder = null;
    /**
     * isRecorderStarted stops startRecorder from starting twice, and isRecording tells the record
     * button whether a tap stops or starts a take.
     */
    private boolean isRecorderStarted = false;
    private boolean isRecording = false;
    /**
     * Answer limit in minutes from the question. The answer timer and the progress bar both run to
     * this value times 60. A question whose limit is not positive keeps the previous value.
     */
    private int maxRecordMinutes = -1;
    /**
     * Set on the final answer tick. From then on, record taps are ignored and the recording clock
     * stops rescheduling.
     */
    private boolean isRecordTimeUp = false;
    private ObjectAnimator rotateAnimator = null;
    private DialogHelper tipDialog;

    /**
     * All three must be granted before the first question shows, and onPermissionsGranted compares
     * its list length against this array's length.
     */
    private String[] requiredPermissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO};
    private static final int REQUEST_PERMISSIONS = 1001;

    /**
     * Launches this screen with the question list as a parcelable list extra. The resume position
     * is not passed here; initData reads it from the cache.
     */
    public static void start(Activity activity, ArrayList<ModuleOrderDto.AiVoiceBean> aiVoiceBeans) {
        Intent intent = new Intent(activity, AIVoiceModuleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_VOICE_DATA, aiVoiceBeans);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Handles three buttons: the record button toggles recording, try-again discards the take, and
     * the answered button moves on. Taps that AppManager reports as too fast are dropped before
     * any state changes.
     */
    @OnClick({R.id.ll_voice_record, R.id.tv_try_again_once, R.id.tv_ai_voice_answered})
    void AIVoiceClick(View view) {

        if (AppManager.getInstance().isFastClick()) {
            return;
        }

        switch (view.getId()) {
            case R.id.tv_ai_voice_answered:
                // Posted on a new Handler rather than on VoiceMessageHandler, so cancelTimers does
                // not remove it. It runs one second after the tap even if the clocks were
                // cancelled in the meantime.
                new Handler().postDelayed(() -> {
                    isRecordEnded = false;
                    if (NetworkUtils.isNetworkConnected()) {
                        ViewUtils.setGone(mTxtRecordingTime);
                        ViewUtils.setInvisible(mLlVoiceBottom, mRlRecordVoice);
                        goToNextQuestion();
                    } else {
                        cancelTimers();
                        showNetworkError();
                    }
                }, 1000L);


                break;
            case R.id.ll_voice_record:
                // A tap during preparation skips the rest of the countdown. The answer timer
                // starts now, and the pending countdown message is removed so that reaching zero
                // cannot start a second answer timer.
                if (isPreparing) {

                    isPreparing = false;
                    startVoiceProgressTimer();
                    if (handler != null) {
                        handler.removeMessages(WHAT_PREPARE_COUNTDOWN);
                        startRecorder();
                        startRecordingTimer();
                    }

                } else {
                    // After time-up, or once a take has ended, the button does nothing until
                    // try-again or the next question.
                    if (isRecordTimeUp) {
                        return;
                    }
                    if (isRecordEnded) {
                        return;
                    }
                    if (isRecording) {


                        // Marks the take as ended before stopping, so a second tap hits the
                        // isRecordEnded check and cannot restart the recorder.
                        isRecordEnded = true;
                        stopRecorder();
                        if (handler != null) {
                            // Only the recording clock stops here. The answer timer keeps running,
                            // so the question still advances when its limit is reached.
                            handler.removeMessages(WHAT_RECORD_TIMER);
                        }
                        stopRotateAnimation();
                        if (null != mIvRecordAudioImg) {
                            mIvRecordAudioImg.setImageResource(R.mipmap.img_voice_record_end);
                        }

                        if (null != txtRecordAudioStatus) {
                            txtRecordAudioStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_333));
                            txtRecordAudioStatus.setText(R.string.click_end_record_voice);
                        }

                        ViewUtils.setGone(mTxtRecordingTime);
                        ViewUtils.setInvisible(mLlVoiceRecord);



                    } else {

                        // Reached after the countdown ran out without a tap, or after try-again,
                        // when isPreparing is already false. The recorder and its clock start, and
                        // the answer timer is left as it is.
                        if (handler != null) {
                            handler.removeMessages(WHAT_PREPARE_COUNTDOWN);
                            startRecorder();
                            startRecordingTimer();
                        }
                    }
                }
                break;
            case R.id.tv_try_again_once:
                // Try-again resets only the take. The answer timer keeps counting, so the new take
                // must fit in the time that is left; recordedSeconds returns to 0 and the old file
                // is deleted.
                isRecordEnded = false;
                isRecorderStarted = false;
                isRecording = false;
                recordedSeconds = 0f;
                if (!TextUtils.isEmpty(voiceFilePath)) {
                    ActivityUtils.deleteFile(new File(voiceFilePath));
                }
                ViewUtils.setGone(mTxtRecordingTime);
                ViewUtils.setInvisible(mLlVoiceBottom, mRlRecordVoice);
                ViewUtils.setVisible(mLlVoiceRecord);


                if (null != txtRecordAudioStatus) {
                    txtRecordAudioStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_333));
                    txtRecordAudioStatus.setText(R.string.click_start_record_voice);
                }

                break;
            default:
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_voice_module_news;
    }

    @Override
    protected void initData() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        aiVoiceBeans = getIntent().getParcelableArrayListExtra(EXTRA_VOICE_DATA);

        // Resume data whose index gives the 1-based question to start from. initListeners finishes
        // the screen if it is missing.
        continueInterviewDto = AuditionCacheHelper.getContinueInterview(activity);
    }

    @Override
    protected void initListeners() {

        // Registered before the data checks, so every path, including the early finishes, has a
        // matching unregister in onDestroy.
        EventBus.getDefault().register(activity);
        // With no resume data, or an empty list, a toast appears and the screen finishes before
        // the handler, recorder or receiver exist. This is why cancelTimers and onDestroy check
        // them for null.
        if (null == continueInterviewDto) {
            ToastUtils.show("页面数据异常");
            finish();
            return;
        }

        if (null == aiVoiceBeans || aiVoiceBeans.size() == 0) {
            ToastUtils.show("语音评测数据异常");
            finish();
            return;
        }
        this.voiceQuestionIndex = continueInterviewDto.getIndex();
        LogUtils.debug("voiceQuestionIndex == " + voiceQuestionIndex);

        // The handler must exist before any countdown is scheduled by showVoiceQuestion below.
        this.handler = new VoiceMessageHandler(this);
        this.audioRecorder = AudioRecorder.getInstance();
        // The shared recorder is set to WAV at 16000 Hz mono and writes into an
        // InterviewVoiceCache record folder.
        this.audioRecorder.setFormat(RecordConfig.RecordFormat.WAV);
        this.audioRecorder.setConfig(this.audioRecorder.getConfig().setSampleRate(16000));
        this.audioRecorder.setConfig(this.audioRecorder.getConfig().setChannels(AudioFormat.CHANNEL_CONFIGURATION_MONO));

        this.audioRecorder.init(InterviewApplication.getInstance());

        String voiceCacheDir = ActivityUtils.getRecordDir("InterviewVoiceCache");

        this.audioRecorder.setRecordDir(voiceCacheDir + "/");


        // The result listener is attached before any recording can start, so every finished take
        // reaches it.
        initRecorder();

        registerPhoneReceiver();

        // Only when all three permissions are already granted does the first question appear at
        // once; otherwise it waits for onPermissionsGranted.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) && EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) && EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)) {
            showVoiceQuestion(aiVoiceBeans.get(voiceQuestionIndex - 1));
        } else {
            EasyPermissions.requestPermissions(this, "青禾服务需要获取您的录音权限", REQUEST_PERMISSIONS, requiredPermissions);
        }
    }

    /**
     * Shows one question and restarts the per-question flow: it clears the previous path, resets
     * the bar, sends the position upload, clears the take flags and starts a new preparation
     * countdown. A null question, or no network, stops all clocks and shows the error dialog that
     * finishes the screen.
     */
    @SuppressLint("SetTextI18n")
    private void showVoiceQuestion(ModuleOrderDto.AiVoiceBean aiVoiceBean) {

        if (null == aiVoiceBean) {
            //题库数据异常
            cancelTimers();
            showNetworkError();
            return;
        }

        // Cleared so that a question whose take never finishes is saved with an empty path rather
        // than with the previous question's file.
        voiceFilePath = "";
        this.voiceProgress.setProgress(0);
        if (aiVoiceBean.getTimeLong() > 0) {
            maxRecordMinutes = aiVoiceBean.getTimeLong();
            recordVoiceTime.setText("00:00");
            // The total is shown beside the answer time; for example, a 2-minute limit shows the
            // format of 120 seconds.
            mTxtVoiceTotalTime.setText("/" + TimeFormatter.format(maxRecordMinutes * 60));
        }

        // Question type 2 uses the English title and any other type uses the Mandarin one. The
        // same type is saved as the answer's language.
        if (aiVoiceBean.getQuestionType() == 2) {
            mTxtVoiceTitle.setText(R.string.string_ai_voice_english);
        } else {
            mTxtVoiceTitle.setText(R.string.string_ai_voice_mandarin);

        }

        mTxtVoiceContent.setText(aiVoiceBean.getQuestionText());


        //网络监测
        if (!NetworkUtils.isNetworkConnected()) {

            cancelTimers();
            showNetworkError();
            return;
        }

        // Only the error and rejection callbacks are handled; each stops the clocks and shows the
        // error dialog.
        uploadQuestionIndex(new UploadIndexParams(aiVoiceBean.getQuestionId(), voiceQuestionIndex, "ai_voice"));

        isRecordEnded = false;
        isRecorderStarted = false;
        isRecording = false;
        isRecordTimeUp = false;


        // Because isRecordEnded was just cleared, this only hides the answer bar.
        updateRecordProgress();

        resetRecordViews();

    }

    @SuppressLint("SetTextI18n")
    private void resetRecordViews() {
        if (null != voiceProgress) {
            // The bar has one step per second of the answer timer, up to the question's limit.
            this.voiceProgress.setMax(maxRecordMinutes * 60);
            voiceProgress.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_voice_style));
        }

        if (null != mLlVoiceBottom) {
            ViewUtils.setInvisible(mLlVoiceBottom);
        }

        if (null != mIvRecordAudioImg) {
            mIvRecordAudioImg.setImageResource(R.mipmap.img_voice_record_end);
        }

        if (null != txtRecordAudioStatus) {
            txtRecordAudioStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.color_select));
            // Set directly here because the first countdown tick only arrives a second later, and
            // it shows 15 again.
            txtRecordAudioStatus.setText("准备时间（15s）");
        }

        if (null != mRlRecordVoice) {
            ViewUtils.setInvisible(mRlRecordVoice);
        }

        if (null != mTxtRecordingTime) {
            ViewUtils.setGone(mTxtRecordingTime);
        }

        if (null != mLlVoiceRecord) {
            ViewUtils.setVisible(mLlVoiceRecord);
        }

        startPrepareCountdown();
    }

    /**
     * Sizes the bar for a finished take. Its width is 23% of the usable width plus 1/60 of that
     * width per recorded second, capped at the full usable width. For example, with 1000 px usable
     * and a 20-second take, 230 + 20 × 16.67 gives 563 px, and from 47 seconds on the bar is full.
     * A take under one second is drawn as one second.
     */
    private void updateRecordProgress() {
        if (isRecordEnded) {

            ViewUtils.setVisible(mRlRecordVoice);

            int time = (int) recordedSeconds <= 0 ? 1 : (int) recordedSeconds;

            mTxtRecordTime.setText(TimeFormatter.format(time));

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) this.mRlRecordVoice.getLayoutParams();

            // The usable width leaves room for the 15 dp margins set on each side below.
            int screenWidth = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(activity, 30f);

            int leftWidth = (int) (screenWidth * 0.23F);

            int viewWidth = (int) (leftWidth + time * (screenWidth / 60.0F));

            viewWidth = viewWidth > screenWidth ? screenWidth : viewWidth;

            layoutParams.width = viewWidth;
            layoutParams.leftMargin = DisplayUtils.dpToPx(activity, 15f);
            layoutParams.rightMargin = DisplayUtils.dpToPx(activity, 15f);

            mRlRecordVoice.setLayoutParams(layoutParams);

            ViewUtils.setVisible(mLlVoiceBottom);

        } else {
            ViewUtils.setInvisible(mRlRecordVoice);
        }
    }

    /**
     * The countdown message carries the seconds left in obj, starting at 15. The handler shows
     * each value one second apart and starts the answer timer once 0 is shown, about 16 seconds
     * after this call.
     */
    private void startPrepareCountdown() {
        isPreparing = true;
        Message messagePrepare = this.handler.obtainMessage();
        messagePrepare.what = WHAT_PREPARE_COUNTDOWN;
        messagePrepare.obj = 15;
        this.handler.sendMessageDelayed(messagePrepare, 1000L);
    }

    /**
     * Starts the answer timer at 1 through arg1, one second from now. It also switches the status
     * text from the countdown to the start-recording prompt and restores the normal bar colour.
     */
    private void startVoiceProgressTimer() {
        Message messageVoiceTotalTime = this.handler.obtainMessage();
        messageVoiceTotalTime.arg1 = 1;
        messageVoiceTotalTime.what = WHAT_VOICE_PROGRESS_TIMER;
        this.handler.sendMessageDelayed(messageVoiceTotalTime, 1000L);

        if (null != txtRecordAudioStatus) {
            txtRecordAudioStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_333));
            txtRecordAudioStatus.setText(R.string.click_start_record_voice);
        }
        if (null != voiceProgress) {
            voiceProgress.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_voice_style));
        }
    }

    /**
     * Starts the elapsed-recording clock. arg2 carries the next second to show, starting at 1,
     * while the label starts at the format of 0 and the icon begins spinning.
     */
    private void startRecordingTimer() {
        Message voiceTime = this.handler.obtainMessage();
        voiceTime.arg2 = 1;
        voiceTime.what = WHAT_RECORD_TIMER;
        this.handler.sendMessageDelayed(voiceTime, 1000L);


        ViewUtils.setVisible(mTxtRecordingTime);
        this.mTxtRecordingTime.setText(TimeFormatter.format(0));

        if (null != txtRecordAudioStatus) {
            txtRecordAudioStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_333));
            txtRecordAudioStatus.setText(R.string.click_end_record_voice);
        }
        if (null != mIvRecordAudioImg) {
            mIvRecordAudioImg.setImageResource(R.mipmap.img_voice_recording);
            startRotateAnimation();
        }

    }

    /**
     * Runs once the recorder has written a file. The path and the duration in whole seconds are
     * stored (the milliseconds are divided as longs, so 2999 ms gives 2), the take is marked ended
     * and the answer bar is drawn.
     */
    private void initRecorder() {
        this.audioRecorder.setRecordResultListener(result -> {
                    if (!TextUtils.isEmpty(result.getAbsolutePath())) {
                        voiceFilePath = result.getAbsolutePath();
                        LogUtils.debug(voiceFilePath);
                        isRecordEnded = true;
                        long ms = AudioFileUtils.getDuration(result.getAbsolutePath());
                        recordedSeconds = ms / 1000L;

                        updateRecordProgress();
                    }
                }
        );
    }

    private void startRotateAnimation() {
        // Spins the record icon one full turn per second, repeating until stopRotateAnimation.
        // Each call builds a new animator.
        this.rotateAnimator = ObjectAnimator.ofFloat(this.mIvRecordAudioImg, "rotation", 0.0F, 360.0F);
        this.rotateAnimator.setDuration(1000L);
        this.rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);
        this.rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);

        this.rotateAnimator.start();
    }

    /**
     * end() snaps the icon to the 360-degree end value, which looks the same as the start. Nothing
     * happens if no animation was ever started.
     */
    private void stopRotateAnimation() {
        if (null != this.rotateAnimator) {
            this.rotateAnimator.end();
            this.rotateAnimator.cancel();
        }
    }

    /**
     * Stops all clocks, stores the take and picks the next step. On the module's last question,
     * the cached module counter advances. If the counter reaches the module total, the check
     * screen opens. If it is still below the total, the resume data is pointed at the next module
     * and the pre-interview screen opens. The screen finishes in every last-question case.
     * Otherwise, the next question shows on this same screen.
     */
    private void goToNextQuestion() {
        //跳转下一个题目或者下一个页面
        LogUtils.debug("Time= " + recordedSeconds);
        cancelTimers();

        // For example, with 3 questions, positions 1 and 2 take the else branch and position 3
        // ends the module.
        if (aiVoiceBeans.size() == voiceQuestionIndex) {

            int moduleTotal = AuditionCacheHelper.getInt2(activity, "module_all_dto");
            int moduleIndex = AuditionCacheHelper.getInt2(activity, "module_data_list_index");
            // The counter is written and read back. For example, a total of 3 with a counter of 1
            // becomes 2, so the module at order position 2 is saved for resuming and the
            // pre-interview screen opens.
            AuditionCacheHelper.setInt(activity, "module_data_list_index", moduleIndex + 1);
            int newModuleIndex = AuditionCacheHelper.getInt2(activity, "module_data_list_index");

            if (moduleTotal == newModuleIndex) {
                //所有面试的模块  题目全部完成

                saveVoiceCache(voiceFilePath);

                ModuleDataCheckActivity1.start(activity);
            } else if (newModuleIndex < moduleTotal) {
                //当前模块完成 下一个模块开始

                //保存当前的录音
                saveVoiceCache(voiceFilePath);
                saveContinueIndex(newModuleIndex);

                InterviewBeforeActivity.start(activity);
            }

            finish();
        } else {
            //AI语音评测题库还有剩余题目
            // This must run before the index moves forward; otherwise the take would be filed
            // under the next question.
            saveVoiceCache(voiceFilePath);

            this.voiceQuestionIndex += 1;

            showVoiceQuestion(aiVoiceBeans.get(voiceQuestionIndex - 1));

        }
    }

    /**
     * Stores the take for the current position. A missing or empty file is stored with an empty
     * path, so the question is still recorded with its id, language and time.
     */
    private void saveVoiceCache(String voiceLocalPath) {
        if (!TextUtils.isEmpty(voiceLocalPath) && new File(voiceLocalPath).length() > 0) {
            saveInterviewVoiceCache(voiceLocalPath, aiVoiceBeans.get(voiceQuestionIndex - 1).getQuestionId(), aiVoiceBeans.get(voiceQuestionIndex - 1).getQuestionType(), (int) recordedSeconds);
        } else {
            saveInterviewVoiceCache("", aiVoiceBeans.get(voiceQuestionIndex - 1).getQuestionId(), aiVoiceBeans.get(voiceQuestionIndex - 1).getQuestionType(), (int) recordedSeconds);
        }

    }

    private void stopRecorder() {
        // isRecorderStarted is cleared here and set by startRecorder. A start is skipped only while
        // it is set, so each stop lets the next start go through.
        this.audioRecorder.stop();
        this.isRecorderStarted = false;
        this.isRecording = false;
    }

    private void startRecorder() {
        if (!this.isRecorderStarted) {
            this.audioRecorder.start();
            this.isRecorderStarted = true;
            this.isRecording = true;
        }
    }

    /**
     * A null parameter, or an empty question id, is treated like a server error or rejection: the
     * clocks stop and the error dialog ends the screen.
     */
    private void uploadQuestionIndex(UploadIndexParams params) {

        if (null != params && !TextUtils.isEmpty(params.getQuestionId())) {
            AnswerLocationUploader.getInstance().uploadAnswerLocation(params, new AnswerLocationUploader.UploadCallback() {
                @Override
                public void onError() {
                    cancelTimers();
                    showNetworkError();
                }

                @Override
                public void onRejected() {
                    cancelTimers();
                    showNetworkError();
                }
            });
        } else {
            cancelTimers();
            showNetworkError();
        }

    }

    /**
     * Builds the answer record in two layers. InterviewCacheModel holds the take's details and
     * becomes JSON in the bean's upload string, while UserInterviewCacheBean adds the user id,
     * interview code and question id from the cache. problemId is the 1-based position, not the
     * question id.
     */
    private void saveInterviewVoiceCache(String path, String questionId, int language, int recordTime) {

        InterviewCacheModel interviewCacheModel = new InterviewCacheModel();
        interviewCacheModel.setProblemId(voiceQuestionIndex);
        interviewCacheModel.setFileNamePath(path);
        interviewCacheModel.setDbValue("");
        interviewCacheModel.setLogid(AuditionCacheHelper.getString2(activity, "log_id"));
        interviewCacheModel.setQuestionid(questionId);
        LogUtils.debug("saveInterviewVoiceCache()" + questionId + "\npath=" + path);
        interviewCacheModel.setVideoTime("");
        interviewCacheModel.setLanguage(language);
        interviewCacheModel.setVoiceTime(recordTime);


        UserInterviewCacheBean bean = new UserInterviewCacheBean();
        bean.setId(null);
        bean.setUserWxId(AuditionCacheHelper.getString2(activity, "wx_uid"));
        bean.setSecretKey(AuditionCacheHelper.getString2(activity, "interview_code"));

        bean.setQuestionId(questionId);
        bean.setStringType(3);
        bean.setUploadString(JsonUtils.toJson(interviewCacheModel));

        InterviewCacheManager.getInstance(InterviewApplication.getInstance()).save(bean);

        // The log write comes after the save, and its exceptions are caught so they never reach
        // the caller.
        try {
            // the bean carries the interview secret key, so only the model is logged
            ActivityUtils.writeLog("GreenDaoManager" + "(AIVoice)" + JsonUtils.toJson(interviewCacheModel));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Points the resume data at the module at this position in the cached order list, starting
     * from its question 1. A missing list, or an out-of-range position, leaves the resume data
     * unchanged.
     */
    private void saveContinueIndex(int index) {
        List<ModuleOrderDto> moduleOrderDtoList = AuditionCacheHelper.getModuleOrderList(activity);

        if (moduleOrderDtoList != null && moduleOrderDtoList.size() > 0 && index < moduleOrderDtoList.size()) {
            ContinueInterviewDto dto = new ContinueInterviewDto();
            dto.setModuleCode(moduleOrderDtoList.get(index).getModuleCode());
            LogUtils.debug("index()\n" + index + "\n" + moduleOrderDtoList.get(index).getModuleCode());
            dto.setIndex(1);
            AuditionCacheHelper.saveContinueInterview(activity, dto);
        }
    }

    /**
     * Removing the pending tick stops each clock, since every tick schedules the next one. Nothing
     * happens when the handler was never created.
     */
    private void cancelTimers() {
        if (handler != null) {
            handler.removeMessages(WHAT_VOICE_PROGRESS_TIMER);
            handler.removeMessages(WHAT_PREPARE_COUNTDOWN);
            handler.removeMessages(WHAT_RECORD_TIMER);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the results to EasyPermissions, which then calls onPermissionsGranted or
        // onPermissionsDenied.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // The first question shows only when this callback lists as many permissions as are
        // required (three). A shorter list leaves the screen waiting.
        if (perms.size() > 0 && perms.size() == requiredPermissions.length) {

            showVoiceQuestion(aiVoiceBeans.get(voiceQuestionIndex - 1));
        }

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.show("请求未授权");
        // If a permission is permanently denied, the app settings dialog is shown and the screen
        // stays open. Otherwise, if any permission is still missing, network requests are
        // cancelled and the screen finishes.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限").setTitle("必需权限").build().show();
        } else if (!EasyPermissions.hasPermissions(this, requiredPermissions)) {
            RequestUtils.cancelAllRequests();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is consumed on key-down, so back does not leave the interview. Because &&
        // binds tighter than ||, every other key goes to super.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN || super.onKeyDown(keyCode, event);
    }

    /**
     * Reuses one DialogHelper, and the dialog's button finishes the screen.
     */
    private void showNetworkError() {
        if (null == tipDialog) {
            tipDialog = new DialogHelper(activity);
        }
        tipDialog.showMessageDialog("", "您的网络已断开，请重新登录继续面试！", -1, false, "", null, "知道了", view -> finish());
    }


    /**
     * Keeps the latest phone-state broadcast, so onRestart can tell whether a call caused the
     * interruption. Broadcasts without extras leave the flag unchanged.
     */
    class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                isPhoneCalling = intent.getBooleanExtra("is_phone", false);
            }
        }
    }


    private PhoneStateReceiver phoneStateReceiver = null;
    private boolean isPhoneCalling = false;

    /**
     * Registered on the application context and removed in onDestroy. It is only created once the
     * data checks in initListeners pass.
     */
    private void registerPhoneReceiver() {
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter intentFilter = BroadcastUtil.createActionFilter(InterviewApplication.getInstance(), "com.zenvobex.audition.activities.main.audition.phone");
        InterviewApplication.getInstance().registerReceiver(phoneStateReceiver, intentFilter);
    }

    /**
     * Runs when the activity comes back after being stopped, for example from the background or
     * after a call. The take in progress is stopped and its file deleted. A dialog whose button
     * finishes the screen then explains the interruption, using the call message when the last
     * phone broadcast reported a call. Exceptions from the cleanup are caught so the dialog still
     * appears.
     */
    @Override
    protected void onRestart() {
        super.onRestart();

        try {
            stopRecorder();
            stopRotateAnimation();
            if (!TextUtils.isEmpty(voiceFilePath)) {
                ActivityUtils.deleteFile(new File(voiceFilePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (isPhoneCalling) {
            if (null == tipDialog) {
                tipDialog = new DialogHelper(activity);
            }
            tipDialog.showMessageDialog("", "监测到您的面试因电话呼入而中断，请重新登录继续面试！", -1, false, "知道了", view -> finish(), "", null);

        } else {
            if (null == tipDialog) {
                tipDialog = new DialogHelper(activity);
            }
            tipDialog.showMessageDialog("", "面试过程中不允许最小化APP，请重新登录继续面试！", -1, false, "知道了", view -> finish(), "", null);

        }


    }

    @Override
    protected void onPause() {
        // Pausing stops every clock, so no countdown or time-up fires while the screen is paused.
        super.onPause();
        try {
            cancelTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(AiVoiceMessage message) {
        if (null == message) {
            return;
        }
        if (message.isShow()) {

            stopRecorder();
            stopRotateAnimation();
            cancelTimers();
            if (!TextUtils.isEmpty(voiceFilePath)) {
                ActivityUtils.deleteFile(new File(voiceFilePath));
            }

            if (null == tipDialog) {
                tipDialog = new DialogHelper(activity);
            }
            if (!tipDialog.isMessageDialogShowing()) {
                tipDialog.showMessageDialog("", "您的麦克风已被其他应用占用，请确认关闭其他应用后，再次进入青禾进行面试。", -1, false, "", null, "知道了", v -> {
                    tipDialog.dismissMessageDialog();
                    finish();
                });

            }

        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(activity).fitsSystemWindows(true).statusBarColor(R.color.color_white).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The receiver, the pending timer messages and the recorder's listener are removed here, so
        // none reaches this activity after it is gone.
        EventBus.getDefault().unregister(activity);
        if (null != phoneStateReceiver) {
            InterviewApplication.getInstance().unregisterReceiver(phoneStateReceiver);
        }


        stopRotateAnimation();
        cancelTimers();
        // The shared recorder stops and lets go of this screen. The next screen sets its own
        // listener.
        if (null != audioRecorder) {
            audioRecorder.stop();
            audioRecorder.setRecordResultListener(null);
        }
        // Dismissed and dropped so the dialog does not outlive the activity's window.
        if (null != tipDialog) {
            tipDialog.dismissMessageDialog();
            tipDialog = null;
        }


    }



    /**
     * Runs the three clocks on the looper of the thread that created it. It holds the activity
     * weakly, so queued ticks do not keep a finished screen alive, and it drops a tick once the
     * screen is gone. Each tick builds a fresh message with its counter plus one and sends it a
     * second later, so a clock runs until it stops rescheduling or cancelTimers removes its
     * pending tick.
     */
    private static class VoiceMessageHandler extends Handler {
        private final WeakReference<AIVoiceModuleActivity> activityRef;

        VoiceMessageHandler(AIVoiceModuleActivity moduleActivity) {
            this.activityRef = new WeakReference<>(moduleActivity);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            AIVoiceModuleActivity activity = activityRef.get();
            if (null == activity) {
                return;
            }

            switch (msg.what) {
                case WHAT_RECORD_TIMER://录音计时器
                    int currentTime = msg.arg2;
                    Message message = Message.obtain();
                    message.arg2 = currentTime + 1;
                    message.what = WHAT_RECORD_TIMER;

                    if (null != activity.mTxtRecordingTime) {
                        activity.mTxtRecordingTime.setText(TimeFormatter.format(currentTime));
                        LogUtils.debug("音频录制时间===" + TimeFormatter.format(currentTime));
                    }

                    // Once the answer timer has flagged time-up, this clock stops rescheduling and
                    // the icon returns to idle.
                    if (activity.isRecordTimeUp) {
                        activity.stopRotateAnimation();

                        if (null != activity.mIvRecordAudioImg) {
                            activity.mIvRecordAudioImg.setImageResource(R.mipmap.img_voice_record_end);
                        }

                        LogUtils.debug("录音结束");

                    } else {
                        sendMessageDelayed(message, 1000L);
                    }
                    break;
                case WHAT_VOICE_PROGRESS_TIMER://语音答题总倒计时
                    int voiceTotalTime = msg.arg1;

                    if (null != activity.recordVoiceTime) {
                        activity.recordVoiceTime.setText(TimeFormatter.format(voiceTotalTime));
                        LogUtils.debug("倒计时时间===" + TimeFormatter.format(voiceTotalTime));
                    }

                    // The bar turns red for the last 10 of its steps.
                    if (voiceTotalTime >= (activity.maxRecordMinutes * 60) - 10) {
                        if (null != activity.voiceProgress) {
                            activity.voiceProgress.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_voice_red_style));
                        }

                    }

                    if (null != activity.voiceProgress) {
                        activity.voiceProgress.setProgress(voiceTotalTime);
                    }
                    message = Message.obtain();
                    message.arg1 = voiceTotalTime + 1;
                    message.what = WHAT_VOICE_PROGRESS_TIMER;
                    // With a 1-minute limit, giving 60 steps: ticks 1 to 58 just reschedule. Tick
                    // 59 stops a recording still running, one second before the end. Tick 60 sets
                    // time-up, stops every clock and moves on, or shows the error dialog when
                    // there is no network.
                    if ((voiceTotalTime) < (activity.maxRecordMinutes * 60) - 1) {
                        sendMessageDelayed(message, 1000L);
                    } else if (voiceTotalTime == (activity.maxRecordMinutes * 60) - 1) {
                        if (activity.isRecording) {
                            LogUtils.debug("总时间计时结束");
                            activity.stopRecorder();
                            activity.stopRotateAnimation();
                            if (null != activity.mIvRecordAudioImg) {
                                activity.mIvRecordAudioImg.setImageResource(R.mipmap.img_voice_record_end);
                            }
                            // Cleared after the stop; the recorder's result listener sets it again
                            // when the file is ready.
                            activity.isRecordEnded = false;
                        }


                        sendMessageDelayed(message, 1000L);
                    } else {
                        activity.isRecordTimeUp = true;
                        activity.cancelTimers();
                        if (NetworkUtils.isNetworkConnected()) {
                            activity.goToNextQuestion();
                        } else {
                            activity.showNetworkError();
                        }

                    }
                    break;
                case WHAT_PREPARE_COUNTDOWN://准备倒计时
                    // The seconds left travel in obj as a boxed Integer. Values 15 down to 1
                    // reschedule. At 0, preparation ends, the answer timer starts and nothing more
                    // is sent, so the chain stops.
                    int prepareSecondsLeft = (int) msg.obj;

                    if (null != activity.txtRecordAudioStatus) {
                        activity.txtRecordAudioStatus.setText("准备时间（" + prepareSecondsLeft + "s" + "）");
                    }
                    Message nextMessage = Message.obtain();
                    nextMessage.what = WHAT_PREPARE_COUNTDOWN;
                    nextMessage.obj = prepareSecondsLeft - 1;

                    if (prepareSecondsLeft > 0) {
                        sendMessageDelayed(nextMessage, 1000L);
                    } else {
                        if (prepareSecondsLeft == 0) {
                            activity.isPreparing = false;
                            activity.startVoiceProgressTimer();
                        }

                    }
                    break;
                default:
            }
        }
    }
}
