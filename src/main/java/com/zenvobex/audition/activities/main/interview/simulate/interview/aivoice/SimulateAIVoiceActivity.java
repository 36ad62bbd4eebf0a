/*
 * Runs a timed spoken-answer session, one question at a time. Each question gets a 15-second
 * preparation countdown. After that a total timer runs while the user taps to start and stop a WAV
 * recording. One Handler drives three self-posting tickers for preparation, total time and
 * recording time; they share the flags isPreparing, isTimeUp, hasRecorded and the recorder flags,
 * and cancelTimers clears all three. A question ends when the answered button is tapped or the
 * total timer passes its limit; goToNextQuestion then deletes the take and either shows the next
 * question or advances the cached module index and opens the next screen. A lost network, a return
 * from the background, or an occupied microphone each ends in a dialog whose button finishes the
 * screen.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview.aivoice;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioFormat;
import android.os.Bundle;
import android.os.Environment;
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
import com.zenvobex.audition.activities.main.interview.module.aivoice.AudioRecorder;
import com.zenvobex.audition.activities.main.interview.module.aivoice.recorder.RecordConfig;
import com.zenvobex.audition.activities.main.interview.module.aivoice.recorder.utils.AudioFileUtils;
import com.zenvobex.audition.activities.main.interview.simulate.interview.SimulateBeforeActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.success.AnswerIndexUploader;
import com.zenvobex.audition.activities.main.interview.simulate.interview.success.SimulateDataCheckActivity;
import app.ui.BaseAppCompatActivity;
import app.network.RequestUtils;
import app.lib.core.util.file.ActivityUtils;
import app.lib.core.util.log.LogUtils;
import app.ui.util.DisplayUtils;
import app.ui.util.TimeFormatter;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.BroadcastUtil;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.ViewUtils;
import com.zenvobex.audition.model.UploadIndexParams;
import com.zenvobex.audition.model.event.AiVoiceMessage;
import com.zenvobex.audition.model.simulate.SimulateInterviewDto;
import com.zenvobex.audition.model.simulate.SimulateModuleOrderDto;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

import small.sleep.latte.ui.text.AutoSplitNewsTextView;

/**
 * 模拟面试AI语音评测
 */
public class SimulateAIVoiceActivity extends BaseAppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Question list from the launching Intent. questionIndex is 1-based into it, so question n is
     * aiVoiceBeans.get(n - 1).
     */
    private ArrayList<SimulateModuleOrderDto.AiVoiceBean> aiVoiceBeans = null;
    private static final String EXTRA_AI_VOICE_DATA = "ai_voice_data";

    /**
     * Stores the list in a Bundle under EXTRA_AI_VOICE_DATA. initData reads it back with
     * getParcelableArrayListExtra under the same key, so both sides must use this constant.
     */
    public static void start(Activity activity, ArrayList<SimulateModuleOrderDto.AiVoiceBean> aiVoiceData) {
        Intent intent = new Intent(activity, SimulateAIVoiceActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_AI_VOICE_DATA, aiVoiceData);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 标题
     */
    @BindView(R.id.tv_voice_title)
    AppCompatTextView mTxtVoiceTitle = null;
    /**
     * 倒计时进度条
     */
    @BindView(R.id.voice_progress_number)
    ProgressBar voiceProgress = null;
    /**
     * 题目内容
     */
    @BindView(R.id.tv_voice_content)
    AutoSplitNewsTextView mTxtVoiceContent = null;
    /**
     * 录音小题提示录音条
     */
    @BindView(R.id.rl_record_voice)
    LinearLayoutCompat mRlRecordVoice = null;
    /**
     * 录音小题提示录音条时长
     */
    @BindView(R.id.tv_record_time)
    AppCompatTextView mTxtRecordTime = null;
    /**
     * 录音部分的布局
     */
    @BindView(R.id.ll_voice_record)
    LinearLayoutCompat mLlVoiceRecord = null;
    /**
     * 录音界面图标
     */
    @BindView(R.id.iv_record_audio)
    AppCompatImageView mIvRecordAudioImg = null;
    /**
     * 录音界面文本
     */
    @BindView(R.id.tv_record_audio)
    AppCompatTextView txtRecordAudioStatus = null;
    /**
     * 录制时长显示文本
     */
    @BindView(R.id.tv_recording_time)
    AppCompatTextView mTxtRecordingTime = null;
    /**
     * 重录按钮部分布局
     */
    @BindView(R.id.ll_voice_bottom)
    LinearLayoutCompat mLlVoiceBottom = null;
    /**
     * 重录按钮
     */
    @BindView(R.id.tv_try_again_once)
    AppCompatTextView mTxtAgainOnce = null;
    /**
     * 回答完毕按钮
     */
    @BindView(R.id.tv_ai_voice_answered)
    AppCompatTextView mTxtVoiceAnswered = null;

    /**
     * The record area has three cases. During preparation a tap ends the countdown early and
     * starts both the total timer and recording. After preparation a tap stops a running
     * recording, and otherwise starts one. The isTimeUp and hasRecorded checks make taps do
     * nothing once time is over or a take exists.
     */
    @OnClick({R.id.tv_ai_voice_answered, R.id.ll_voice_record, R.id.tv_try_again_once})
    void AIVoiceClick(View view) {
        // Taps that AppManager.isFastClick reports as too quick are ignored entirely.
        if (!AppManager.getInstance().isFastClick()) {
            switch (view.getId()) {
                case R.id.ll_voice_record:
                    if (isPreparing) {
                        // isPreparing is cleared so a later tap cannot enter this branch again.
                        // The pending PREPARE_TIMER_MSG is removed so its zero tick cannot call
                        // startVoiceProgressTimer a second time and run two total tickers.
                        isPreparing = false;
                        startVoiceProgressTimer();
                        if (timerHandler != null) {
                            timerHandler.removeMessages(PREPARE_TIMER_MSG);
                            // startRecorder starts the recorder only when isRecorderStarted is
                            // false, which stops a second start while recording is running.
                            startRecorder();

                            // 开始录音时间计时
                            startRecordTimer();
                        }
                    } else if (!isTimeUp && !hasRecorded) {
                        // isRecorderRunning is true while the recorder is running, so this tap
                        // stops it. hasRecorded is set first, so later taps do nothing until a
                        // retry or the next question clears it.
                        if (isRecorderRunning) {
                            hasRecorded = true;
                            stopRecorder();

                            // 结束录制时间计时
                            if (timerHandler != null) {
                                // Only the recording clock is stopped; the total ticker keeps
                                // counting toward the limit.
                                timerHandler.removeMessages(RECORD_TIMER_MSG);
                            }

                            stopRotateAnimation();

                            if (mIvRecordAudioImg != null) {
                                mIvRecordAudioImg.setImageResource(R.mipmap.img_voice_record_end);
                            }
                            if (txtRecordAudioStatus != null) {
                                txtRecordAudioStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_333));
                                txtRecordAudioStatus.setText(R.string.click_end_record_voice);
                            }

                            ViewUtils.setInvisible(mTxtRecordingTime);
                            // With the record area hidden, only the result bar remains.
                            // updateRecordLayout shows it once the recorder listener delivers the
                            // file.
                            ViewUtils.setGone(mLlVoiceRecord);
                        } else {
                            // Reached when preparation ran out by itself, so the total ticker is
                            // already running and only the recorder and its clock are started
                            // here.
                            if (timerHandler != null) {
                                timerHandler.removeMessages(PREPARE_TIMER_MSG);
                                startRecorder();
                                startRecordTimer();
                            }
                        }
                    }
                    break;
                case R.id.tv_ai_voice_answered:
                    // Without a connection the screen does not advance: every ticker is stopped
                    // and the network dialog is shown instead.
                    hasRecorded = false;
                    if (NetworkUtils.isNetworkConnected()) {
                        ViewUtils.setInvisible(mTxtRecordingTime);
                        ViewUtils.setGone(mLlVoiceBottom, mRlRecordVoice);
                        goToNextQuestion();
                    } else {
                        cancelTimers();
                        showNetworkError();
                    }
                    break;
                case R.id.tv_try_again_once:
                    // Clearing the flags and the duration sends the next record-area tap to the
                    // start branch, and the old take is deleted. The total ticker is not reset, so
                    // a retry must fit in the time that remains.
                    hasRecorded = false;
                    isRecorderStarted = false;
                    isRecorderRunning = false;
                    recordDuration = 0;
                    if (!TextUtils.isEmpty(recordFilePath)) {
                        ActivityUtils.deleteFile(new File(recordFilePath));
                    }
                    ViewUtils.setInvisible(mTxtRecordingTime);
                    ViewUtils.setGone(mLlVoiceBottom, mRlRecordVoice);
                    ViewUtils.setVisible(mLlVoiceRecord);

                    if (txtRecordAudioStatus != null) {
                        txtRecordAudioStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_333));
                        txtRecordAudioStatus.setText(R.string.click_start_record_voice);
                    }
                    break;

                default:
                    break;
            }
        }

    }

    /**
     * 词句朗读小题倒计时
     */
    @BindView(R.id.tv_progress_start_time)
    AppCompatTextView recordVoiceTime = null;
    /**
     * Holds the total limit, which showQuestion writes after a slash next to the running time in
     * recordVoiceTime.
     */
    @BindView(R.id.tv_voice_total_time)
    AppCompatTextView mTxtVoiceTotalTime = null;

    /**
     * 题目索引
     */
    private int questionIndex = -1;
    /**
     * 是否录制好了音频
     */
    private boolean hasRecorded = false;

    /**
     * Path of the last finished take. The recorder listener sets it and showQuestion clears it.
     * The retry, next-question, restart and microphone paths delete the file at this path.
     */
    private String recordFilePath = "";

    /**
     * Holds the activity through a WeakReference, so queued ticks do not keep a finished screen
     * reachable; a tick arriving after the activity is gone does nothing. Each tick posts the next
     * one itself. A ticker therefore stops either at its own end condition or when cancelTimers
     * removes its what code.
     */
    private static class VoiceTimerHandler extends Handler {
        private final WeakReference<SimulateAIVoiceActivity> activityRef;

        VoiceTimerHandler(SimulateAIVoiceActivity moduleActivity) {
            this.activityRef = new WeakReference<>(moduleActivity);

        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            SimulateAIVoiceActivity activity = activityRef.get();
            if (activity != null) {
                switch (msg.what) {
                    case PREPARE_TIMER_MSG:
                        // The remaining seconds travel in msg.obj as a boxed Integer. The first
                        // tick comes one second after resetViews and carries 15; ticks then show
                        // 15, 14, and so on down to 0, so preparation lasts about 16 seconds. The
                        // tick at 0 posts nothing further and starts the total timer instead.
                        int prepareSeconds = (int) msg.obj;
                        if (activity.txtRecordAudioStatus != null) {
                            activity.txtRecordAudioStatus.setText("准备时间（" + prepareSeconds + "s）");
                        }
                        Message nextPrepareTick = Message.obtain();
                        nextPrepareTick.what = PREPARE_TIMER_MSG;
                        nextPrepareTick.obj = prepareSeconds - 1;
                        if (prepareSeconds > 0) {
                            sendMessageDelayed(nextPrepareTick, 1000);
                        } else if (prepareSeconds == 0) {
                            activity.isPreparing = false;
                            activity.startVoiceProgressTimer();
                        }

                        break;
                    case TOTAL_TIMER_MSG:
                        // 题目总时间计时
                        int totalTime = msg.arg1;
                        // Elapsed total seconds arrive in arg1, starting at 1 from
                        // startVoiceProgressTimer. Both the label and the bar's progress show that
                        // count.
                        if (activity.recordVoiceTime != null) {
                            activity.recordVoiceTime.setText(TimeFormatter.formatSeconds(totalTime));
                            LogUtils.debug("倒计时时间===" + TimeFormatter.formatSeconds(totalTime));
                        }

                        // The bar's max is the limit in seconds (set in resetViews), so it turns red
                        // for its last 10 ticks. From then on the drawable is replaced on every tick.
                        if (totalTime >= activity.maxRecordMinutes * 60 - 10 && activity.voiceProgress != null) {
                            activity.voiceProgress.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_voice_red_style));
                        }


                        if (activity.voiceProgress != null) {
                            activity.voiceProgress.setProgress(totalTime);
                        }

                        Message nextTotalTick = Message.obtain();
                        nextTotalTick.arg1 = totalTime + 1;
                        nextTotalTick.what = TOTAL_TIMER_MSG;
                        // With maxRecordMinutes = 1 the limit here is 59. Ticks 1 to 58 reschedule
                        // in this branch, tick 59 takes the next branch, and tick 60 reaches the
                        // final branch, which ends the question. For larger values the next
                        // branch is reached at maxRecordMinutes * 60 - 1.
                        if (totalTime < activity.maxRecordMinutes * 60 - 1) {
                            sendMessageDelayed(nextTotalTick, 1000);
                        } else if (totalTime == activity.maxRecordMinutes * 60 - 1) {
                            // One second before the limit, a running recording is stopped so its
                            // file is written before the next tick ends the question. hasRecorded
                            // is cleared here, but the listener sets it again when the file
                            // arrives.
                            if (activity.isRecorderRunning) {
                                LogUtils.debug("总时间计时结束");
                                activity.stopRecorder();
                                activity.stopRotateAnimation();
                                if (activity.mIvRecordAudioImg != null) {
                                    activity.mIvRecordAudioImg.setImageResource(R.mipmap.img_voice_record_end);
                                }
                                activity.hasRecorded = false;

                            }
                            sendMessageDelayed(nextTotalTick, 1000);
                        } else {
                            // isTimeUp is set before the tickers are cancelled. The record ticker
                            // and the record-area tap both test it, so nothing restarts recording
                            // after the limit.
                            activity.isTimeUp = true;
                            activity.cancelTimers();
                            if (NetworkUtils.isNetworkConnected()) {
                                activity.goToNextQuestion();
                            } else {
                                activity.showNetworkError();
                            }
                        }
                        break;
                    case RECORD_TIMER_MSG:
                        // Recording seconds arrive in arg2, starting at 1 from startRecordTimer.
                        // The ticker keeps posting until isTimeUp is set; a stop tap removes its
                        // messages instead.
                        int recordTime = msg.arg2;
                        Message nextRecordTick = Message.obtain();
                        nextRecordTick.arg2 = recordTime + 1;
                        nextRecordTick.what = RECORD_TIMER_MSG;
                        if (activity.mTxtRecordingTime != null) {
                            activity.mTxtRecordingTime.setText(TimeFormatter.formatSeconds(recordTime));
                            LogUtils.debug("音频录制时间===" + TimeFormatter.formatSeconds(recordTime));
                        }

                        if (activity.isTimeUp) {
                            activity.stopRotateAnimation();
                            if (activity.mIvRecordAudioImg != null) {
                                activity.mIvRecordAudioImg.setImageResource(R.mipmap.img_voice_record_end);
                            }
                            LogUtils.debug("录音结束");
                        } else {
                            sendMessageDelayed(nextRecordTick, 1000);
                        }
                        break;
                    default:
                        break;

                }
            }
        }
    }

    /**
     * These what codes tell the three tickers apart in VoiceTimerHandler, and cancelTimers removes
     * each of them.
     */
    private static final int RECORD_TIMER_MSG = 77777;
    private static final int TOTAL_TIMER_MSG = 88888;
    private static final int PREPARE_TIMER_MSG = 99999;
    private VoiceTimerHandler timerHandler = null;
    /**
     * True from startPrepareCountdown until the prepare tick reaches 0 or the record area is
     * tapped. It picks which branch a record-area tap takes.
     */
    private boolean isPreparing = true;
    /**
     * 最大可录制分钟数
     */
    private int maxRecordMinutes = -1;
    /**
     * Set when the total ticker passes the limit; showQuestion clears it for the next question.
     */
    private boolean isTimeUp = false;
    private ObjectAnimator rotateAnimator = null;
    /**
     * Length of the last take, from the recorder listener. Retry resets it to 0, and
     * updateRecordLayout treats 0 or less as 1 second.
     */
    private float recordDuration = 0.f;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_ai_voice_module_news;
    }

    @Override
    protected void initData() {
        // Keeps the display from timing out while the preparation and answer timers run without
        // touches.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        aiVoiceBeans = getIntent().getParcelableArrayListExtra(EXTRA_AI_VOICE_DATA);
        // The cached continue record supplies the 1-based question index to resume from.
        // initListeners finishes the screen when it is missing.
        interviewDto = AuditionCacheHelper.getSimulateContinueInterview(activity);
    }

    @Override
    protected void initListeners() {
        // Registering before the data checks means the early finish paths still have a
        // registration for onDestroy to release.
        EventBus.getDefault().register(activity);
        if (interviewDto == null) {
            ToastUtils.show("页面数据异常");
            finish();
            return;
        }

        if (aiVoiceBeans == null || aiVoiceBeans.size() == 0) {
            ToastUtils.show("语音评测数据异常");
            finish();
            return;
        }

        // The cached index must lie between 1 and the list size, because showQuestion is passed
        // aiVoiceBeans.get(questionIndex - 1).
        questionIndex = interviewDto.getIndex();
        LogUtils.debug("voiceQuestionIndex == " + questionIndex);
        timerHandler = new VoiceTimerHandler(this);
        // AudioRecorder is a shared instance. Its format, sample rate (16000 Hz), 16-bit PCM
        // encoding, directory and listener are set here each time this screen starts, before any
        // start call.
        audioRecorder = AudioRecorder.getInstance();
        audioRecorder.setFormat(RecordConfig.RecordFormat.WAV);
        audioRecorder.setConfig(audioRecorder.getConfig().setSampleRate(16000));
        audioRecorder.setConfig(audioRecorder.getConfig().setEncoding(AudioFormat.ENCODING_PCM_16BIT));
        audioRecorder.init(InterviewApplication.getInstance());
        // Takes are written to a SimulateVoiceCache folder under the external storage root, which
        // is why storage permissions are requested along with the microphone.
        String recordDir = String.format(Locale.getDefault(), "%s/SimulateVoiceCache/", Environment.getExternalStorageDirectory().getAbsolutePath());
        audioRecorder.setRecordDir(recordDir);
        registerRecordCallback();
        registerPhoneReceiver();

        // The first question is shown at once only when all three permissions are already held.
        // Otherwise a request is made, and onPermissionsGranted shows the question after the user
        // grants them.
        if (EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) &&
                EasyPermissions.hasPermissions(this, Manifest.permission.READ_EXTERNAL_STORAGE) &&
                EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO)
        ) {
            showQuestion(aiVoiceBeans.get(questionIndex - 1));
        } else {
            EasyPermissions.requestPermissions(this,
                    "晨星服务需要获取您的录音权限",
                    PERMISSION_REQUEST_CODE, requiredPermissions);

        }
    }

    @SuppressLint("SetTextI18n")
    private void showQuestion(SimulateModuleOrderDto.AiVoiceBean bean) {
        // A null bean leaves the screen unchanged, and no ticker is started.
        if (bean != null) {
            recordFilePath = "";

            voiceProgress.setProgress(0);

            // A non-positive time keeps maxRecordMinutes from the previous question, or -1 before
            // any question. The value counts minutes, so 1 gives a 60-second total.
            if (bean.getTimeLong() > 0) {
                maxRecordMinutes = bean.getTimeLong();
                recordVoiceTime.setText("00:00");
                mTxtVoiceTotalTime.setText("/" + TimeFormatter.formatSeconds(maxRecordMinutes * 60));
            }

            if (bean.getQuestionType() == 2) {
                mTxtVoiceTitle.setText(R.string.string_ai_voice_english);
            } else {
                mTxtVoiceTitle.setText(R.string.string_ai_voice_mandarin);
            }

            mTxtVoiceContent.setText(bean.getQuestionText());

            // The check comes after the text is filled in, so the question stays visible behind
            // the network dialog; no ticker is started in that case.
            if (!NetworkUtils.isNetworkConnected()) {
                cancelTimers();
                showNetworkError();
                return;
            }

            // Reports the question now on screen, tagged "ai_voice". A missing id or a failed
            // upload stops the tickers and shows the network dialog.
            uploadIndex(new UploadIndexParams(bean.getQuestionId(), questionIndex, "ai_voice"));

            // The flags are cleared before updateRecordLayout, which hides the previous question's
            // result bar, and before resetViews starts the new countdown.
            hasRecorded = false;
            isRecorderStarted = false;
            isRecorderRunning = false;
            isTimeUp = false;

            updateRecordLayout();
            resetViews();
        }
    }

    private void updateRecordLayout() {
        if (hasRecorded) {
            ViewUtils.setVisible(mRlRecordVoice);
            // Takes shorter than a second, and the 0 left by a retry, are shown and sized as 1
            // second.
            int second = (int) recordDuration <= 0 ? 1 : (int) recordDuration;
            mTxtRecordTime.setText(TimeFormatter.formatSeconds(second));

            // The cast requires mRlRecordVoice to sit directly in a RelativeLayout; any other
            // parent makes it throw ClassCastException.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mRlRecordVoice.getLayoutParams();

            // Example: on a screen 1080 px wide at 3 px per dp, widthPx is 1080 - 90 = 990 and
            // minWidth is (int) 227.7 = 227. Each second adds 16.5 px, so a 10-second take gets
            // 227 + 165 = 392 px. Takes of 47 seconds or more exceed 990 and are capped at 990.
            int widthPx = DisplayUtils.getScreenWidth() - DisplayUtils.dpToPx(activity, 15F + 15F);
            // 取屏幕的一定百分比（可根据需要调整），再加上时间带来的变化
            int minWidth = (int) (widthPx * 0.23f);
            // 时间对宽度的影响（根据实际语音长度和屏幕宽度调整）
            int width = (int) (minWidth + (widthPx / 60f) * second);
            // 不超过屏幕宽度
            width = width > widthPx ? widthPx : width;

            // 设置录音小题条的宽度，使得左右各保留 15dp
            layoutParams.width = width;
            layoutParams.leftMargin = DisplayUtils.dpToPx(activity, 15F);
            layoutParams.rightMargin = DisplayUtils.dpToPx(activity, 15F);
            mRlRecordVoice.setLayoutParams(layoutParams);
            // The bottom buttons appear only together with a finished take.
            ViewUtils.setVisible(mLlVoiceBottom);
        } else {
            ViewUtils.setGone(mRlRecordVoice);
        }
    }

    private SimulateInterviewDto interviewDto = null;

    @SuppressLint("SetTextI18n")
    private void resetViews() {
        if (voiceProgress != null) {
            // The maximum is the limit in seconds, matching the arg1 count the total ticker writes
            // as progress. The plain drawable replaces any red one left from the previous
            // question.
            voiceProgress.setMax(maxRecordMinutes * 60);
            voiceProgress.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_voice_style));
        }

        if (mLlVoiceBottom != null) {
            ViewUtils.setGone(mLlVoiceBottom);
        }

        if (mIvRecordAudioImg != null) {
            mIvRecordAudioImg.setImageResource(R.mipmap.img_voice_record_end);
        }

        if (txtRecordAudioStatus != null) {
            txtRecordAudioStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.color_select));
            // This matches the 15 that startPrepareCountdown sends, so the first tick a second
            // later shows the same value.
            txtRecordAudioStatus.setText("准备时间（15s）");
        }

        if (mRlRecordVoice != null) {
            ViewUtils.setGone(mRlRecordVoice);
        }

        if (mTxtRecordingTime != null) {
            ViewUtils.setInvisible(mTxtRecordingTime);
        }

        if (mLlVoiceRecord != null) {
            ViewUtils.setVisible(mLlVoiceRecord);
        }

        // 准备倒计时，读题目
        startPrepareCountdown();
    }

    /**
     * isPreparing is set before the first tick is queued, so any record-area tap from now on takes
     * the prepare branch.
     */
    private void startPrepareCountdown() {
        isPreparing = true;
        Message messagePrepare = timerHandler.obtainMessage();
        messagePrepare.what = PREPARE_TIMER_MSG;
        messagePrepare.obj = 15;
        timerHandler.sendMessageDelayed(messagePrepare, 1000);
    }

    /**
     * Called once per question, either by the prepare tick at 0 or by an early tap that removes
     * the pending prepare ticks. The tick carries 1 and is delayed a second, so arg1 equals the
     * seconds elapsed.
     */
    private void startVoiceProgressTimer() {
        // 开始总时间计时
        Message messageVoiceTotalTime = timerHandler.obtainMessage();
        messageVoiceTotalTime.arg1 = 1;
        messageVoiceTotalTime.what = TOTAL_TIMER_MSG;
        timerHandler.sendMessageDelayed(messageVoiceTotalTime, 1000);

        if (txtRecordAudioStatus != null) {
            txtRecordAudioStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_333));
            txtRecordAudioStatus.setText(R.string.click_start_record_voice);
        }

        if (voiceProgress != null) {
            voiceProgress.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_voice_style));
        }
    }

    /**
     * onPermissionsGranted compares the granted list's size with this array's length, so both must
     * cover the same permissions.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.RECORD_AUDIO
    };

    /**
     * 请求码
     */
    private static final int PERMISSION_REQUEST_CODE = 1001;

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 转发结果到 EasyPermissions
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, SimulateAIVoiceActivity.this);
    }

    // 当请求的权限全部被授予时回调
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // EasyPermissions passes only the granted subset here, so the question is shown only when
        // all three came back granted in this one callback.
        if (perms.size() > 0 && perms.size() == requiredPermissions.length) {
            showQuestion(aiVoiceBeans.get(questionIndex - 1));
        }
    }

    // 当请求的权限中有任何一个被拒绝时回调
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.show("请求未授权");

        // 1. 检查是否有权限被永久拒绝（勾选了"不再询问"）
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            // 2. 显示设置对话框，引导用户手动开启权限
            new AppSettingsDialog.Builder(this).
                    setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限").
                    setTitle("必需权限").build().show();
        } else {
            // 3. 权限仍未全部授予时退出页面
            boolean allGranted = EasyPermissions.hasPermissions(this, requiredPermissions);
            // Pending network requests are dropped with RequestUtils.cancelAllRequests before the
            // screen closes, since the session cannot continue without permissions.
            if (!allGranted) {
                RequestUtils.cancelAllRequests();
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the timed session cannot be left with the
        // back button; other keys get default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private DialogHelper messageDialog;

    /**
     * One dialog instance is created lazily and reused by the error paths. Here its single button
     * finishes the screen.
     */
    private void showNetworkError() {
        if (messageDialog == null) {
            messageDialog = new DialogHelper(activity);
        }

        messageDialog.showMessageDialog("", "您的网络已断开，请重新登录继续面试！", -1, false, "",
                null, "知道了", view -> finish());
    }

    private boolean isRecorderStarted = false;
    private boolean isRecorderRunning = false;
    private AudioRecorder audioRecorder = null;

    private void registerRecordCallback() {
        // Runs when the recorder delivers a finished file, and ignores an empty path. It stores
        // the path and marks the take as recorded. It then divides the AudioFileUtils.getDuration
        // value by 1000 into recordDuration, so updateRecordLayout can size the result bar.
        audioRecorder.setRecordResultListener(result -> {
            if (!TextUtils.isEmpty(result.getAbsolutePath())) {
                recordFilePath = result.getAbsolutePath();
                LogUtils.debug(recordFilePath);
                hasRecorded = true;
                recordDuration = AudioFileUtils.getDuration(result.getAbsolutePath()) / 1000L;
                updateRecordLayout();
            }
        });
    }

    /**
     * Stops the recorder and clears both running flags. The file path and
     * duration arrive afterwards through the listener set in registerRecordCallback.
     */
    private void stopRecorder() {
        audioRecorder.stop();
        isRecorderStarted = false;
        isRecorderRunning = false;
    }


    /**
     * Both flags are set together. isRecorderRunning is the one the tap handler and the total
     * ticker test to decide whether a stop is due.
     */
    private void startRecorder() {
        if (!isRecorderStarted) {
            audioRecorder.start();
            isRecorderStarted = true;
            isRecorderRunning = true;
        }
    }

    /**
     * The first recording tick is delayed a second and carries 1, so the label starts at 00:00 and
     * then counts whole seconds. The status text switches to the stop prompt, and the icon starts
     * spinning.
     */
    private void startRecordTimer() {
        // 开始录制时间计时
        Message voiceTime = timerHandler.obtainMessage();
        voiceTime.arg2 = 1;
        voiceTime.what = RECORD_TIMER_MSG;
        timerHandler.sendMessageDelayed(voiceTime, 1000);

        ViewUtils.setVisible(mTxtRecordingTime);
        mTxtRecordingTime.setText("00:00");
        if (txtRecordAudioStatus != null) {
            txtRecordAudioStatus.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_333));
            txtRecordAudioStatus.setText(R.string.click_end_record_voice);
        }

        if (mIvRecordAudioImg != null) {
            mIvRecordAudioImg.setImageResource(R.mipmap.img_voice_recording);
            startRotateAnimation();
        }
    }

    /**
     * A new animator is built on every call. It turns the icon one full circle per second and
     * repeats until stopRotateAnimation ends it.
     */
    private void startRotateAnimation() {
        rotateAnimator = ObjectAnimator.ofFloat(mIvRecordAudioImg, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.start();
    }

    /**
     * end() sets the icon to the final 360-degree angle, which looks upright, before cancel().
     * Nothing happens if no animation was ever started.
     */
    private void stopRotateAnimation() {
        if (rotateAnimator != null) {
            rotateAnimator.end();
            rotateAnimator.cancel();
        }
    }

    private void goToNextQuestion() {
        // Tickers are cancelled first so no queued tick can end the question a second time while
        // the next one is set up.
        cancelTimers();
        ActivityUtils.deleteFile(new File(recordFilePath));
        int totalNum = aiVoiceBeans.size();
        // questionIndex equal to the list size means the last question of this module was just
        // answered.
        if (totalNum == questionIndex) {
            int simulateModuleTotal = AuditionCacheHelper.getInt2(activity, "simulate_module_all_dto");
            int moduleIndex = AuditionCacheHelper.getInt2(activity, "simulate_module_data_list_index");

            // Example: with 4 modules in total and a cached module index of 2, the index is stored
            // as 3. Since 3 is below 4, progress for the module at list position 3 is saved and
            // the before-module screen opens. From a cached 3 the index becomes 4, and the data
            // check screen opens instead.
            AuditionCacheHelper.setInt(activity, "simulate_module_data_list_index", moduleIndex + 1);
            moduleIndex = AuditionCacheHelper.getInt2(activity, "simulate_module_data_list_index");
            if (simulateModuleTotal == moduleIndex) {
                startActivity(new Intent(activity, SimulateDataCheckActivity.class));
            } else if (moduleIndex < simulateModuleTotal) {
                saveContinueProgress(moduleIndex);
                SimulateBeforeActivity.start(activity);
            }
            finish();
        } else {
            // Otherwise the next question is shown in this same screen, which restarts the
            // preparation countdown.
            questionIndex += 1;
            showQuestion(aiVoiceBeans.get(questionIndex - 1));
        }
    }

    private PhoneCallReceiver phoneReceiver = null;
    private boolean isPhoneCallInterrupted = false;


    /**
     * The receiver is registered on the application context with an action filter built by
     * BroadcastUtil, and onDestroy unregisters it.
     */
    private void registerPhoneReceiver() {
        phoneReceiver = new PhoneCallReceiver();
        IntentFilter intentFilter = BroadcastUtil.createActionFilter(InterviewApplication.getInstance(),
                "com.zenvobex.audition.activities.main.audition.phone");
        InterviewApplication.getInstance().registerReceiver(phoneReceiver, intentFilter);
    }

    class PhoneCallReceiver extends BroadcastReceiver {

        /**
         * Only broadcasts with extras update the flag. onRestart reads it to pick which dialog to
         * show.
         */
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                isPhoneCallInterrupted = intent.getBooleanExtra("is_phone", false);
            }
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // onRestart runs after the screen was stopped, so any return from the background ends the
        // session. The recording is stopped and deleted, and a dialog for a phone call or for
        // minimizing then finishes the screen. The try block keeps a failing stop from blocking
        // the dialog.
        try {
            stopRecorder();
            stopRotateAnimation();
            if (!TextUtils.isEmpty(recordFilePath)) {
                ActivityUtils.deleteFile(new File(recordFilePath));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (isPhoneCallInterrupted) {
            if (messageDialog == null) {
                messageDialog = new DialogHelper(activity);
            }
            messageDialog.showMessageDialog("", "监测到您的面试因电话呼入而中断，请重新登录继续面试！", -1, false, "知道了",
                    view -> finish(), "", null);
        } else {
            if (messageDialog == null) {
                messageDialog = new DialogHelper(activity);
            }

            messageDialog.showMessageDialog("", "面试过程中不允许最小化APP，请重新登录继续面试！", -1,
                    false, "知道了", view -> finish(), "", null);
        }
    }

    /**
     * 保存继续面试的时机(其他页面信息)
     */
    private void saveContinueProgress(int index) {
        // Saves a new continue record for the module at list position index, with question index 1
        // so that module starts from its first question. An index beyond the cached list leaves
        // the stored record unchanged.
        List<SimulateModuleOrderDto> moduleOrderDtoList = AuditionCacheHelper.getSimulateModuleList(activity);

        if (moduleOrderDtoList != null && moduleOrderDtoList.size() > 0) {
            if (index < moduleOrderDtoList.size()) {
                SimulateInterviewDto continueInterviewDto = new SimulateInterviewDto();
                continueInterviewDto.setModuleCode(moduleOrderDtoList.get(index).getModuleCode());
                //此处进行的index为moduleIndex
                LogUtils.debug("index()\n" + index + "\n" + moduleOrderDtoList.get(index).getModuleCode());
                continueInterviewDto.setIndex(1);
                AuditionCacheHelper.saveSimulateContinueInterview(activity, continueInterviewDto);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        try {
            // Every ticker stops when the screen leaves the foreground; onRestart then ends the
            // session instead of resuming them.
            cancelTimers();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 取消定时器
     */
    private void cancelTimers() {
        if (timerHandler != null) {
            // Removing by what code clears every queued tick of each kind, including ones posted
            // for a later second.
            timerHandler.removeMessages(TOTAL_TIMER_MSG);
            timerHandler.removeMessages(PREPARE_TIMER_MSG);
            timerHandler.removeMessages(RECORD_TIMER_MSG);
        }
    }

    private void uploadIndex(UploadIndexParams params) {

        // A missing question id is treated like a network failure: the tickers stop and the
        // network dialog ends the screen.
        if (params == null || TextUtils.isEmpty(params.getQuestionId())) {
            cancelTimers();
            showNetworkError();
            return;
        }

        // Only the missing-info and failure callbacks are acted on; the question carries on while
        // the upload runs.
        AnswerIndexUploader.getInstance().uploadAnswerIndex(params,
                new AnswerIndexUploader.UploadIndexCallback() {
            @Override
            public void onInfoMissing() {
                cancelTimers();
                showNetworkError();
            }

            @Override
            public void onFailure() {
                cancelTimers();
                showNetworkError();
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void eventMessage(AiVoiceMessage aiVoiceMessage) {
        // With isShow set, recording, animation and tickers are all stopped, the take is deleted,
        // and the microphone-occupied dialog is shown. The showing check keeps repeated events
        // from stacking dialogs.
        if (aiVoiceMessage != null && aiVoiceMessage.isShow()) {
            stopRotateAnimation();
            stopRecorder();
            cancelTimers();
            if (!TextUtils.isEmpty(recordFilePath)) {
                ActivityUtils.deleteFile(new File(recordFilePath));
            }
            if (messageDialog == null) {
                messageDialog = new DialogHelper(activity);
            }
            if (!messageDialog.isMessageDialogShowing()) {
                messageDialog.showMessageDialog("", "您的麦克风已被其他应用占用，请确认关闭其他应用后，再次进入晨星进行面试。", -1
                        , false, "", null, "知道了"
                        , view -> {
                            messageDialog.dismissMessageDialog();
                            finish();
                        });
            }

        }
    }


    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // White status bar with dark icons, with the layout kept clear of the system bars.
        ImmersionBar.with(activity)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_white)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void onDestroy() {
        // Releases what initListeners set up: the EventBus registration and the phone receiver. It
        // then stops the animation and the tickers, and drops the dialog.
        super.onDestroy();
        EventBus.getDefault().unregister(activity);

        if (phoneReceiver != null) {
            InterviewApplication.getInstance().unregisterReceiver(phoneReceiver);
        }

        stopRotateAnimation();
        cancelTimers();
        // The shared recorder stops and lets go of this screen. The next screen sets its own
        // listener.
        if (audioRecorder != null) {
            audioRecorder.stop();
            audioRecorder.setRecordResultListener(null);
        }
        if (messageDialog != null) {
            messageDialog.dismissMessageDialog();
            messageDialog = null;
        }
    }
}
