/*
 * Runs the AI-video stage of a simulated interview. For each question in the passed list, it plays
 * a decrypted question video, gives a think countdown, then records the front camera and
 * microphone until the user finishes or the time limit runs out. Control goes from initData and
 * initListeners through checkPermissions to setupPreview, whose SurfaceCallback opens the camera
 * and calls prepareQuestion. The end of the question video starts startCountdown, and either the
 * countdown or the button calls beginAnswering and startRecording. finishAnswer resets the
 * recording and nextQuestion moves on or hands off to the next module through cached indices.
 * Pausing, restarting, losing the network or a camera failure all lead to resetRecordingState or
 * releaseCamera and to a dialog that finishes the activity.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview.aivideo;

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
import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.simulate.interview.SimulateBeforeActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.success.AnswerIndexUploader;
import com.zenvobex.audition.activities.main.interview.simulate.interview.success.SimulateDataCheckActivity;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.BroadcastUtil;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.StringHelper;
import com.zenvobex.audition.util.ViewHelper;
import com.zenvobex.audition.util.ViewUtils;
import com.zenvobex.audition.model.UploadIndexParams;
import com.zenvobex.audition.model.simulate.SimulateInterviewDto;
import com.zenvobex.audition.model.simulate.SimulateModuleOrderDto;
import com.zenvobex.audition.ui.dialog.PermissionDialogBuilder;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import app.ui.BaseAppCompatActivity;
import app.ui.util.DisplayUtils;
import app.ui.util.TimeFormatter;
import app.lib.core.util.file.ActivityUtils;
import app.lib.core.util.log.LogUtils;
import app.core.base.util.countdown.AnswerCountDownTimer;
import app.core.base.util.countdown.CountDownListener;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import me.jessyan.autosize.internal.CancelAdapt;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

public class SimulateAIVideoActivity
        extends BaseAppCompatActivity
        implements EasyPermissions.PermissionCallbacks, CancelAdapt {

    /**
     * Key of the parcelable question list in the launch Intent; start writes it and initData reads
     * it back.
     */
    private static final String EXTRA_VIDEO_DATA_LIST = "video_data_list";
    /**
     * Request code passed to EasyPermissions when the permission dialog asks for all required
     * permissions at once.
     */
    private static final int REQUEST_CODE_PERMISSIONS = 100;
    /**
     * Converts the per-question getTimeLong minutes into milliseconds; for example 3 minutes gives
     * 180000 ms, so the progress bar max becomes 180 seconds.
     */
    private static final int MS_PER_MINUTE = 60000;
    private static final SparseIntArray ORIENTATION_MAP = new SparseIntArray();
    static {
        ORIENTATION_MAP.append(0, 90);
        ORIENTATION_MAP.append(1, 0);
        ORIENTATION_MAP.append(2, 270);
        ORIENTATION_MAP.append(3, 180);
    }

    /**
     * Volume indicator shown next to the small corner preview; amplitudeHandler updates it only
     * while the corner layout is the visible one.
     */
    @BindView(R.id.iv_small_trumpet)
    AppCompatImageView mIvSmallMikeImage;
    /**
     * Volume indicator shown when the camera fills the screen inside mCenterLayout.
     */
    @BindView(R.id.iv_big_trumpet)
    AppCompatImageView mIvBigMikeImage;
    /**
     * One button with two roles: before answering it starts the answer early, and while answering
     * it finishes it. onStopRecordListener picks the role from isAnswering.
     */
    @BindView(R.id.tv_reply_ends)
    AppCompatTextView mTvStartStop;
    /**
     * Corner container of the small camera preview; its visibility, together with mCenterLayout,
     * tells amplitudeHandler which icon to update.
     */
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
    /**
     * Counts recorded seconds; its max is the question's time limit in seconds.
     */
    @BindView(R.id.progress_bar_schedule)
    ProgressBar mProgressBar = null;
    @BindView(R.id.tv_problem_number)
    AppCompatTextView mTxtProblemNumber = null;
    @BindView(R.id.tv_problem_title)
    AppCompatTextView mTxtProblemTitle = null;
    @BindView(R.id.tv_specific_issues)
    AppCompatTextView mTxtSpecificIssues = null;
    @BindView(R.id.rl_container)
    RelativeLayout frameContainer = null;
    /**
     * Plays the current question video and, after it ends, the looping idle interviewer clip.
     */
    @BindView(R.id.video_view_interview)
    PlayVideoView mVideoView = null;
    @BindView(R.id.iv_enterprise_image)
    AppCompatImageView mIvEnterpriseImage = null;

    private SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    /**
     * Recording size picked in startRecording from the supported video sizes, or from the preview
     * sizes when the camera reports no video sizes.
     */
    private Camera.Size videoSize;
    /**
     * Cached by configureCamera; startRecording fetches the parameters again only if this is still
     * null.
     */
    private Camera.Parameters cameraParameters = null;
    private MediaRecorder mediaRecorder;
    /**
     * Time limit of the current question. It is used for the progress max, for
     * MediaRecorder.setMaxDuration and for the stop check in progressRunnable.
     */
    private int maxRecordDurationMs = 0;
    /**
     * Pixel size of 90 by 160 dp computed once in setupPreview and reused each time the layout
     * returns to the small corner preview.
     */
    private int smallSurfaceWidth = 0;
    private int smallSurfaceHeight = 0;
    /**
     * Seconds recorded so far; progressRunnable increments it and resetRecordingState sets it back
     * to 0.
     */
    private int elapsedSeconds = 0;
    /**
     * Set only after mediaRecorder.start succeeds, so the finish button does nothing while this is
     * false.
     */
    private boolean isRecording = false;
    private Camera camera = null;
    /**
     * Tells toggleLayout which layout to switch away from and tells beginAnswering which volume
     * icon to reveal.
     */
    private boolean isSmallPreviewShown = true;
    /**
     * dB samples are appended from the Timer thread and joined into a string on the main thread,
     * so this list is read and written from two threads.
     */
    private CopyOnWriteArrayList<String> amplitudeSamples = new CopyOnWriteArrayList<>();
    /**
     * Created for each recording in startRecording. Once cancelTimers sets it to null,
     * startAmplitudeSampling stops scheduling, which ends the sampling loop.
     */
    private Timer recordTimer = null;
    private TimerTask amplitudeTimerTask = null;
    /**
     * Handler created with the activity, which drives progressRunnable once per second.
     */
    private Handler progressHandler = new Handler();
    private DialogHelper alertDialogHelper = null;
    private PermissionDialogBuilder permissionDialog = null;
    /**
     * The three permission flags must all be true before setupPreview does anything.
     */
    private boolean hasCameraPermission;
    private boolean hasAudioPermission;
    private boolean hasInternetPermission;
    /**
     * onPermissionsGranted compares the number of granted permissions with this array's length of
     * three.
     */
    private String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.INTERNET};
    private int previewWidth;
    private int previewHeight;
    /**
     * Divisor for getMaxAmplitude; with 1 the ratio equals the raw amplitude, so an amplitude of
     * 1000 gives 20 × log10(1000) = 60 dB.
     */
    private int maxAmplitude = 1;
    /**
     * Zero-based index of the question shown, which can start from a saved continuation point.
     */
    private int currentIndex = 0;
    private int totalQuestions = 0;
    /**
     * True while the question video plays; it blocks the layout toggle and keeps the volume icons
     * hidden.
     */
    private boolean isQuestionPlaying = true;
    /**
     * Filled just before finishAnswer, because resetRecordingState then clears the sample list and
     * the elapsed-time text.
     */
    private String recordedAmplitudes = "";
    private String recordedTimeText;
    /**
     * Zero-based resume position derived from the cached one-based continuation index.
     */
    private int savedIndex = 0;
    /**
     * Path of the decrypted temporary question file, or the URI of the built-in idle clip; onPause
     * deletes the file it names.
     */
    private String questionVideoUrl = "";
    /**
     * Set by PhoneStateReceiver; it picks the dialog text in onRestart and the stopReason in
     * onPause.
     */
    private boolean isPhoneCallIncoming = false;
    private PhoneStateReceiver phoneStateReceiver = null;
    /**
     * Cleared in onPause so that prepareQuestion and the idle-loop listener no longer set a video
     * path.
     */
    private boolean canPlayVideo = true;
    private ArrayList<SimulateModuleOrderDto.AiVideoBean> aiVideoBeans = null;
    private boolean isAnswering = false;
    /**
     * Output file of the current recording. prepareQuestion clears it for each new question, and
     * finishAnswer and onRestart delete the file.
     */
    private String videoFilePath = "";
    @SuppressLint("HandlerLeak")
    private Handler amplitudeHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            int volumeLevel = msg.arg1;

            // Clamps the level to 0–9 so it can index the sound image arrays.
            if (volumeLevel < 0) {
                volumeLevel = 0;
            } else if (volumeLevel > 9) {
                volumeLevel = 9;
            }

            // Only one of the two icons changes, chosen by which container is visible; if both or
            // neither are visible, no icon is updated.
            if (mCenterLayout.getVisibility() == View.VISIBLE && mRightTopLayout.getVisibility() == View.GONE) {
                mIvBigMikeImage.setImageResource(AppConstants.SOUND_IMAGES[volumeLevel]);
            }

            if (mRightTopLayout.getVisibility() == View.VISIBLE && mCenterLayout.getVisibility() == View.GONE) {
                mIvSmallMikeImage.setImageResource(AppConstants.IMPRESSION_IMAGES[volumeLevel]);
            }

            // Each sample is a one-shot task, so the next one is scheduled here, about 100 ms
            // after the last was handled.
            startAmplitudeSampling();
        }
    };
    // Runnable 每秒更新一次，达到定时器效果
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds++;
            mProgressBar.setProgress(elapsedSeconds);
            mTvRecordStartTime.setText(TimeFormatter.formatSeconds(elapsedSeconds));
            // Stop check: a 2-minute question gives 120000 ms, so recording ends when
            // elapsedSeconds reaches 120. It then finishes normally if the network is up and
            // aborts with the network dialog if not.
            if (elapsedSeconds >= maxRecordDurationMs / 1000) {
                progressHandler.removeCallbacks(progressRunnable);
                if (NetworkUtils.isNetworkConnected()) {
                    // Captured before finishAnswer clears both the samples and the time label.
                    recordedAmplitudes = StringHelper.join(",", amplitudeSamples);
                    recordedTimeText = mTvRecordStartTime.getText().toString();
                    finishAnswer();
                    return;
                } else {
                    abortRecording();
                    return;
                }
            }
            progressHandler.postDelayed(this, 1000);
        }
    };
    /**
     * Set to 1 or 3 by onPause, to 2 by the network dialog and to 6 by the unsupported-phone
     * dialog.
     */
    private int stopReason = -1;
    /**
     * Any recorder error tears the recording down and ends the interview through the network
     * dialog.
     */
    private MediaRecorder.OnErrorListener recorderErrorListener = (mediaRecorder, what, extra) -> abortRecording();
    private boolean isCameraFullScreen = false;
    private AnswerCountDownTimer answerCountdown = null;


    // 启动方法
    public static void start(Activity activity, ArrayList<SimulateModuleOrderDto.AiVideoBean> aiVideoBeans) {
        Intent intent = new Intent(activity, SimulateAIVideoActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_VIDEO_DATA_LIST, aiVideoBeans);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * Switches layouts only once answering has begun, the question video has ended and the camera
     * is not already full screen; the reverse switch comes from the video view's listener.
     */
    @OnClick(R.id.rl_small_surface_view)
    void surFaceClickListener(View view) {
        if (view.getId() == R.id.rl_small_surface_view && !isCameraFullScreen && isAnswering && !isQuestionPlaying) {
            LogUtils.debug("SurfaceView on click!");
            toggleLayout();
        }
    }

    /**
     * isFastClick filters double taps. While answering and online, the tap finishes only if
     * recording actually started; offline, it aborts. Before answering, it starts the answer early
     * and skips the rest of the countdown.
     */
    @OnClick(R.id.tv_reply_ends)
    void onStopRecordListener() {
        if (!AppManager.getInstance().isFastClick()) {
            if (isAnswering) {
                if (NetworkUtils.isNetworkConnected()) {
                    if (isRecording) {
                        recordedAmplitudes = StringHelper.join(",", amplitudeSamples);
                        recordedTimeText = mTvRecordStartTime.getText().toString();
                        finishAnswer();
                    }
                } else {
                    abortRecording();
                }
            } else {
                beginAnswering();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void beginAnswering() {
        cancelCountdown();
        String problemTitle = "您有" + aiVideoBeans.get(currentIndex).getTimeLong() + "分钟的回答时间，请充分回答问题";
        if (mTxtProblemTitle != null) {
            mTxtProblemTitle.setText("/" + totalQuestions + "   " + problemTitle);
        }

        if (mIvSmallMikeImage != null && mIvBigMikeImage != null) {
            if (isSmallPreviewShown) {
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

        // Set before startRecording, so even if recording does not start the button now acts as
        // the finish button.
        isAnswering = true;
        startRecording();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_news_start_interview;
    }

    @Override
    protected void initData() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        aiVideoBeans = getIntent().getParcelableArrayListExtra(EXTRA_VIDEO_DATA_LIST);

        SimulateInterviewDto continueInterviewDto = AuditionCacheHelper.getSimulateContinueInterview(activity);

        if (continueInterviewDto != null && continueInterviewDto.getIndex() > 0) {
            savedIndex = continueInterviewDto.getIndex() - 1;
        }

        if (savedIndex > 0) {
            currentIndex = savedIndex;
        }
    }

    @Override
    protected void initListeners() {
        surfaceView = findViewById(R.id.surface_view_interview);

        if (aiVideoBeans == null || aiVideoBeans.size() == 0) {
            showNetworkErrorDialog();
            return;
        }

        totalQuestions = aiVideoBeans.size();
        ViewUtils.setInvisible(mIvEnterpriseImage);

        if (savedIndex == 0 || savedIndex == -1) {
            currentIndex = 0;
        }

        mTxtProblemNumber.setText(String.valueOf(currentIndex + 1));
        mTvStartStop.setText(R.string.string_start_answer);
        mTvStartStop.setEnabled(false);
        mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
        showQuestion(currentIndex);

        if (!NetworkUtils.isNetworkConnected()) {
            showNetworkErrorDialog();
            return;
        }

        registerPhoneReceiver();
        checkPermissions();
    }

    /**
     * Does nothing unless all three permissions are held. It sets up the small corner layout and
     * the time limit, then adds SurfaceCallback. The camera is opened later in surfaceCreated, not
     * here. Any exception releases the camera and shows the unsupported-phone dialog.
     */
    private void setupPreview() {
        if (hasCameraPermission && hasAudioPermission && hasInternetPermission) {
            try {
                ViewUtils.setVisible(mRightTopLayout);
                isCameraFullScreen = false;
                setSurfaceOnTop(true);
                alertDialogHelper = new DialogHelper(activity);
                // 90 by 160 dp gives a 9:16 portrait box for the corner preview.
                smallSurfaceWidth = DisplayUtils.dpToPx(activity, 90.0F);
                smallSurfaceHeight = DisplayUtils.dpToPx(activity, 160.0F);
                ViewHelper.setSurfaceLayout(
                        activity,
                        surfaceView,
                        smallSurfaceWidth,
                        smallSurfaceHeight,
                        0,
                        DisplayUtils.dpToPx(activity, 25.0F),
                        DisplayUtils.dpToPx(activity, 10.0F),
                        0);
                ViewHelper.setRelativeLayoutParams(
                        activity,
                        mRightTopLayout,
                        smallSurfaceWidth,
                        smallSurfaceHeight,
                        0,
                        DisplayUtils.dpToPx(activity, 25.0F),
                        DisplayUtils.dpToPx(activity, 10.0F),
                        0);
                ViewUtils.setGone(mCenterLayout, mIvSmallMikeImage);

                if (amplitudeSamples != null) {
                    amplitudeSamples.clear();
                }

                maxRecordDurationMs = aiVideoBeans.get(currentIndex).getTimeLong() * MS_PER_MINUTE;
                mTvRecordTotalTime.setText(TimeFormatter.formatMinutes(aiVideoBeans.get(currentIndex).getTimeLong()));
                mProgressBar.setMax(maxRecordDurationMs / 1000);
                SurfaceHolder holder = surfaceView.getHolder();
                holder.setFormat(PixelFormat.TRANSPARENT);
                holder.setKeepScreenOn(true);
                // The callback added here is what opens the camera and loads the first question
                // once the surface exists.
                holder.addCallback(new SurfaceCallback());
                // The recorder is created once and reused across questions; resetRecordingState
                // resets it rather than releasing it when stop succeeds.
                if (mediaRecorder == null) {
                    mediaRecorder = new MediaRecorder();
                }

                mediaRecorder.setOnErrorListener(recorderErrorListener);
            } catch (Exception e) {
                e.printStackTrace();

                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                    camera = null;
                }

                showUnsupportedPhoneDialog();
            }
        }
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (perms.size() > 0 && perms.size() == requiredPermissions.length) {
            //权限授予成功
            hasCameraPermission = true;
            hasAudioPermission = true;
            hasInternetPermission = true;
            setupPreview();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.show("用户拒绝,授权失败");

        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //如拒绝，则弹出设置界面
            new AppSettingsDialog.Builder(this)
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build()
                    .show();

        } else if (!EasyPermissions.hasPermissions(this, requiredPermissions)) {

            //如权限取消，则直接关闭页面
            finish();
        }
    }

    /**
     * 运行时权限处理：动态权限申请结果处理
     *
     * @param requestCode  请求权限的请求码
     * @param permissions  请求的权限名称数组
     * @param grantResults 授予权限的结果数组
     */

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Passing the result to EasyPermissions is what triggers onPermissionsGranted or
        // onPermissionsDenied.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * 检查设备是否存在相机、录音和网络权限
     */
    private void checkPermissions() {
        hasCameraPermission = EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA});
        hasAudioPermission = EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO});
        hasInternetPermission = EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.INTERNET});

        if (hasCameraPermission && hasAudioPermission && hasInternetPermission) {
            setupPreview();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * 显示权限申请提示弹框
     */
    private void showPermissionDialog() {
        try {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialogBuilder(activity);
            }
            permissionDialog.create()
                    .setCameraPermission(hasCameraPermission)
                    .setMicrophonePermission(hasAudioPermission)
                    .setInternetPermission(hasInternetPermission)
                    .setCancelable(false)
                    .setCloseClickListener(view -> {
                        permissionDialog.dismiss();
                        finish();
                    })
                    .setOpenAllClickListener(view -> EasyPermissions.requestPermissions(
                            activity, "壹面需要获取您的拍照、录像、录音等权限", REQUEST_CODE_PERMISSIONS, requiredPermissions)).show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * 循环播放内置资源视频
     */
    private void playDefaultVideo() {
        questionVideoUrl = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_a_idle;
        mVideoView.setListener(() -> {
            if (currentIndex <= totalQuestions && mVideoView != null && canPlayVideo && !TextUtils.isEmpty(questionVideoUrl)) {
                mVideoView.setVideoPath(questionVideoUrl);
            }
        });
        mVideoView.setVideoPath(questionVideoUrl);
    }

    /**
     * 加载问题视频
     */
    @SuppressLint("SetTextI18n")
    private void prepareQuestion(String id, String videoUrl) {
        if (canPlayVideo && mVideoView != null) {
            if (NetworkUtils.isNetworkConnected()) {
                mTvStartStop.setText(R.string.string_start_answer);
                mTvStartStop.setEnabled(false);
                mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
                mIvBigMikeImage.setVisibility(View.GONE);
                mIvSmallMikeImage.setVisibility(View.GONE);
                // Marks a question as loaded; onPause acts only while this is 1, and nextQuestion
                // and every closing dialog set it back to 0.
                InterviewApplication.appStatus = 1;

                String fileDir = ActivityUtils.getDirPath("InterviewSimulate");
                String questionTempFile = fileDir + "/" + id + "_temp.mp4";
                questionVideoUrl = AuditionCacheHelper.decryptFile(videoUrl, questionTempFile);

                if (questionVideoUrl != null && !TextUtils.isEmpty(questionVideoUrl)) {
                    mVideoView.setVideoPath(questionVideoUrl);
                    videoFilePath = "";
                    // The server receives the one-based position, so the first question is
                    // reported as 1.
                    uploadIndex(new UploadIndexParams(aiVideoBeans.get(currentIndex).getQuestionId(), currentIndex + 1, "ai_video"));
                    canPlayVideo = true;
                    isQuestionPlaying = true;
                    mVideoView.setListener(() -> {
                        // The decrypted copy exists only while it plays and is removed as soon as
                        // playback ends.
                        ActivityUtils.deleteFile(new File(questionVideoUrl));
                        runOnUiThread(() -> {
                            mVideoView.stopIfPlaying();
                            playDefaultVideo();
                        });

                        // After a 500 ms delay the question counts as over: the layout toggle is
                        // allowed again and the countdown starts.
                        new Handler().postDelayed(() -> {
                            if (currentIndex <= totalQuestions) {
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

                            startCountdown();
                        }, 500);
                    });
                }
            } else {
                showNetworkErrorDialog();
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void showQuestion(int index) {
        String problemTitle = "您有15秒思考时间，可点击‘开始答题’提前作答。";
        mTxtProblemTitle.setText("/" + totalQuestions + "   " + problemTitle);
        mTxtSpecificIssues.setText(aiVideoBeans.get(index).getQuestionTitle());
        maxRecordDurationMs = aiVideoBeans.get(index).getTimeLong() * MS_PER_MINUTE;
        mTvRecordTotalTime.setText(TimeFormatter.formatMinutes(aiVideoBeans.get(index).getTimeLong()));
        mProgressBar.setMax(maxRecordDurationMs / 1000);
    }

    /**
     * Saves a continuation entry pointing at the given module with index 1. The next activity's
     * initData turns that into savedIndex 0, so it starts at that module's first question. An
     * index past the module list saves nothing.
     */
    private void saveModuleIndex(int index) {
        List<SimulateModuleOrderDto> moduleOrderDtoList = AuditionCacheHelper.getSimulateModuleList(activity);

        if (moduleOrderDtoList != null && moduleOrderDtoList.size() > 0) {
            if (index < moduleOrderDtoList.size()) {
                SimulateInterviewDto continueInterviewDto = new SimulateInterviewDto();
                continueInterviewDto.setModuleCode(moduleOrderDtoList.get(index).getModuleCode());
                LogUtils.debug("index()\n" + index + "\n" + moduleOrderDtoList.get(index).getModuleCode());
                continueInterviewDto.setIndex(1);
                AuditionCacheHelper.saveSimulateContinueInterview(activity, continueInterviewDto);
            }
        }
    }

    @SuppressLint("SetTextI18n")
    private void nextQuestion() {
        currentIndex++;

        if (currentIndex >= totalQuestions) {
            int index = AuditionCacheHelper.getInt2(activity, "simulate_module_data_list_index");
            AuditionCacheHelper.setInt(activity, "simulate_module_data_list_index", index + 1);
            InterviewApplication.appStatus = 0;
            int moduleTotal = AuditionCacheHelper.getInt2(activity, "simulate_module_all_dto");
            int newIndex = AuditionCacheHelper.getInt2(activity, "simulate_module_data_list_index");
            LogUtils.debug("index==" + newIndex);

            if (moduleTotal == newIndex) {
                startActivity(new Intent(activity, SimulateDataCheckActivity.class));
                finish();
                return;
            } else {
                if (newIndex < moduleTotal) {
                    saveModuleIndex(newIndex);
                    SimulateBeforeActivity.start(activity);
                    finish();
                    return;
                }
            }
            // Reached only when the new module index is above the module total; the activity just
            // closes.
            finish();
            return;
        } else {
            // Restores the small corner layout whatever layout was showing, and clears isAnswering
            // so the button means "start" again.
            setSurfaceOnTop(true);
            mVideoView.setOrderOnTop(false);
            ViewUtils.setGone(mCenterLayout, mIvBigMikeImage);
            ViewUtils.setVisible(mRightTopLayout, mIvSmallMikeImage);
            DisplayUtils.clearFullScreen(activity);
            frameContainer.setBackgroundColor(DisplayUtils.getColorValue(activity, R.color.color_select));
            ImmersionBar.with(activity).init();
            ViewHelper.setSurfaceLayout(
                    activity,
                    surfaceView,
                    smallSurfaceWidth,
                    smallSurfaceHeight,
                    0,
                    DisplayUtils.dpToPx(activity, 25.0F),
                    DisplayUtils.dpToPx(activity, 10.0F),
                    0);
            ViewHelper.layoutVideoAbove(activity, mVideoView, R.id.rl_bottom_show_problem);
            isSmallPreviewShown = true;
            isAnswering = false;
            isCameraFullScreen = false;
        }

        mTxtProblemNumber.setText(String.valueOf(currentIndex + 1));
        showQuestion(currentIndex);
        prepareQuestion(aiVideoBeans.get(currentIndex).getQuestionId(),aiVideoBeans.get(currentIndex).getVideoUrl());
    }

    /**
     * 配置相机预览参数
     */
    private void configureCamera() {
        try {
            cameraParameters = camera.getParameters();
            List<Camera.Size> sizeList = cameraParameters.getSupportedPreviewSizes();
            Camera.Size previewSize = ViewHelper.chooseOptimalPreviewSize(sizeList, DisplayUtils.dpToPx(activity, 90.0F), DisplayUtils.dpToPx(activity, 160.0F));
            cameraParameters.setPreviewSize(previewSize.width, previewSize.height);
            this.previewWidth = previewSize.width;
            this.previewHeight = previewSize.height;
            camera.setParameters(cameraParameters);
            camera.startPreview();
            camera.setDisplayOrientation(90);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Counts startRecording attempts since the last success. The second attempt switches to 1280
     * by 720, the third keeps it, and a fourth shows the unsupported-phone dialog instead.
     */
    private int cameraRetryCount = 0;
    private boolean useHdSize = false;

    /**
     * Follows the order MediaRecorder requires: unlock and attach the camera, then set sources,
     * output format, encoders, size, frame rate, preview surface and output file, then prepare and
     * start. Setting these out of order makes the recorder throw.
     */
    private void startRecording() {
        cameraRetryCount++;

        if (cameraRetryCount == 2) {
            useHdSize = true;
        } else if (cameraRetryCount > 3) {
            showUnsupportedPhoneDialog();
            return;
        }

        try {
            if (camera == null) {
                return;
            }

            if (mediaRecorder == null) {
                mediaRecorder = new MediaRecorder();
            }

            // MediaRecorder can use the camera only while it is unlocked; resetRecordingState
            // locks it again afterwards.
            camera.unlock();
            mediaRecorder.setCamera(camera);
            // 定义媒体源
            mediaRecorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            // 定义输出格式
            mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            // 音频编码格式
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            // 视频编码格式
            mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
            // 比特率（码率）
            mediaRecorder.setVideoEncodingBitRate(1 * 1024 * 1024);

            // Tells players to rotate the output 270 degrees so the portrait front-camera footage
            // plays upright.
            mediaRecorder.setOrientationHint(270);

            if (useHdSize) {
                mediaRecorder.setVideoSize(1280, 720);
            } else {
                /**视频宽高*/
                if (cameraParameters == null) {
                    cameraParameters = camera.getParameters();
                }

                if (cameraParameters.getSupportedVideoSizes() == null) {
                    videoSize = ViewHelper.chooseOptimalPreviewSize(cameraParameters.getSupportedPreviewSizes(), DisplayUtils.dpToPx(activity, 90.0F), DisplayUtils.dpToPx(activity, 160.0F));
                } else {
                    videoSize = ViewHelper.chooseOptimalPreviewSize(cameraParameters.getSupportedVideoSizes(), DisplayUtils.dpToPx(activity, 90.0F), DisplayUtils.dpToPx(activity, 160.0F));
                }

                if (videoSize != null) {
                    // A square supported size is not used; the preview size is recorded instead.
                    if (videoSize.width == videoSize.height) {
                        mediaRecorder.setVideoSize(previewWidth, previewHeight);
                        LogUtils.debug("previewWidth=" + previewWidth + "previewHeight=" + previewHeight);
                    } else {
                        mediaRecorder.setVideoSize(videoSize.width, videoSize.height);
                        LogUtils.debug("videoSize.width=" + videoSize.width + "videoSize.height=" + videoSize.height);
                    }
                } else {
                    mediaRecorder.setVideoSize(previewWidth, previewHeight);
                }
            }

            // 每秒录制30帧
            mediaRecorder.setVideoFrameRate(30);

            // Keeps the preview surface buffer the same size as the recording.
            if (useHdSize) {
                surfaceHolder.setFixedSize(1280, 720);
            } else {
                if (videoSize != null) {
                    if (videoSize.width == videoSize.height) {
                        surfaceHolder.setFixedSize(previewWidth, previewHeight);
                        LogUtils.debug("previewWidth=" + previewWidth + "previewHeight=" + previewHeight);
                    } else {
                        surfaceHolder.setFixedSize(videoSize.width, videoSize.height);
                        LogUtils.debug("videoSize.width=" + videoSize.width + "videoSize.height=" + videoSize.height);
                    }
                } else {
                    surfaceHolder.setFixedSize(previewWidth, previewHeight);
                }
            }

            // The recorder also limits the duration itself, in addition to progressRunnable's
            // check.
            mediaRecorder.setMaxDuration(maxRecordDurationMs);
            mediaRecorder.setPreviewDisplay(surfaceHolder.getSurface());
            videoFilePath = ActivityUtils.getStoragePath();

            // With no storage path, nothing is prepared or started and isRecording stays false, so
            // the answer cannot be finished from the button.
            if (videoFilePath != null) {
                File fileDirectory = new File(videoFilePath + "/SimulateVideoCache");

                if (!fileDirectory.exists()) {
                    fileDirectory.mkdir();
                }

                videoFilePath = fileDirectory + "/" + TimeFormatter.newFileName();
                mediaRecorder.setOutputFile(videoFilePath);

                mediaRecorder.prepare();
                mediaRecorder.start();
                // A fresh Timer for each recording, because a cancelled Timer cannot schedule
                // again.
                recordTimer = new Timer();
                startAmplitudeSampling();
                progressHandler.postDelayed(progressRunnable, 1000);

                if (mProgressBar != null) {
                    mProgressBar.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_style_red));
                }

                // For about four seconds after recording starts, the finish button stays disabled
                // and the progress bar uses the red drawable; then both switch to their normal
                // look.
                new Handler().postDelayed(() -> {
                    if (mTvStartStop != null) {
                        mTvStartStop.setEnabled(true);
                        mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.interview_instruction_title_color));
                    } else {
                        showNetworkErrorDialog();
                    }

                    if (mProgressBar != null) {
                        mProgressBar.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_style));
                    } else {
                        showNetworkErrorDialog();
                    }
                }, 3999);

                // Success resets the retry counter and the HD fallback for the next question.
                isRecording = true;
                cameraRetryCount = 0;
                useHdSize = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure in the steps above retries by recursion, from a reset recorder. The
            // counter limits this to four calls.
            mediaRecorder.reset();
            startRecording();
        }
    }

    /**
     * 开启音频采样
     */
    public void startAmplitudeSampling() {
        amplitudeTimerTask = new TimerTask() {
            @Override
            public void run() {
                double volumeRatio;

                try {
                    if (mediaRecorder == null) {
                        return;
                    }

                    volumeRatio = mediaRecorder.getMaxAmplitude();
                    volumeRatio /= maxAmplitude;

                    try {
                        double db = 0; // 分贝值
                        // 此处volumeRatio = 声压/参考压力
                        if (volumeRatio > 1) {
                            db = 20 * Math.log10(volumeRatio);
                        }

                        BigDecimal bigDecimal = new BigDecimal(db);
                        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
                        // Integer division by 10 maps each 10 dB band to one icon level.
                        int volumeLevel = Integer.parseInt(bigDecimal.toString()) / 10;
                        Message message = amplitudeHandler.obtainMessage();
                        message.arg1 = volumeLevel;
                        amplitudeHandler.sendMessage(message);
                        amplitudeSamples.add(String.valueOf(db));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // Scheduling on a cancelled Timer throws IllegalStateException, and that case ends the
        // recording through abortRecording.
        if (recordTimer != null) {
            try {
                recordTimer.schedule(amplitudeTimerTask, 100);
            } catch (Exception e) {
                e.printStackTrace();
                abortRecording();
            }
        }
    }

    /**
     * Used for recorder errors, missing network and failed scheduling; each of these ends the
     * interview.
     */
    private void abortRecording() {
        resetRecordingState();
        showNetworkErrorDialog();
    }

    private void removeProgressCallbacks() {
        if (progressHandler != null && progressRunnable != null) {
            progressHandler.removeCallbacks(progressRunnable);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key's press-down events are consumed, so back cannot leave the interview.
        return keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN || super.onKeyDown(keyCode, event);
    }

    private void showUnsupportedPhoneDialog() {
        stopReason = 6;

        if (alertDialogHelper == null) {
            alertDialogHelper = new DialogHelper(activity);
        }

        alertDialogHelper.showMessageDialog("", "您的手机型号无法支持壹面正常使用，请您更换手机重新面试！", -1, false, "知道了", view -> {
            InterviewApplication.appStatus = 0;
            releaseCamera();
            finish();
        }, "", null);
    }

    /**
     * Sets stopReason 2 and releases the camera and player first, so recording and playback stop
     * before the dialog appears.
     */
    private void showNetworkErrorDialog() {
        stopReason = 2;

        if (alertDialogHelper == null) {
            alertDialogHelper = new DialogHelper(activity);
        }

        releaseCamera();

        // Checks isMessageDialogShowing so repeated network failures do not stack dialogs. The camera is
        // released either way.
        if (!alertDialogHelper.isMessageDialogShowing()) {
            alertDialogHelper.showMessageDialog("", "您的网络已断开，请重新登录继续面试！", -1, false, "知道了", view -> {
                InterviewApplication.appStatus = 0;
                finish();
            }, "", null);
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();

        if (mVideoView != null) {
            mVideoView.releasePlayer();
        }

        cancelCountdown();

        if (isPhoneCallIncoming) {
            if (alertDialogHelper == null) {
                alertDialogHelper = new DialogHelper(activity);
            }

            alertDialogHelper.showMessageDialog("", "监测到您的面试因电话呼入而中断，请重新登录继续面试！", -1, false, "知道了", view -> {
                InterviewApplication.appStatus = 0;
                releaseCamera();
                finish();
            }, "", null);
        } else {
            if (alertDialogHelper == null) {
                alertDialogHelper = new DialogHelper(activity);
            }

            alertDialogHelper.showMessageDialog("", "面试过程中不允许最小化APP，请重新登录继续面试！", -1, false, "知道了", view -> {
                InterviewApplication.appStatus = 0;
                releaseCamera();
                finish();
            }, "", null);
        }

        if (!TextUtils.isEmpty(videoFilePath)) {
            ActivityUtils.deleteFile(new File(videoFilePath));
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (InterviewApplication.appStatus == 1) {
            if (hasCameraPermission && hasAudioPermission && hasInternetPermission) {
                // Prevents the idle-loop listener and prepareQuestion from starting playback again
                // while the activity is in the background.
                canPlayVideo = false;
            }

            // A phone call marks stopReason 3 only once the question video is over and a recording
            // path exists. It is 1 otherwise, but after the question video with no path yet it stays
            // as it was.
            if (!isQuestionPlaying) {
                if (!TextUtils.isEmpty(videoFilePath)) {
                    recordedTimeText = mTvRecordStartTime.getText().toString();

                    if (isPhoneCallIncoming) {
                        stopReason = 3;
                    } else {
                        stopReason = 1;
                    }
                }
            } else {
                stopReason = 1;
            }

            try {
                if (!TextUtils.isEmpty(questionVideoUrl)) {
                    ActivityUtils.deleteFile(new File(questionVideoUrl));
                }

                resetRecordingState();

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

    private void registerPhoneReceiver() {
        // Listens for the app's own phone-state broadcast; onDestroy unregisters it only if it was
        // registered.
        phoneStateReceiver = new PhoneStateReceiver();
        IntentFilter intentFilter = BroadcastUtil.createActionFilter(activity, "com.zenvobex.audition.activities.main.audition.phone");
        activity.registerReceiver(phoneStateReceiver, intentFilter);
    }

    /**
     * Full teardown: stops and resets recording, releases the camera and the player, then drops
     * both references.
     */
    private void releaseCamera() {
        try {
            resetRecordingState();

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

    @Override
    protected void initCallbacks() {
        mVideoView.setOnPlayVideoListener(view -> {
            if (isCameraFullScreen) {
                toggleLayout();
            }
        });
    }

    /**
     * Switches between two layouts. In one, the camera is in the corner with its surface on top;
     * in the other, the camera fills the screen and the video sits in a corner drawn above it. The
     * z-order flips so the smaller view stays visible, and the matching volume icon is shown.
     */
    private void toggleLayout() {
        if (!AppManager.getInstance().isFastClick()) {
            if (isSmallPreviewShown) {
                isCameraFullScreen = true;
                setSurfaceOnTop(false);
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
                isSmallPreviewShown = false;
            } else {
                isCameraFullScreen = false;
                setSurfaceOnTop(true);
                mVideoView.setOrderOnTop(false);
                DisplayUtils.clearFullScreen(activity);
                ViewHelper.setSurfaceLayout(
                        activity,
                        surfaceView,
                        smallSurfaceWidth,
                        smallSurfaceHeight,
                        0,
                        DisplayUtils.dpToPx(activity, 25.0F),
                        DisplayUtils.dpToPx(activity, 10.0F),
                        0);
                ViewHelper.layoutVideoAbove(activity, mVideoView, R.id.rl_bottom_show_problem);
                mRightTopLayout.setVisibility(View.VISIBLE);
                mCenterLayout.setVisibility(View.GONE);

                if (!isQuestionPlaying) {
                    // The small icon is not revealed when currentIndex equals totalQuestions.
                    if (currentIndex != totalQuestions) {
                        mIvSmallMikeImage.setVisibility(View.VISIBLE);
                    }
                } else {
                    mIvSmallMikeImage.setVisibility(View.GONE);
                }

                mIvBigMikeImage.setVisibility(View.GONE);
                isSmallPreviewShown = true;
            }
        }
    }

    /**
     * A missing-info or failure result from the upload ends the interview the same way as a lost
     * network.
     */
    private void uploadIndex(UploadIndexParams params) {
        AnswerIndexUploader.getInstance().uploadAnswerIndex(params, new AnswerIndexUploader.UploadIndexCallback() {
            @Override
            public void onInfoMissing() {
                showNetworkErrorDialog();
            }

            @Override
            public void onFailure() {
                showNetworkErrorDialog();
            }
        });
    }

    /**
     * Both z-order flags are set together so the camera surface draws above or below the video
     * view as a pair.
     */
    private void setSurfaceOnTop(boolean onTop) {
        if (surfaceView != null) {
            surfaceView.setZOrderOnTop(onTop);
            surfaceView.setZOrderMediaOverlay(onTop);
        }
    }

    private void releaseRecorder() {
        if (mediaRecorder != null) {
            mediaRecorder.release();
            mediaRecorder = null;
        }
    }

    /**
     * Catches RuntimeException from the camera calls and still drops the reference, so later
     * checks treat the camera as gone.
     */
    private void releaseCameraSafely() {
        try {
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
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
     * Cancelling and nulling the Timer ends the sampling loop, because startAmplitudeSampling
     * schedules nothing when recordTimer is null.
     */
    private void cancelTimers() {
        if (recordTimer != null) {
            recordTimer.cancel();
            recordTimer = null;
        }

        if (amplitudeTimerTask != null) {
            amplitudeTimerTask.cancel();
            amplitudeTimerTask = null;
        }
    }

    /**
     * Timers and the progress ticks are stopped first so that no sample or tick runs during the
     * stop. The UI goes back to the pre-answer state and the recorder is stopped and reset for
     * reuse. Used by finishAnswer, abortRecording, onPause and releaseCamera.
     */
    private void resetRecordingState() {
        try {
            cancelTimers();
            removeProgressCallbacks();
            mIvSmallMikeImage.setImageResource(R.mipmap.xiaoyinxiang);
            mIvBigMikeImage.setImageResource(R.mipmap.shengyin1);
            elapsedSeconds = 0;
            useHdSize = false;
            mTvStartStop.setText(R.string.string_start_answer);
            mTvStartStop.setEnabled(false);
            mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
            mTvRecordStartTime.setText(TimeFormatter.formatMinutes(0));
            mProgressBar.setProgress(0);

            if (amplitudeSamples != null) {
                amplitudeSamples.clear();
            }

            if (mediaRecorder != null) {
                mediaRecorder.setOnErrorListener(null);
                mediaRecorder.setOnInfoListener(null);
                mediaRecorder.setPreviewDisplay(null);
                // stop throws if recording never started or captured no data. The catch then
                // releases and drops this recorder, and the next startRecording creates a new one.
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

        // Takes the camera back from MediaRecorder after startRecording unlocked it.
        if (camera != null) {
            camera.lock();
        }

        isRecording = false;
    }

    /**
     * Stops the recording, deletes its file and goes on to the next question or module.
     */
    private void finishAnswer() {
        resetRecordingState();

        if (!TextUtils.isEmpty(videoFilePath)) {
            ActivityUtils.deleteFile(new File(videoFilePath));
        }

        nextQuestion();
    }

    /**
     * A 16-second timer ticking every second. The button shows the remaining whole seconds, and
     * when time runs out answering begins automatically.
     */
    private void startCountdown() {
        answerCountdown = new AnswerCountDownTimer(16000L, 1000L);
        answerCountdown.setListener(new CountDownListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTvStartStop != null) {
                    mTvStartStop.setText("开始答题（" + millisUntilFinished / 1000L + "s）");
                }
            }

            @Override
            public void onFinish() {
                beginAnswering();
            }
        });

        if (answerCountdown != null) {
            answerCountdown.start();
        }
    }

    /**
     * Setting it to null after cancelling ensures that a later cancel is a no-op.
     */
    private void cancelCountdown() {
        if (answerCountdown != null) {
            answerCountdown.cancel();
            answerCountdown = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityUtils.cleanup();
        cancelCountdown();

        if (mVideoView != null) {
            mVideoView.releasePlayer();
        }

        if (phoneStateReceiver != null) {
            unregisterReceiver(phoneStateReceiver);
        }

        if (alertDialogHelper != null) {
            alertDialogHelper.dismissMessageDialog();
        }

        releaseCamera();
    }

    /**
     * Updates isPhoneCallIncoming from the "is_phone" extra, but only when the broadcast carries
     * extras.
     */
    class PhoneStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getExtras() != null) {
                isPhoneCallIncoming = intent.getBooleanExtra("is_phone", false);
            }
        }
    }

    private class SurfaceCallback implements SurfaceHolder.Callback {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            try {
                surfaceHolder = holder;

                if (ViewHelper.hasFrontCamera()) {
                    camera = Camera.open(Camera.CameraInfo.CAMERA_FACING_FRONT);
                } else {
                    releaseCameraSafely();
                    releaseRecorder();
                    removeProgressCallbacks();
                    showUnsupportedPhoneDialog();
                }

                if (ViewHelper.hasCameraPermission(camera) && ViewHelper.isCameraAvailable(camera)) {
                    camera.setPreviewDisplay(surfaceHolder);
                    configureCamera();
                    ViewHelper.layoutVideoAbove(activity, mVideoView, R.id.rl_bottom_show_problem);
                    prepareQuestion(aiVideoBeans.get(currentIndex).getQuestionId(),aiVideoBeans.get(currentIndex).getVideoUrl());
                } else {
                    releaseCameraSafely();
                    releaseRecorder();
                    removeProgressCallbacks();
                    showUnsupportedPhoneDialog();
                }
            } catch (Exception e) {
                e.printStackTrace();

                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.release();
                    camera = null;
                }

                showUnsupportedPhoneDialog();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
            surfaceHolder = holder;
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (isRecording && camera != null) {
                camera.unlock();
            }

            surfaceView = null;
            surfaceHolder = null;
            releaseRecorder();
            releaseCameraSafely();
            removeProgressCallbacks();
        }
    }
}
