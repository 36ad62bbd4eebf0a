/*
 * Runs one AI video interview module: each question is a decrypted interviewer video followed by a
 * recorded front-camera answer, and this is repeated until the module's question list is done.
 * After all three permissions are granted, setupPreview registers CameraSurfaceCallback. Its
 * surfaceCreated opens the camera and calls prepareQuestion; the end of the question video starts
 * a think countdown, and beginAnswering then starts MediaRecorder. While recording, a one-second
 * tick and a roughly 100 ms amplitude loop share the recorder, audioLevelList and the progress
 * views, and resetRecording stops both before stopping the recorder. finishRecordAndNext saves
 * each answer to the local cache and either prepares the next question or moves to the next module
 * screen. Pausing, restarting, losing the network or failing the camera reports an exception code
 * and ends the interview.
 */
package com.zenvobex.audition.activities.main.interview.module.aivideo;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.KeyEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.boredream.videoview.PlayVideoView;
import com.bumptech.glide.Glide;
import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.AnswerLocationUploader;
import com.zenvobex.audition.activities.main.interview.module.InterviewBeforeActivity;
import com.zenvobex.audition.activities.main.interview.module.success.ModuleDataCheckActivity1;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.UploadIndexParams;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.model.dto.ContinueInterviewDto;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.ui.dialog.PermissionDialogBuilder;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.BroadcastUtil;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.GlideUtils;
import com.zenvobex.audition.util.InterviewCacheManager;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.StringHelper;
import com.zenvobex.audition.util.ViewHelper;
import com.zenvobex.audition.util.ViewUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.file.ActivityUtils;
import app.lib.core.util.log.LogUtils;
import app.core.base.util.countdown.AnswerCountDownTimer;
import app.core.base.util.countdown.CountDownListener;
import app.ui.util.DisplayUtils;
import app.ui.util.TimeFormatter;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import me.jessyan.autosize.internal.CancelAdapt;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * AI视频模块 面试作答界面
 */

public class AIVideoModuleActivity extends BaseAppCompatActivity implements EasyPermissions.PermissionCallbacks, CancelAdapt {
    // Static constants
    private static final int REQUEST_CODE_PERMISSION = 100;
    /**
     * Converts the per-question answer time from getTimeLong, given in minutes, into the
     * millisecond value used by the recorder limit; for example 2 minutes gives 120000 ms and a
     * progress bar maximum of 120 ticks.
     */
    private static final int MS_PER_MINUTE = 60 * 1000;
    /**
     * Extra keys written by launch and read back in initData; the two sides must use the same
     * strings.
     */
    private static final String VIDEO_DATA_LIST_KEY = "video_data_list";
    private static final String ENTERPRISE_IMAGE_KEY = "enterprise_image";
    private static final SparseIntArray ROTATION_MAP = new SparseIntArray();

    static {
        ROTATION_MAP.append(Surface.ROTATION_0, 90);
        ROTATION_MAP.append(Surface.ROTATION_90, 0);
        ROTATION_MAP.append(Surface.ROTATION_180, 270);
        ROTATION_MAP.append(Surface.ROTATION_270, 180);
    }

    // Permission states
    private boolean cameraGranted;
    /**
     * The three permission flags are set together by checkPermissions or onPermissionsGranted.
     * setupPreview runs only when all are true, and onPause stops question replay only in that
     * case.
     */
    private boolean audioGranted;
    private boolean internetGranted;

    // Activity data
    private String logId;
    /**
     * Preview size picked in setupPreviewSize, reused as the recording size when no separate video
     * size is found or the chosen one is square.
     */
    private int videoWidth;
    private int videoHeight;
    /**
     * Video size chosen in startRecording from the supported video sizes, or from the preview
     * sizes when the camera reports none.
     */
    private Camera.Size videoSize;
    /**
     * Elapsed-time text captured from the timer label when an answer ends or the activity pauses,
     * saved as the answer's video time.
     */
    private String formattedDuration;

    @BindView(R.id.iv_big_trumpet)
    AppCompatImageView mIvBigMikeImage;

    @BindView(R.id.iv_small_trumpet)
    AppCompatImageView mIvSmallMikeImage;

    @BindView(R.id.tv_reply_ends)
    AppCompatTextView mTvStartStop;

    // Media components
    private SurfaceHolder surfaceHolder;
    private MediaRecorder mediaRecorder;
    private SurfaceView surfaceView;

    // UI state
    private int maxRecordingDuration = 0;
    /**
     * Pixel size of the 90 x 160 dp corner preview, kept so toggleLayout and moveToNextQuestion
     * can restore the small preview after full screen.
     */
    private int previewWidth = 0;
    private int previewHeight = 0;
    /**
     * Seconds recorded so far for the current answer; the tick increments it and resetRecording
     * sets it back to 0.
     */
    private int recordingDurationSeconds = 0;
    /**
     * True only between a successful mediaRecorder.start and resetRecording; finishing by button
     * is ignored while it is false.
     */
    private boolean isRecording = false;
    private Camera camera = null;
    /**
     * True while the camera shows in the small corner view and false while it fills the screen; it
     * decides which mic icon is shown and updated.
     */
    private boolean isSmallPreview = true;
    /**
     * Decibel samples for the current answer. A copy-on-write list is used because the Timer
     * thread adds samples while the main thread joins or clears the list.
     */
    private CopyOnWriteArrayList<String> audioLevelList = new CopyOnWriteArrayList<>();
    /**
     * Path of the answer being recorded. prepareQuestion clears it and startRecording sets it, so
     * an empty value means no answer file exists yet for the current question.
     */
    private String videoFilePath = "";

    // UI components
    @BindView(R.id.rl_small_surface_view)
    RelativeLayout mRightTopLayout = null;

    @BindView(R.id.rl_big_relative_view)
    RelativeLayout mCenterLayout = null;

    @BindView(R.id.rl_bottom_show_problem)
    RelativeLayout mRlBottomShowView = null;

    @BindView(R.id.tv_reply_start_time)
    AppCompatTextView mTvRecordStartTime = null;

    @BindView(R.id.tv_reply_total_time)
    AppCompatTextView mTvRecordTotalTime = null;

    @BindView(R.id.progress_bar_schedule)
    ProgressBar mProgressBar = null;

    private Timer audioSampleTimer = null;
    private TimerTask amplitudeTask = null;
    /**
     * Main-thread handler that drives timeTickRunnable; removeTimeTick cancels pending ticks
     * through it.
     */
    private Handler mainHandler = new Handler();
    private DialogHelper noticeDialog = null;
    private PermissionDialogBuilder permissionDialog = null;
    private String[] requiredPermissions = {
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.INTERNET
    };
    /**
     * Reference amplitude for the decibel formula; with 1, an amplitude of 1000 gives 20 *
     * log10(1000) = 60 dB.
     */
    private int audioLevelConst = 1;
    /**
     * Zero-based position in aiVideoList. The displayed number is this plus one, and initData can
     * start it past zero when an interview resumes.
     */
    private int currentQuestionIndex = 0;
    private int totalQuestions = 0;

    @BindView(R.id.tv_problem_number)
    AppCompatTextView mTxtProblemNumber = null;

    @BindView(R.id.tv_problem_title)
    AppCompatTextView mTxtProblemTitle = null;

    @BindView(R.id.tv_specific_issues)
    AppCompatTextView mTxtSpecificIssues = null;

    /**
     * True from the start of a question video until 500 ms after it ends. It blocks preview
     * swapping and keeps the mic icons hidden.
     */
    private boolean isQuestionPlaying = true;
    private String formattedAudioLevels = "";

    @BindView(R.id.rl_container)
    RelativeLayout frameContainer = null;

    /**
     * Zero-based question to resume from, derived from the cached one-based continue index; it
     * stays 0 when none is saved.
     */
    private int savedIndex = 0;

    @BindView(R.id.video_view_interview)
    PlayVideoView mVideoView = null;

    /**
     * Either the decrypted temporary question video or the idle interviewer clip chosen by
     * playDefaultVideo. onPause deletes it when it is set.
     */
    private String questionVideoPath = "";
    /**
     * Set by PhoneCallReceiver. It chooses exception code 3 over 1 in onPause and the call message
     * in onRestart.
     */
    private boolean isPhoneCalling = false;
    /**
     * Cleared in onPause so the idle clip stops looping and prepareQuestion no longer plays a
     * question.
     */
    private boolean canPlayVideo = true;
    private String enterpriseImageUrl = "";
    private ArrayList<ModuleOrderDto.AiVideoBean> aiVideoList = null;
    /**
     * False while the think countdown runs and true once beginAnswering starts recording; it
     * decides whether the bottom button starts or finishes an answer.
     */
    private boolean answerStarted = false;

    @BindView(R.id.iv_enterprise_image)
    AppCompatImageView mIvEnterpriseImage = null;

    /**
     * Locally cached interviewer clip path; when it is set it takes priority over the built-in raw
     * clips.
     */
    private String defaultVideoPath = "";
    /**
     * Camera parameters loaded in setupPreviewSize, or lazily in startRecording, and read for
     * supported video and preview sizes.
     */
    private Camera.Parameters cameraParams = null;
    /**
     * Counts startRecording attempts since the last success; it drives the 720p fallback and the
     * final give-up.
     */
    private int retryCount = 0;
    private boolean useFixed720p = false;

    /**
     * Receives each amplitude sample on the main thread, updates the mic icon and schedules the
     * next sample, so sampling continues as a chain of one-shot timer tasks.
     */
    @SuppressLint("HandlerLeak")
    private Handler audioLevelHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The level is the whole decibel value divided by 10, clamped to the image arrays'
            // range 0..9; 95 dB gives 9 and negative values give 0.
            int soundIndex = msg.arg1;
            if (soundIndex < 0) {
                soundIndex = 0;
            } else if (soundIndex > 9) {
                soundIndex = 9;
            }

            // Only the icon of the visible layout is updated: the big icon when the camera is full
            // screen, the small one when the corner preview shows.
            if (mCenterLayout.getVisibility() == View.VISIBLE && mRightTopLayout.getVisibility() == View.GONE) {
                mIvBigMikeImage.setImageResource(AppConstants.BIG_VOLUME_IMAGES[soundIndex]);
            }

            if (mRightTopLayout.getVisibility() == View.VISIBLE && mCenterLayout.getVisibility() == View.GONE) {
                mIvSmallMikeImage.setImageResource(AppConstants.SMALL_VOLUME_IMAGES[soundIndex]);
            }

            // Queues the next sample about 100 ms later; the chain stops once stopAmplitudeTimer
            // has set audioSampleTimer to null.
            scheduleAmplitudeSampling();
        }
    };

    /**
     * Advances the answer clock once a second while recording. When the limit is reached it ends
     * the answer in the same way as the finish button, or fails when offline.
     */
    private Runnable timeTickRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (!isAnswerDone) {
                    recordingDurationSeconds++;
                    mProgressBar.setProgress(recordingDurationSeconds);
                    mTvRecordStartTime.setText(TimeFormatter.formatSeconds(recordingDurationSeconds));

                    // The limit is in whole seconds; a 3-minute question gives 180000 / 1000 =
                    // 180, so the answer ends on the 180th tick.
                    if (recordingDurationSeconds >= maxRecordingDuration / 1000) {
                        mainHandler.removeCallbacks(timeTickRunnable);
                        if (NetworkUtils.isNetworkConnected()) {
                            formattedAudioLevels = StringHelper.join(",", audioLevelList);
                            formattedDuration = mTvRecordStartTime.getText().toString();
                            finishRecordAndNext();
                            return;
                        } else {
                            handleRecordFailure();
                        }
                    }
                    // After an offline failure this post still happens, but showNetworkError has
                    // set isAnswerDone, so the next run does nothing and posts no further ticks.
                    mainHandler.postDelayed(this, 1000L);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Set when the interview is ending or has failed; it stops timeTickRunnable.
     * moveToNextQuestion clears it again for the next question.
     */
    private boolean isAnswerDone = false;
    /**
     * Code sent by reportException: 1 for leaving the app, 2 for network loss, 3 for a phone call
     * during an answer, 6 for an unsupported camera.
     */
    private int exceptionCode = -1;

    /**
     * Any recorder error is handled like a network loss: recording is reset and the interview ends
     * with the network dialog.
     */
    private MediaRecorder.OnErrorListener recorderErrorListener = (mediaRecorder, what, extra) -> handleRecordFailure();
    private PhoneCallReceiver phoneCallReceiver = null;
    /**
     * True while toggleLayout has put the camera full screen; a tap on the video view then swaps
     * back.
     */
    private boolean isSwapped = false;
    /**
     * The think countdown started after each question video; it is cancelled when answering starts
     * or the interview ends.
     */
    private AnswerCountDownTimer prepareCountDown = null;

    /**
     * Starts the screen with the module's question list and the enterprise image URL. initData
     * reads both back under the same keys.
     */
    public static void launch(Activity activity, ArrayList<ModuleOrderDto.AiVideoBean> data, String enterpriseImage) {
        Intent intent = new Intent(activity, AIVideoModuleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(ENTERPRISE_IMAGE_KEY, enterpriseImage);
        bundle.putParcelableArrayList(VIDEO_DATA_LIST_KEY, data);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Swaps the camera to full screen, only once answering has started, the question video is over
     * and no swap is active.
     */
    @OnClick(R.id.rl_small_surface_view)
    void surFaceClickListener(View view) {
        if (view.getId() == R.id.rl_small_surface_view) {
            if (!isSwapped && answerStarted && !isQuestionPlaying) {
                toggleLayout();
            }
        }
    }

    /**
     * The bottom button does two things. Before answering it skips the rest of the think time, and
     * during answering it finishes the answer. Rapid repeat taps are ignored.
     */
    @OnClick(R.id.tv_reply_ends)
    void onStopRecordListener() {
        if (!AppManager.getInstance().isFastClick()) {
            if (answerStarted) {
                if (NetworkUtils.isNetworkConnected()) {
                    // A tap while not recording, for example during the first 4 s or after a
                    // failed start, does nothing.
                    if (isRecording) {
                        formattedAudioLevels = StringHelper.join(",", audioLevelList);
                        formattedDuration = mTvRecordStartTime.getText().toString();
                        finishRecordAndNext();
                    }
                } else {
                    handleRecordFailure();
                }
            } else {
                // Skips the remaining think countdown and starts recording at once.
                beginAnswering();
            }
        }
    }

    /**
     * Shared by the button and the countdown's onFinish. It cancels the countdown so recording
     * starts once, and disables the button until startRecording re-enables it about 4 s later.
     */
    @SuppressLint("SetTextI18n")
    private void beginAnswering() {
        cancelPrepareCountDown();
        String predictAnswerTime = "您有" + aiVideoList.get(currentQuestionIndex).getTimeLong() + "分钟的回答时间，请充分回答问题";
        if (mTxtProblemTitle != null) {
            mTxtProblemTitle.setText("/" + totalQuestions + "   " + predictAnswerTime);
        }

        if (mIvSmallMikeImage != null && mIvBigMikeImage != null) {
            if (isSmallPreview) {
                mIvSmallMikeImage.setVisibility(View.VISIBLE);
                mIvBigMikeImage.setVisibility(View.GONE);
            } else {
                mIvSmallMikeImage.setVisibility(View.GONE);
                mIvBigMikeImage.setVisibility(View.VISIBLE);
            }
        }

        if (mTvStartStop != null) {
            mTvStartStop.setEnabled(false);
            mTvStartStop.setText(R.string.string_finished_replying);
            mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
        }
        answerStarted = true;
        startRecording();
    }

    /**
     * Layout inflated by the base activity; the ButterKnife fields above bind to its view ids.
     */
    @Override
    public int getLayoutId() {
        return R.layout.activity_news_start_interview;
    }

    @Override
    protected void initData() {
        // Translucent window format, so the camera SurfaceView and the video view can overlap
        // correctly.
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        defaultVideoPath = AuditionCacheHelper.getString2(activity, "audio_default_local_path");
        Intent intent = getIntent();
        enterpriseImageUrl = intent.getStringExtra(ENTERPRISE_IMAGE_KEY);
        aiVideoList = intent.getParcelableArrayListExtra(VIDEO_DATA_LIST_KEY);
        logId = AuditionCacheHelper.getString2(activity, "log_id");

        ContinueInterviewDto continueInterviewDto = AuditionCacheHelper.getContinueInterview(activity);
        // The cached continue index is one-based; a stored 3 gives savedIndex 2, so the interview
        // resumes at the third question, while a stored 1 starts at question 0.
        if (continueInterviewDto != null && continueInterviewDto.getIndex() > 0){
            savedIndex = continueInterviewDto.getIndex() - 1;
        }
        if (savedIndex > 0){
            currentQuestionIndex = savedIndex;
        }

    }


    /**
     * Runs after initData. It fills the question views first, then checks the network, registers
     * the call receiver and checks permissions; the camera is set up only after that.
     */
    @Override
    protected void initListeners() {
        surfaceView = findViewById(R.id.surface_view_interview);

        // An empty or missing question list ends the screen through the network error path, before
        // any index into the list is used.
        if (aiVideoList == null || aiVideoList.size() == 0) {
            showNetworkError();
            return;
        }
        totalQuestions = aiVideoList.size();

        if (!TextUtils.isEmpty(enterpriseImageUrl)) {
            ViewUtils.setVisible(mIvEnterpriseImage);
            Glide.with(InterviewApplication.getInstance()).load(enterpriseImageUrl)
                    .apply(GlideUtils.buildRequestOptions(R.color.default_image_color, R.color.default_image_color))
                    .into(mIvEnterpriseImage);
        } else {
            ViewUtils.setInvisible(mIvEnterpriseImage);
        }

        // Without a resume point the index is forced to the first question.
        if (savedIndex == 0 || savedIndex == -1) {
            currentQuestionIndex = 0;
        }

        mTxtProblemNumber.setText(String.valueOf(currentQuestionIndex + 1));
        mTvStartStop.setText(R.string.string_start_answer);
        mTvStartStop.setEnabled(false);
        mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
        // Shows the question text and answer limit at once; the question video itself starts only
        // after the camera surface is created.
        showQuestion(currentQuestionIndex);


        if (!NetworkUtils.isNetworkConnected()) {
            showNetworkError();
        } else {
            registerPhoneReceiver();
            checkPermissions();
        }
    }

    /**
     * Puts the camera preview in the top-right corner and registers the surface callback that
     * opens the camera and starts the first question. It needs all three permission flags, and any
     * failure releases the camera and shows the unsupported-phone dialog.
     */
    private void setupPreview() {

        if (cameraGranted && audioGranted && internetGranted) {
            try {
                ViewUtils.setVisible(mRightTopLayout);
                isSwapped = false;
                toggleSurfaceZOrder(true);
                noticeDialog = new DialogHelper(activity);
                // 90 x 160 dp gives a 9:16 portrait preview; on a 3x density screen this is 270 x
                // 480 px.
                previewWidth = DisplayUtils.dpToPx(activity, 90.0F);
                previewHeight = DisplayUtils.dpToPx(activity, 160.0F);

                ViewHelper.setSurfaceLayout(activity, surfaceView, previewWidth, previewHeight, 0, DisplayUtils.dpToPx(activity, 25.0F), DisplayUtils.dpToPx(activity, 10.0F), 0);
                ViewHelper.setRelativeLayoutParams(activity, mRightTopLayout, previewWidth, previewHeight, 0, DisplayUtils.dpToPx(activity, 25.0F), DisplayUtils.dpToPx(activity, 10.0F), 0);
                ViewUtils.setGone(mCenterLayout, mIvSmallMikeImage);
                if (audioLevelList != null) {
                    audioLevelList.clear();
                }

                // Recomputes the answer limit for the resumed or first question, matching what
                // showQuestion set.
                maxRecordingDuration = aiVideoList.get(currentQuestionIndex).getTimeLong() * MS_PER_MINUTE;
                mTvRecordTotalTime.setText(TimeFormatter.formatMinutes(aiVideoList.get(currentQuestionIndex).getTimeLong()));
                mProgressBar.setMax(maxRecordingDuration / 1000);
                SurfaceHolder holder = surfaceView.getHolder();
                holder.setFormat(PixelFormat.TRANSPARENT);
                holder.setKeepScreenOn(true);
                // The camera is opened in surfaceCreated, not here, because setPreviewDisplay
                // needs a surface that exists.
                holder.addCallback(new AIVideoModuleActivity.CameraSurfaceCallback());
                if (mediaRecorder == null) {
                    mediaRecorder = new MediaRecorder();
                }
                // Errors during recording go through recorderErrorListener, which ends the
                // interview.
                mediaRecorder.setOnErrorListener(recorderErrorListener);


            } catch (Exception e) {
                e.printStackTrace();
                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                    camera = null;
                }
                showPhoneUnsupportedError();
            }

        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Setup runs only when this callback lists as many permissions as requiredPermissions
        // holds, i.e. all three were granted. Partial grants leave the screen waiting.
        if (perms.size() > 0 && perms.size() == requiredPermissions.length) {
            cameraGranted = true;
            audioGranted = true;
            internetGranted = true;
            setupPreview();
        }
    }

    /**
     * A denial leads to the system settings dialog when a permission was denied with "don't ask
     * again"; otherwise the screen closes once any required permission is still missing.
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.show("用户拒绝,授权失败");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限").setTitle("必需权限").build().show();
        } else {
            if (!EasyPermissions.hasPermissions(this, requiredPermissions)) {
                finish();
            }
        }
    }

    /**
     * Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
     * onPermissionsDenied above.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * Reads each required permission separately so the dialog can show which ones are missing.
     */
    private void checkPermissions() {
        cameraGranted = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
        audioGranted = EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO);
        internetGranted = EasyPermissions.hasPermissions(this, Manifest.permission.INTERNET);
        if (cameraGranted && audioGranted && internetGranted) {
            setupPreview();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * The dialog cannot be dismissed by outside taps. Closing it finishes the screen, and the
     * grant button asks for all three permissions under REQUEST_CODE_PERMISSION.
     */
    private void showPermissionDialog() {
        try{
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialogBuilder(activity);
            }
            permissionDialog.create().setCameraPermission(cameraGranted).setMicrophonePermission(audioGranted).setInternetPermission(internetGranted).setCancelable(false).setCloseClickListener(view -> {
                permissionDialog.dismiss();
                finish();
            }).setOpenAllClickListener(view ->
                    EasyPermissions.requestPermissions(activity, "壹面需要获取您的拍照、录像、录音等权限", REQUEST_CODE_PERMISSION, requiredPermissions)
            ).show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 播放默认的面试官视频（本地缓存或内置资源），并在播放结束后循环播放
     */
    private void playDefaultVideo() {
        // The cached clip comes first. Next is the raw clip for the saved interviewer type. With
        // no type saved, "xiaopei" is stored and its clip is used.
        if (!TextUtils.isEmpty(defaultVideoPath)) {
            questionVideoPath = defaultVideoPath;
        } else if (!TextUtils.isEmpty(AuditionCacheHelper.getString2(activity, "select_image_type"))) {
            if ("xiaopei".equals(AuditionCacheHelper.getString2(activity, "select_image_type"))) {
                questionVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_a_idle;
            } else {
                questionVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_b_idle;
            }
        } else {
            AuditionCacheHelper.setString(activity, "select_image_type", "xiaopei");
            questionVideoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_a_idle;
        }

        // Replaying stops once onPause clears canPlayVideo.
        mVideoView.setListener(() -> {
            // The completion listener sets the same path again, so the idle clip loops until
            // canPlayVideo is cleared or the video view is gone.
            if (currentQuestionIndex <= totalQuestions && mVideoView != null && canPlayVideo && !TextUtils.isEmpty(questionVideoPath)) {
                mVideoView.setVideoPath(questionVideoPath);
            }
        });
        mVideoView.setVideoPath(questionVideoPath);
    }

    /**
     * Decrypts and plays the question video for one question, reports the position to the server
     * and, when the video ends, switches to the idle clip and starts the think countdown. It does
     * nothing while canPlayVideo is false, and shows the network error when offline.
     */
    @SuppressLint("SetTextI18n")
    private void prepareQuestion(String questionId, String videoUrl) {
        if (canPlayVideo && mVideoView != null) {
            if (NetworkUtils.isNetworkConnected()) {
                mTvStartStop.setText(R.string.string_start_answer);
                mTvStartStop.setEnabled(false);
                mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
                mIvBigMikeImage.setVisibility(View.GONE);
                mIvSmallMikeImage.setVisibility(View.GONE);
                // Marks an interview as in progress, so onPause treats leaving the app as an
                // exception; finishing paths set it back to 0.
                InterviewApplication.appStatus = 1;

                // The decrypted copy goes to a per-question temporary file
                // "<questionId>_temp.mp4", which is deleted when the video ends or the activity
                // pauses.
                questionVideoPath = AuditionCacheHelper.decryptFile(videoUrl, ActivityUtils.getDirPath("InterviewCache") + "/" + questionId + "_temp.mp4");

                // When decryption gives no path, nothing plays and the button stays disabled,
                // because only the end-of-video listener enables it.
                if (questionVideoPath != null && !TextUtils.isEmpty(questionVideoPath)) {
                    mVideoView.setVideoPath(questionVideoPath);
                    videoFilePath = "";
                    // The uploaded position is one-based, so question index 0 is reported as 1
                    // under the "ai_video" module.
                    uploadIndex(new UploadIndexParams(aiVideoList.get(currentQuestionIndex).getQuestionId(), currentQuestionIndex + 1, "ai_video"));
                    canPlayVideo = true;
                    // isQuestionPlaying stays true while the question video plays. This blocks
                    // swapping previews and hides the mic icons in toggleLayout until the 500 ms
                    // step below clears it.
                    isQuestionPlaying = true;
                    mVideoView.setListener(() -> {
                        ActivityUtils.deleteFile(new File(questionVideoPath));
                        runOnUiThread(() -> {
                            mVideoView.stopIfPlaying();
                            playDefaultVideo();
                        });
                        // The 500 ms delay gives the idle clip time to start before the candidate
                        // can answer or swap previews.
                        new Handler().postDelayed(() -> {
                            if (currentQuestionIndex <= totalQuestions) {
                                frameContainer.setEnabled(true);
                                if (surfaceView != null) {
                                    surfaceView.setEnabled(true);
                                }
                            }
                            isQuestionPlaying = false;
                            if (mTvStartStop != null) {
                                mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.interview_instruction_title_color));
                                mTvStartStop.setEnabled(true);
                            }
                            // From here the candidate has the countdown's time to start; when it
                            // expires beginAnswering runs on its own.
                            startPrepareCountDown();
                        }, 500L);
                    });
                }
            } else {
                showNetworkError();
            }
        }
    }



    /**
     * Shows the think-time hint, the question text and the answer limit for one question, and
     * sizes the progress bar in seconds.
     */
    @SuppressLint("SetTextI18n")
    private void showQuestion(int questionIndex) {
        String predictAnswerTime = "您有15秒思考时间，可点击‘开始答题’提前作答。";
        mTxtProblemTitle.setText("/" + totalQuestions + "   " + predictAnswerTime);
        mTxtSpecificIssues.setText(aiVideoList.get(questionIndex).getQuestionTitle());
        // getTimeLong is in minutes; a value of 3 gives 180000 ms, shown as the total time, and a
        // progress maximum of 180.
        maxRecordingDuration = aiVideoList.get(questionIndex).getTimeLong() * MS_PER_MINUTE;
        mTvRecordTotalTime.setText(TimeFormatter.formatMinutes(aiVideoList.get(questionIndex).getTimeLong()));
        mProgressBar.setMax(maxRecordingDuration / 1000);
    }

    /**
     * Called after resetRecording has closed the answer file. It saves that answer and then either
     * sets up the next question or leaves for the next step after the module's last question.
     */
    @SuppressLint("SetTextI18n")
    private void moveToNextQuestion() {
        isAnswerDone = false;
        currentQuestionIndex++;
        // Past the last question the module counter in the cache advances; with 3 modules and a
        // stored index of 1, the new index 2 is below 3, so the next module starts.
        if (currentQuestionIndex >= totalQuestions) {
            int index = AuditionCacheHelper.getInt2(activity, "module_data_list_index");
            AuditionCacheHelper.setInt(activity, "module_data_list_index", index + 1);
            InterviewApplication.appStatus = 0;
            int moduleTotal = AuditionCacheHelper.getInt2(activity, "module_all_dto");
            int newModuleIndex = AuditionCacheHelper.getInt2(activity, "module_data_list_index");
            // When the counter equals the module total, every module is answered and the data
            // check screen opens.
            if (moduleTotal == newModuleIndex) {
                isAnswerDone = true;
                // problemId is the one-based number of the question just answered, because
                // currentQuestionIndex was already incremented.
                saveAnswerCache(videoFilePath, formattedAudioLevels, aiVideoList.get(currentQuestionIndex - 1).getQuestionId(), formattedDuration, currentQuestionIndex);
                ModuleDataCheckActivity1.start(activity);
            } else if (newModuleIndex < moduleTotal) {
                isAnswerDone = true;
                saveAnswerCache(videoFilePath, formattedAudioLevels, aiVideoList.get(currentQuestionIndex - 1).getQuestionId(), formattedDuration, currentQuestionIndex);
                // The next module starts at position newModuleIndex in the cached module order,
                // with index 1. initData turns index 1 into question 0.
                saveContinueIndex(newModuleIndex);
                InterviewBeforeActivity.start(activity);
            }
            // Reached for every branch, including a counter already past the total, where nothing
            // is saved and no screen is opened.
            cleanupInterview();
            finish();
        } else {
            // Restores the small corner preview, non-full-screen mode and the video layout, so
            // each new question starts in the same state as the first.
            toggleSurfaceZOrder(true);
            mVideoView.setOrderOnTop(false);
            ViewUtils.setGone(mCenterLayout, mIvBigMikeImage);
            ViewUtils.setVisible(mRightTopLayout, mIvSmallMikeImage);
            DisplayUtils.clearFullScreen(activity);
            frameContainer.setBackgroundColor(DisplayUtils.getColorValue(activity, R.color.color_select));
            ImmersionBar.with(activity).init();
            ViewHelper.setSurfaceLayout(activity, surfaceView, previewWidth, previewHeight, 0, DisplayUtils.dpToPx(activity, 25.0F), DisplayUtils.dpToPx(activity, 10.0F), 0);
            ViewHelper.layoutVideoAbove(activity, mVideoView, R.id.rl_bottom_show_problem);
            isSmallPreview = true;
            answerStarted = false;
            isSwapped = false;
            // Saves the previous answer before the fields are reused; prepareQuestion then clears
            // videoFilePath for the next recording.
            saveAnswerCache(videoFilePath, formattedAudioLevels, aiVideoList.get(currentQuestionIndex - 1).getQuestionId(), formattedDuration, currentQuestionIndex);
            mTxtProblemNumber.setText(String.valueOf(currentQuestionIndex + 1));
            showQuestion(currentQuestionIndex);
            prepareQuestion(aiVideoList.get(currentQuestionIndex).getQuestionId(), aiVideoList.get(currentQuestionIndex).getVideoUrl());
        }
    }

    /**
     * Stores the resume point as the module at the given position in the cached module order, with
     * question index 1, which initData maps to question 0. An index outside the list saves
     * nothing.
     */
    private void saveContinueIndex(int index) {

        List<ModuleOrderDto> moduleOrderDtoList = AuditionCacheHelper.getModuleOrderList(activity);
        if (moduleOrderDtoList != null && moduleOrderDtoList.size() > 0) {
            if (index < moduleOrderDtoList.size()) {
                ContinueInterviewDto continueInterviewDto = new ContinueInterviewDto();
                continueInterviewDto.setModuleCode(moduleOrderDtoList.get(index).getModuleCode());
                continueInterviewDto.setIndex(1);
                AuditionCacheHelper.saveContinueInterview(activity, continueInterviewDto);
            }
        }
    }

    /**
     * Picks the preview size closest to the 90 x 160 dp corner view, stores it as the fallback
     * recording size and starts the preview. Failures are only logged, so the preview can stay
     * off.
     */
    private void setupPreviewSize() {
        try {
            cameraParams = camera.getParameters();
            List<Camera.Size> supportedPreviewSizes = cameraParams.getSupportedPreviewSizes();

            Camera.Size previewSize = ViewHelper.chooseOptimalPreviewSize(supportedPreviewSizes, DisplayUtils.dpToPx(activity, 90.0F), DisplayUtils.dpToPx(activity, 160.0F));
            cameraParams.setPreviewSize(previewSize.width, previewSize.height);
            videoWidth = previewSize.width;
            videoHeight = previewSize.height;
            camera.setParameters(cameraParams);
            camera.startPreview();
            // The camera's sensor is landscape, so the preview is turned 90 degrees to show
            // upright in the portrait view.
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Hands the unlocked camera to MediaRecorder and starts recording the answer to a new file,
     * then starts sampling and the second tick. Any failure resets the recorder and tries again
     * with changed settings.
     */
    private void startRecording() {
        retryCount++;

        // Attempt 1 uses the computed size, attempts 2 and 3 force 1280 x 720, and a fourth
        // attempt shows the unsupported-phone dialog instead; a success sets the count back to 0.
        if (retryCount == 2) {
            useFixed720p = true;
        } else if (retryCount > 3) {
            showPhoneUnsupportedError();
            return;
        }

        try {
            // Without an opened camera there is nothing to record, and this attempt still counts
            // toward the retry limit.
            if (camera == null) {
                return;
            }
            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }

            // The Camera API requires the app to unlock the camera before MediaRecorder.setCamera
            // can use it; resetRecording locks it again afterwards.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // MediaRecorder requires this order: sources before the output format, then the
            // encoders. Changing the order makes the setters throw.
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 1 * 1024 * 1024 = 1048576 bits per second for the H.264 stream.
            mediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);
            // The MP4 is tagged 270 degrees so the front-camera recording plays back upright in
            // portrait.
            mediaRecorder.setOrientationHint(270);

            if (useFixed720p) {
                mediaRecorder.setVideoSize(1280, 720);
            } else {
                if (cameraParams == null) {
                    cameraParams = camera.getParameters();
                }

                // Android returns null supported video sizes when video uses the same output as
                // the preview, so preview sizes are used instead.
                if (cameraParams.getSupportedVideoSizes() == null) {
                    videoSize = ViewHelper.chooseOptimalPreviewSize(cameraParams.getSupportedPreviewSizes(),
                            DisplayUtils.dpToPx(activity, 90.0F),
                            DisplayUtils.dpToPx(activity, 160.0F));
                } else {
                    videoSize = ViewHelper.chooseOptimalPreviewSize(cameraParams.getSupportedVideoSizes(),
                            DisplayUtils.dpToPx(activity, 90.0F),
                            DisplayUtils.dpToPx(activity, 160.0F));
                }

                if (videoSize != null) {
                    // A square choice is not used; the preview size from setupPreviewSize takes
                    // its place.
                    if (videoSize.width == videoSize.height) {
                        mediaRecorder.setVideoSize(videoWidth, videoHeight);
                    } else {
                        mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
                    }
                } else {
                    mediaRecorder.setVideoSize(videoWidth, videoHeight);
                }
            }

            mediaRecorder.setVideoFrameRate(30);

            // The surface buffer is fixed to the same size as the recording, using the same choice
            // as above.
            if (useFixed720p) {
                surfaceHolder.setFixedSize(1280, 720);
            } else {
                if (videoSize != null) {
                    if (videoSize.width == videoSize.height) {
                        surfaceHolder.setFixedSize(videoWidth, videoHeight);
                    } else {
                        surfaceHolder.setFixedSize(videoSize.width, videoSize.height);
                    }
                } else {
                    surfaceHolder.setFixedSize(videoWidth, videoHeight);
                }
            }

            // The recorder's own limit matches the tick limit, in milliseconds.
            mediaRecorder.setMaxDuration(maxRecordingDuration);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            // Each answer gets a new file in the "audition" directory; this path is what
            // saveAnswerCache stores and what onRestart deletes.
            videoFilePath = ActivityUtils.getDirPath("audition") + "/" + TimeFormatter.generateFileName();
            mediaRecorder.setOutputFile(videoFilePath);
            mediaRecorder.prepare();
            mediaRecorder.start();
            // A new Timer per recording; stopAmplitudeTimer cancels it and the handler chain stops
            // scheduling once it is null.
            audioSampleTimer = new Timer();
            scheduleAmplitudeSampling();
            mainHandler.postDelayed(timeTickRunnable, 1000L);

            if (mProgressBar != null) {
                mProgressBar.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_style_red));
            }

            // The finish button stays disabled and the red progress style stays on for about the
            // first 4 s of each answer.
            new Handler().postDelayed(() -> {
                if (mTvStartStop != null) {
                    mTvStartStop.setEnabled(true);
                    mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.interview_instruction_title_color));
                }
                if (mProgressBar != null) {
                    mProgressBar.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_style));
                }
            }, 3999L);

            // Only a full successful start marks recording and clears the retry state.
            isRecording = true;
            retryCount = 0;
            useFixed720p = false;
        } catch (Exception e) {
            e.printStackTrace();
            // The retry starts from a reset recorder. It recurses, but the recursion is bounded
            // because retryCount grows on every call and stops it at the fourth.
            mediaRecorder.reset();
            startRecording();
        }
    }

    /**
     * Schedules one amplitude reading about 100 ms from now. The handler schedules the next one,
     * so readings repeat until the timer is stopped. A schedule that throws, for example on a
     * cancelled Timer, ends the interview through handleRecordFailure.
     */
    public void scheduleAmplitudeSampling() {
        amplitudeTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (mediaRecorder == null) {
                        return;
                    }
                    // Returns the peak amplitude since the previous call, so each sample covers
                    // the interval since the last reading.
                    double maxAmplitude = mediaRecorder.getMaxAmplitude();
                    try {
                        double decibels = 0.0D;
                        // Amplitudes of 1 or less give 0 dB; 32767 gives about 90.3 dB.
                        double ratio = maxAmplitude / audioLevelConst;
                        if (ratio > 1.0D) {
                            decibels = 20.0D * Math.log10(ratio);
                        }
                        // 90.3 rounds to 90, the integer is 90, and 90 / 10 gives icon level 9;
                        // 57.6 rounds to 58, giving level 5.
                        BigDecimal roundedDecibels = new BigDecimal(decibels).setScale(0, BigDecimal.ROUND_HALF_UP);
                        int wholeDecibels = Integer.parseInt(roundedDecibels.toString());
                        int index = wholeDecibels / 10;
                        Message msg = audioLevelHandler.obtainMessage();
                        msg.arg1 = index;
                        audioLevelHandler.sendMessage(msg);
                        // The unrounded decibel value is stored; these strings are later joined
                        // with commas into formattedAudioLevels.
                        audioLevelList.add(String.valueOf(decibels));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (audioSampleTimer != null) {
            try {
                audioSampleTimer.schedule(amplitudeTask, 100L);
            } catch (Exception e) {
                e.printStackTrace();
                handleRecordFailure();
            }
        }
    }

    /**
     * Stops sampling, ticking and the recorder first, then reports code 2 and shows the network
     * dialog.
     */
    private void handleRecordFailure() {
        resetRecording();
        showNetworkError();
    }

    /**
     * Cancels pending answer ticks without touching the recorder.
     */
    private void removeTimeTick() {
        if (mainHandler != null && timeTickRunnable != null) {
            mainHandler.removeCallbacks(timeTickRunnable);
        }
    }

    /**
     * The back key is consumed, so the interview can be left only through the dialogs that call
     * finish.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 拦截返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * Reports code 6 for the current question when the index is in range, then shows a
     * non-cancelable dialog whose button releases everything and closes the screen.
     */
    private void showPhoneUnsupportedError() {
        exceptionCode = 6;
        if (currentQuestionIndex <= aiVideoList.size() - 1) {
            reportException(aiVideoList.get(currentQuestionIndex).getQuestionId(), exceptionCode);
        }
        if (noticeDialog == null) {
            noticeDialog = new DialogHelper(activity);
        }
        noticeDialog.showMessageDialog("", "您的手机型号无法支持壹面正常使用，请您更换手机重新面试！", -1, false, "知道了", view -> {
            InterviewApplication.appStatus = 0;
            cleanupInterview();
            finish();
        }, "", null);
    }

    /**
     * Setting isAnswerDone stops the answer tick. Resources are released before the dialog
     * appears, and a dialog already showing is not shown again, because several failures can
     * arrive at once.
     */
    private void showNetworkError() {
        isAnswerDone = true;
        exceptionCode = 2;
        if (aiVideoList != null && currentQuestionIndex <= aiVideoList.size() - 1) {
            reportException(aiVideoList.get(currentQuestionIndex).getQuestionId(), exceptionCode);
        }
        if (noticeDialog == null) {
            noticeDialog = new DialogHelper(activity);
        }
        // Releases camera, recorder and player at once, so nothing records while the dialog waits.
        cleanupInterview();
        if (!noticeDialog.isMessageDialogShowing()) {
            noticeDialog.showMessageDialog("", "您的网络已断开，请重新登录继续面试！", -1, false, "知道了", view -> {
                InterviewApplication.appStatus = 0;
                finish();
            }, "", null);
        }
    }

    /**
     * Returning to this screen after it was stopped ends the interview: the player and countdown
     * stop, a dialog says why, and the unfinished answer file is deleted.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        if (mVideoView != null) {
            mVideoView.releasePlayer();
        }
        cancelPrepareCountDown();
        // The message depends on whether a phone call was flagged during the interruption; both
        // buttons release everything and finish.
        if (isPhoneCalling) {
            if (noticeDialog == null) {
                noticeDialog = new DialogHelper(activity);
            }
            noticeDialog.showMessageDialog("", "监测到您的面试因电话呼入而中断，请重新登录继续面试！", -1, false, "知道了", view -> {
                InterviewApplication.appStatus = 0;
                cleanupInterview();
                finish();
            }, "", null);
        } else {
            if (noticeDialog == null) {
                noticeDialog = new DialogHelper(activity);
            }
            noticeDialog.showMessageDialog("", "面试过程中不允许最小化APP，请重新登录继续面试！", -1, false, "知道了", view -> {
                InterviewApplication.appStatus = 0;
                cleanupInterview();
                finish();
            }, "", null);
        }
        if (!TextUtils.isEmpty(videoFilePath)) {
            ActivityUtils.deleteFile(new File(videoFilePath));
        }
    }

    /**
     * Acts only while an interview is in progress. It chooses an exception code, deletes the
     * temporary question video, reports the code, stops recording and releases the camera.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (InterviewApplication.appStatus == 1) {
            if (cameraGranted && audioGranted && internetGranted) {
                canPlayVideo = false;
            }
            // During an answer, code 3 is used if a call was flagged and 1 otherwise; while a
            // question video is playing, code 1 is always used.
            if (!isQuestionPlaying) {
                if (!TextUtils.isEmpty(videoFilePath)) {
                    formattedDuration = mTvRecordStartTime.getText().toString();
                    if (isPhoneCalling) {
                        exceptionCode = 3;
                    } else {
                        exceptionCode = 1;
                    }
                }
            } else {
                exceptionCode = 1;
            }
            try {
                if (!TextUtils.isEmpty(questionVideoPath)) {
                    ActivityUtils.deleteFile(new File(questionVideoPath));
                }
                // The report is skipped when the index has moved past the list.
                if (currentQuestionIndex <= aiVideoList.size() - 1) {
                    reportException(aiVideoList.get(currentQuestionIndex).getQuestionId(), exceptionCode);
                }
                // The recorder must stop before the camera is locked and released below.
                resetRecording();
                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.lock();
                    camera.release();
                    camera = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Registered on the application context with the action filter this screen listens to;
     * onDestroy unregisters it.
     */
    private void registerPhoneReceiver() {
        phoneCallReceiver = new PhoneCallReceiver();
        IntentFilter intentFilter = BroadcastUtil.createActionFilter(InterviewApplication.getInstance(), "com.zenvobex.audition.activities.main.audition.phone");
        InterviewApplication.getInstance().registerReceiver(phoneCallReceiver, intentFilter);
    }

    /**
     * Updates isPhoneCalling from the "is_phone" extra; an intent without extras leaves the flag
     * unchanged.
     */
    class PhoneCallReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            Bundle bundle = intent.getExtras();
            if (bundle != null) {
                isPhoneCalling = intent.getBooleanExtra("is_phone", false);
            }
        }
    }

    /**
     * Stops recording, then releases the camera and the player and drops the recorder reference;
     * errors are only logged.
     */
    private void releaseResources() {
        try {
            resetRecording();
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.lock();
                camera.release();
                camera = null;
            }
            if (mVideoView != null) {
                mVideoView.releasePlayer();
            }
            camera = null;
            mediaRecorder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A tap on the interviewer video while the camera is full screen swaps the two views back.
     */
    @Override
    protected void initCallbacks() {
        mVideoView.setOnPlayVideoListener(view -> {
            if (isSwapped) {
                toggleLayout();
            }
        });
    }


    /**
     * Toggles between small and large preview, handling surface/video layout changes
     */
    private void toggleLayout() {
        // Rapid repeat taps are ignored, so a double tap does not swap twice.
        if (!AppManager.getInstance().isFastClick()) {
            // Camera goes full screen and behind, and the interviewer video moves to a corner
            // above it; the big mic icon shows only once no question video is playing.
            if (isSmallPreview) {
                isSwapped = true;
                toggleSurfaceZOrder(false);
                mVideoView.setOrderOnTop(true);
                DisplayUtils.setFullScreen(activity);
                ViewHelper.setSurfaceSize(surfaceView, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
                ViewHelper.positionVideoCornerAlt(activity, mVideoView);

                if (!isQuestionPlaying) {
                    mIvBigMikeImage.setVisibility(View.VISIBLE);
                } else {
                    mIvBigMikeImage.setVisibility(View.GONE);
                }
                mCenterLayout.setVisibility(View.VISIBLE);

                ViewHelper.layoutFullWidthAbove(activity, mCenterLayout, R.id.rl_bottom_show_problem);
                mRightTopLayout.setVisibility(View.GONE);
                mIvSmallMikeImage.setVisibility(View.GONE);
                isSmallPreview = false;
            } else {
                // Restores the corner camera preview above the video. The small mic icon is shown
                // only when no question video is playing and the index is not at the list size.
                isSwapped = false;
                toggleSurfaceZOrder(true);
                mVideoView.setOrderOnTop(false);
                DisplayUtils.clearFullScreen(activity);
                ViewHelper.setSurfaceLayout(activity, surfaceView, previewWidth, previewHeight, 0, DisplayUtils.dpToPx(activity, 25.0F), DisplayUtils.dpToPx(activity, 10.0F), 0);
                ViewHelper.layoutVideoAbove(activity, mVideoView, R.id.rl_bottom_show_problem);
                mRightTopLayout.setVisibility(View.VISIBLE);
                mCenterLayout.setVisibility(View.GONE);
                if (!isQuestionPlaying) {
                    if (currentQuestionIndex != totalQuestions) {
                        mIvSmallMikeImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIvSmallMikeImage.setVisibility(View.GONE);
                }
                mIvBigMikeImage.setVisibility(View.GONE);
                isSmallPreview = true;
            }
        }
    }


    /**
     * Sends one exception record for a question to the save-interview endpoint: the log id, plus
     * an "ai_video" list holding one entry with the code and empty file fields. The payload is
     * always written to the local log, even when the upload is skipped.
     */
    private void reportException(String questionId, int exceptionCode) {
        Map<String, Object> map = new HashMap<>();
        map.put("logId", logId);
        Map<String, Object> dicModels = new HashMap<>();
        List<Map<String, Object>> list = new ArrayList<>();
        Map<String, Object> module = new HashMap<>();
        module.put("questionId", questionId);
        module.put("filePath", "");
        module.put("bucketName", "example-bucket");
        module.put("dbValue", "");
        module.put("playTime", TimeFormatter.formatPlayTime(""));
        module.put("exceptionCode", exceptionCode);
        list.add(module);
        dicModels.put("ai_video", list);
        map.put("dicModels", dicModels);
        ActivityUtils.writeLog(questionId + "/api/interview/saveusersinterviewdata" + JsonUtils.toJsonMap(map) + "\n");
        WXUserInfoParams wxUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        // Without a cached user id there is no way to sign the request, so only the local log
        // entry is kept.
        if (wxUserInfo == null || TextUtils.isEmpty(wxUserInfo.getOpenid())) {
            return;
        }
        // The same timestamp goes into the signature and the request, so both sides use matching
        // values.
        long timestamp = System.currentTimeMillis();
        String sign = ApiSigner.signRequest(map, true, wxUserInfo.getOpenid(), "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"), "/api/interview/saveusersinterviewdata", "1.0.1", "md5", timestamp);
        RequestUtils.enqueueRequest("/api/interview/saveusersinterviewdata", timestamp + "", sign, AppConstants.SAVE_INTERVIEW_DATA_URL, map, new StringCallback() {
            @Override
            public void onSuccess(Response<String> response) {
            }
        });
    }

    /**
     * Reports the question position; a failed or rejected upload ends the interview through the
     * network dialog.
     */
    private void uploadIndex(UploadIndexParams params) {
        AnswerLocationUploader.getInstance().uploadAnswerLocation(params, new AnswerLocationUploader.UploadCallback() {
            @Override
            public void onError() {
                showNetworkError();
            }

            @Override
            public void onRejected() {
                showNetworkError();
            }
        });
    }

    /**
     * Stores one answer in the local interview cache: the recording path, the joined decibel
     * samples, the duration text and the one-based question number, serialised as JSON in a type-0
     * cache entry for later upload.
     */
    private void saveAnswerCache(String videoFilePath, String audioLevels, String questionId, String duration, int problemId) {
        InterviewCacheModel model = new InterviewCacheModel();
        model.setProblemId(problemId);
        model.setFileNamePath(videoFilePath);
        model.setDbValue(audioLevels);
        model.setLogid(logId);
        model.setQuestionid(questionId);
        LogUtils.debug("InterviewCacheModel()   " + (currentQuestionIndex + 1) + "  questionCount " + problemId + "  " + questionId + "\npath=" + videoFilePath);
        model.setVideoTime(duration);
        UserInterviewCacheBean userInterviewCacheBean = new UserInterviewCacheBean();
        userInterviewCacheBean.setId(null);
        userInterviewCacheBean.setUserWxId(AuditionCacheHelper.getString2(activity, "wx_uid"));
        userInterviewCacheBean.setSecretKey(AuditionCacheHelper.getString2(activity, "interview_code"));
        userInterviewCacheBean.setQuestionId(questionId);
        userInterviewCacheBean.setStringType(0);
        // The whole model goes into one JSON string; the cache entry also holds the question id
        // and user keys for lookup.
        userInterviewCacheBean.setUploadString(JsonUtils.toJson(model));
        InterviewCacheManager.getInstance(InterviewApplication.getInstance()).save(userInterviewCacheBean);
        try {
            ActivityUtils.writeLog("GreenDaoManager(AIVideo)" + JsonUtils.toJson(userInterviewCacheBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Both flags follow the same value, so the camera surface is either above the video view or
     * below it.
     */
    private void toggleSurfaceZOrder(boolean onTop) {
        if (surfaceView != null) {
            surfaceView.setZOrderOnTop(onTop);
            surfaceView.setZOrderMediaOverlay(onTop);
        }
    }

    /**
     * Releases and drops the recorder; later code creates a new one when it needs one.
     */
    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Stops the preview and releases the camera. A RuntimeException from the camera still clears
     * the reference, so no later code uses a released camera.
     */
    private void releaseCamera() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                // Locking before release takes the camera back from the recorder if startRecording
                // left it unlocked.
                camera.lock();
                camera.release();
                camera = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
        }
    }

    /**
     * Cancels the Timer and its pending task; with the timer null the handler chain schedules no
     * further samples.
     */
    private void stopAmplitudeTimer() {
        if (audioSampleTimer != null) {
            audioSampleTimer.cancel();
            audioSampleTimer.purge();
            audioSampleTimer = null;
        }
        if (amplitudeTask != null) {
            amplitudeTask.cancel();
            amplitudeTask = null;
        }
    }

    /**
     * Sampling and ticking stop before the recorder is touched, so no timer task or tick runs
     * against a recorder being stopped. The error and info listeners are cleared before stop, so a
     * failing stop cannot call handleRecordFailure again. MediaRecorder.stop throws a
     * RuntimeException when no valid data was recorded. The catch then releases and drops the
     * recorder, and setupPreview or startRecording creates a new one.
     */
    private void resetRecording() {
        try {
            stopAmplitudeTimer();
            removeTimeTick();
            mIvSmallMikeImage.setImageResource(R.mipmap.xiaoyinxiang);
            mIvBigMikeImage.setImageResource(R.mipmap.shengyin1);
            recordingDurationSeconds = 0;
            useFixed720p = false;  // 重置720p标志
            mTvStartStop.setText(R.string.string_start_answer);
            mTvStartStop.setEnabled(false);
            mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
            mTvRecordStartTime.setText(TimeFormatter.formatMinutes(0));
            mProgressBar.setProgress(0);
            if (audioLevelList != null) {
                audioLevelList.clear();
            }
            if (mediaRecorder != null) {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setPreviewDisplay(null);
                mediaRecorder.stop();
                mediaRecorder.reset();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (mediaRecorder != null) {
                mediaRecorder.release();
            }
            mediaRecorder = null;
        }
        // Takes the camera back from the recorder so it can be used for the next startRecording or
        // released.
        if (camera != null) {
            camera.lock();
        }
        isRecording = false;
    }

    /**
     * The recorder must be stopped first so the answer file is finished before moveToNextQuestion
     * saves its path.
     */
    private void finishRecordAndNext() {
        resetRecording();
        moveToNextQuestion();
    }


    /**
     * Opens the front camera when the preview surface exists and starts the current question; it
     * releases the camera and recorder when the surface goes away.
     */
    private class CameraSurfaceCallback implements SurfaceHolder.Callback {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                // Saved for startRecording, which uses it for the recorder preview and the fixed
                // buffer size.
                surfaceHolder = holder;

                // The interview needs a front camera; without one, every resource is released and
                // the unsupported dialog is shown.
                if (!ViewHelper.hasFrontCamera()) {
                    releaseCamera();
                    releaseRecorder();
                    removeTimeTick();
                    showPhoneUnsupportedError();
                    return;
                }

                // Camera.open can throw when the camera is busy or blocked; the catch below
                // handles that as an unsupported phone.
                camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                if (ViewHelper.hasCameraPermission(camera) && ViewHelper.isCameraAvailable(camera)) {
                    camera.setPreviewDisplay(surfaceHolder);
                    setupPreviewSize();
                    ViewHelper.layoutVideoAbove(activity, mVideoView, R.id.rl_bottom_show_problem);
                    // The first question video starts only after the preview is running, so the
                    // candidate sees the camera before the question.
                    prepareQuestion(aiVideoList.get(currentQuestionIndex).getQuestionId(), aiVideoList.get(currentQuestionIndex).getVideoUrl());

                } else {
                    releaseCamera();
                    releaseRecorder();
                    removeTimeTick();
                    showPhoneUnsupportedError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                    camera = null;
                }
                showPhoneUnsupportedError();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            // Keeps the latest holder after size or format changes.
            surfaceHolder = holder;
        }

        /**
         * The recorder is released before the camera because the camera was handed to it through
         * setCamera during recording; the cleared surface fields also stop later layout calls from
         * using the old view.
         */
        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (isRecording && camera != null) {
                camera.unlock();
            }
            surfaceView = null;
            surfaceHolder = null;
            releaseRecorder();
            releaseCamera();
            removeTimeTick();
        }
    }

    /**
     * Think countdown of 16 s with 1 s ticks; each tick shows the whole seconds left on the
     * button, and the end starts the answer.
     */
    private void startPrepareCountDown() {
        prepareCountDown = new AnswerCountDownTimer(16 * 1000L, 1000L);
        prepareCountDown.setListener(new CountDownListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTvStartStop != null) {
                    // millisUntilFinished of 14700 shows "14s", because integer division rounds
                    // down.
                    mTvStartStop.setText("开始答题（" + millisUntilFinished / 1000L + "s）");
                }
            }

            @Override
            public void onFinish() {
                beginAnswering();
            }
        });
        if (prepareCountDown != null) {
            prepareCountDown.start();
        }
    }

    /**
     * Stops the countdown so its onFinish cannot start recording after answering began or the
     * screen closed.
     */
    private void cancelPrepareCountDown() {
        if (prepareCountDown != null) {
            prepareCountDown.cancel();
            prepareCountDown = null;
        }
    }

    /**
     * Common exit path: it stops the countdown, player and dialog, then releases the camera and
     * recorder through releaseResources.
     */
    private void cleanupInterview() {
        cancelPrepareCountDown();
        if (mVideoView != null) {
            mVideoView.releasePlayer();
        }
        if (noticeDialog != null) {
            noticeDialog.dismissMessageDialog();
        }
        releaseResources();
    }

    /**
     * Unregisters the call receiver from the application context; without this the receiver would
     * remain registered after the screen closes.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        LogUtils.debug("onDestroy()");
        if (phoneCallReceiver != null) {
            InterviewApplication.getInstance().unregisterReceiver(phoneCallReceiver);
        }
    }
}
