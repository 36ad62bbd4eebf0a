/*
 * Runs a one-question practice interview: once camera, microphone and network permissions are
 * confirmed, it plays an interviewer intro clip. On OK or skip it shows the question, opens the
 * front camera in a small preview frame and plays the question clip. A confirmed tip dialog starts
 * a 15-second thinking countdown; when that ends, or the start button is pressed, a MediaRecorder
 * writes up to two minutes of MP4 while a one-second tick drives the progress bar and a timer
 * polls the microphone level. Stopping by button or time limit hands the file to the review screen
 * and finishes this one. Leaving the screen stops recording, and onRestart ends the session with a
 * dialog; stage, isAnswering and isVideoPlaying decide which clicks take effect.
 */
package com.zenvobex.audition.activities.main.interview.practice;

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

import app.ui.BaseAppCompatActivity;
import app.lib.core.util.file.ActivityUtils;
import app.lib.core.util.log.LogUtils;
import app.core.base.util.countdown.AnswerCountDownTimer;
import app.core.base.util.countdown.CountDownListener;
import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.util.DisplayUtils;
import app.ui.util.TimeFormatter;
import lib.http.client.callback.HttpCallback;
import lib.http.client.model.HttpResponse;

import com.boredream.videoview.PlayVideoView;
import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.BroadcastUtil;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.RandomUtils;
import com.zenvobex.audition.util.ViewHelper;
import com.zenvobex.audition.model.BaseDataDto;
import com.zenvobex.audition.model.VideoDetailInfo;
import com.zenvobex.audition.model.WXUserInfoParams;
import com.zenvobex.audition.net.sign.ApiSigner;
import com.zenvobex.audition.ui.dialog.PermissionDialogBuilder;
import com.hjq.toast.ToastUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 面试练习页面：播放题目视频并录制回答
 */
public class InterviewPracticeActivity extends BaseAppCompatActivity implements EasyPermissions.PermissionCallbacks, SurfaceHolder.Callback {

    /**
     * Request code passed to EasyPermissions; the permission callbacks receive it but don't branch
     * on it.
     */
    private final static int PERMISSION_REQUEST_CODE = 100;//权限请求码
    /**
     * front camera id
     */
    private static final int CAMERA_FRONT_ID = 1;

    private static final SparseIntArray ORIENTATION_DEGREES = new SparseIntArray();

    static {
        ORIENTATION_DEGREES.append(Surface.ROTATION_0, 90);
        ORIENTATION_DEGREES.append(Surface.ROTATION_90, 0);
        ORIENTATION_DEGREES.append(Surface.ROTATION_180, 270);
        ORIENTATION_DEGREES.append(Surface.ROTATION_270, 180);
    }

    private SurfaceHolder surfaceHolder;
    /**
     * Picked in startRecording from the camera's video sizes, or its preview sizes when it lists
     * none; a square result is replaced by the preview size.
     */
    private Camera.Size videoSize;
    /**
     * Filled by startCameraPreview from the chosen preview size; startRecording records at this
     * size whenever no usable video size is found.
     */
    private int previewWidth;// 小框水平预览宽
    private int previewHeight;// 小框水平预览高
    private String videoPath;// 视频路径
    private MediaRecorder recorder;
    /**
     * Set only after recorder.start() succeeds and cleared by stopRecording; the start/stop button
     * ends an answer only while this is true.
     */
    private boolean isRecording = false;//是否正在录制
    private Camera camera = null;
    /**
     * True while the camera preview sits in the small corner frame; switchFrames flips it, and
     * beginAnswering uses it to pick which microphone image to show.
     */
    private boolean isSmallFrameMain = true;//默认小框是主
    private int smallFrameWidth = 0;//小框宽
    private int smallFrameHeight = 0;//小框高
    @BindView(R.id.surface_view)
    SurfaceView mSurfaceView;//小框预览
    @BindView(R.id.frame_container_parent)
    RelativeLayout mFrameContainerParent;//装临时视频框布局
    @BindView(R.id.rl_small_frame_view)
    RelativeLayout mRlSmallFrameView = null;//装小框布局
    @BindView(R.id.rl_big_frame_view)
    RelativeLayout mRlBigFrameView = null;//装大框布局
    @BindView(R.id.tv_record_start_time)
    AppCompatTextView mTvRecordStartTime = null;//用于该录制时长展示
    @BindView(R.id.tv_record_total_time)
    AppCompatTextView mTvRecordTotalTime = null;//录制时长总显示
    @BindView(R.id.btn_start)
    AppCompatTextView mTvStartStop;//开始/停止按钮
    @BindView(R.id.progress_bar)
    ProgressBar mProgressBar = null;//录制时长进度条
    @BindView(R.id.iv_small_mike_image)
    AppCompatImageView mIvSmallMikeImage;//小框下音量渐变图
    @BindView(R.id.iv_big_mike_image)
    AppCompatImageView mIvBigMikeImage;//大框下音量渐变图
    /**
     * Two minutes, matching the on-screen text; divided by 1000 it is also the progress bar's max
     * and the tick count that ends the answer (120).
     */
    private int maxRecordMillis = 120000;//最大录制时长(ms)
    /**
     * Seconds counted by tickRunnable since recording began; stopRecording sets it back to 0
     * together with the bar and label.
     */
    private int elapsedSeconds = 0;//计时用
    /**
     * Created anew for each recording and set to null by cancelTimers, which is what ends the
     * amplitude polling loop.
     */
    private Timer amplitudeTimer = null;
    private TimerTask amplitudeTask = null;
    private DialogHelper dialogHelper = null;
    private boolean hasCameraPermission = false;
    private boolean hasAudioPermission = false;
    private boolean hasInternetPermission = false;
    private PermissionDialogBuilder permissionDialog = null;
    private String[] requiredPermissions = new String[]{
            Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
            Manifest.permission.INTERNET,
    };
    /**
     * Chosen once in initData; the same value indexes the question text and both question-clip
     * arrays, so those arrays must line up entry for entry.
     */
    private int problemIndex = 0;//问题指示标识
    @BindView(R.id.rl_show_problem)
    RelativeLayout mRlShowProblem = null;//显示题目布局
    @BindView(R.id.rl_needing_attention)
    RelativeLayout mRlNeedingAttention = null;//注意事项布局
    @BindView(R.id.tv_ok)
    AppCompatTextView mTxtOk = null;//我知道了
    @BindView(R.id.iv_big_darenwu_image)
    AppCompatImageView mIvXuXianImage;//虚线
    @BindView(R.id.auto_text_view)
    AppCompatTextView mTxtWelcome = null;
    @BindView(R.id.video_view_practice)
    PlayVideoView mVideoView = null;//用于视频播放类
    /**
     * URI of the clip the main player is on; each video method rebuilds it from the cached
     * interviewer choice before playing.
     */
    private String videoResourceUri = "";
    @BindView(R.id.tv_practice_problem_number)
    AppCompatTextView mTxtProblemNumber = null;//题号
    @BindView(R.id.tv_practice_problem_title)
    AppCompatTextView mTxtProblemTitle = null;//题目展示文案
    @BindView(R.id.tv_practice_specific_issues)
    AppCompatTextView mTxtSpecificIssues = null;//具体问题
    /**
     * True from the start of a question clip until it completes; while set, the frames can't be
     * swapped and the microphone images are left alone.
     */
    private boolean isVideoPlaying = false;//是否在视频播放中
    /**
     * Set by beginAnswering and kept for the rest of the screen's life; once set, the start button
     * stops recording instead of starting it and the small frame becomes clickable.
     */
    private boolean isAnswering = false;//标志答题状态
    /**
     * True while the camera fills the screen and the corner overlay video is shown; the overlay's
     * play listener checks it before calling switchFrames.
     */
    private boolean isOverlayPending = false;//标志是否准备切换为叠加模式
    @BindView(R.id.tv_skip_audition)
    AppCompatTextView mTxtSkip = null;//跳过面试
    /**
     * 1 while the intro clip plays, 2 once it has finished; the OK button moves on to the question
     * only at 2.
     */
    private int stage = 1;//标志批次位置
    /**
     * Counts startRecording attempts on this screen and is not reset; startRecording uses it to
     * pick the resolution and to decide when to give up.
     */
    private int retryCount = 0;//重试计数
    /**
     * Written only by PhoneCallReceiver from the broadcast's is_phone extra; onRestart uses it to
     * choose which interruption message to show.
     */
    private boolean isInPhoneCall = false;//管理是否因为电话监听破坏了面试流程
    /**
     * Corner player created by createOverlayVideo when the preview is enlarged and taken out of
     * the layout when switching back.
     */
    PlayVideoView overlayVideoView = null;//临时视频框
    private AnswerCountDownTimer answerCountDownTimer = null;//答题倒计时
    private Camera.Parameters cameraParameters = null;//标识相机参数
    /**
     * Set on the second recording attempt so that the recorder and the surface use 1280x720
     * instead of a size picked from the camera's list; cleared after a successful start.
     */
    private boolean useFixedResolution = false;//判断是否使用兜底分辨率数据

    /**
     * Starts the screen with an empty extras bundle; nothing is read from the intent afterwards.
     */
    public static void launch(Activity activity) {
        Intent intent = new Intent(activity, InterviewPracticeActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @OnClick(R.id.tv_ok)
    void onClickOk() {
        // The OK button does nothing until the intro clip has completed (stage 2); it then sends
        // the exercise log and swaps the notice panel for the question panel.
        if (stage == 2) {
            saveExerciseLog();
            mTxtOk.post(() -> {
                mTxtSkip.setVisibility(View.GONE);
                mRlNeedingAttention.setVisibility(View.GONE);
                mRlShowProblem.setVisibility(View.VISIBLE);
                showProblemIntro();
            });
        }
    }

    /**
     * 开始面试答题
     */
    @SuppressLint("SetTextI18n")
    private void showProblemIntro() {
        // Defers the question setup by 100 ms, then fills the header with question 1 of 1 and the
        // question text, and keeps the start button disabled and grey. It hides both microphone
        // images and calls setupPreview, which opens the camera and plays the question clip.
        final Handler handler = new Handler();
        final Runnable r = () -> {
            String start = String.valueOf(1);
            String notes = "/1   您有15秒思考时间，可点击‘开始答题’提前作答。";
            mTxtProblemNumber.setText(start);
            mTxtProblemTitle.setText(notes);
            mTxtSpecificIssues.setText(AppConstants.PRACTICE_QUESTIONS[problemIndex]);
            mTvStartStop.setEnabled(false);
            mTvStartStop.setText(R.string.string_start_answer);
            mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
            mIvBigMikeImage.setVisibility(View.GONE);
            mIvSmallMikeImage.setVisibility(View.GONE);
            setupPreview();
        };
        handler.postDelayed(r, 100L);
    }

    /**
     * 点击小框切换大小框
     */
    @OnClick(R.id.rl_small_frame_view)
    void surFaceClickListener(View view) {
        // Frames may be swapped only in the answer stage and never while the question clip plays.
        if (view.getId() == R.id.rl_small_frame_view && isAnswering && !isVideoPlaying) {
            switchFrames();
        }
    }

    /**
     * 开始语音答题
     */
    @SuppressLint("SetTextI18n")
    @OnClick(R.id.btn_start)
    void onStopVideoListener() {
        // One button with two roles: before answering it starts the answer early, and while
        // recording it stops and opens the review screen. While answering but not recording, after
        // recording setup failed, a click does nothing.
        if (isAnswering) {
            if (isRecording) {
                stopRecording();
                openVideoCheck();
            }
        } else {
            beginAnswering();
        }
    }

    /**
     * 开始答题(倒计时结束，或者手动点开始按钮)
     */
    @SuppressLint("SetTextI18n")
    private void beginAnswering() {
        // Reached from the button or from the countdown's onFinish. The button stays disabled
        // here; startRecording enables it again 3999 ms after recording starts.
        if (mTvStartStop != null) {
            mTvStartStop.setEnabled(false);
            mTvStartStop.setText("回答完毕");
            mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
        }
        mTxtProblemNumber.setText(String.valueOf(1));
        mTxtProblemTitle.setText("/1   您有2分钟的回答时间，请充分回答问题。");
        // The microphone level image follows whichever frame currently holds the camera preview.
        if (isSmallFrameMain) {
            mIvSmallMikeImage.setVisibility(View.VISIBLE);
            mIvBigMikeImage.setVisibility(View.GONE);
        } else {
            mIvSmallMikeImage.setVisibility(View.GONE);
            mIvBigMikeImage.setVisibility(View.VISIBLE);
        }
        // Cancelling first keeps a manual start from being followed by a second beginAnswering
        // from the countdown's onFinish.
        cancelAnswerCountdown();
        isAnswering = true;
        startRecording();
    }

    @OnClick(R.id.tv_skip_audition)
    void onClickSkip() {
        // Skip bypasses the stage check and the exercise log, so it also works while the intro
        // clip plays; isFastClick drops rapid repeat taps.
        mTxtSkip.post(() -> {
            if (!AppManager.getInstance().isFastClick()) {
                mTxtSkip.setVisibility(View.GONE);
                mRlNeedingAttention.setVisibility(View.GONE);
                mRlShowProblem.setVisibility(View.VISIBLE);
                showProblemIntro();
            }
        });
    }

    /**
     * 开启回看界面
     */
    private void openVideoCheck() {
        // Hands the recorded file path to VideoCheckActivity and finishes this screen, so one
        // recording is made per visit.
        VideoDetailInfo bean = new VideoDetailInfo();
        bean.title = "视频播放";
        bean.videoPath = videoPath;
        VideoCheckActivity.start(activity, bean);
        finish();
    }

    @Override
    @SuppressLint("SetTextI18n")
    protected void initData() {
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        //设置逻辑控制参数
        String isSkip = AuditionCacheHelper.getString2(activity, "is_skip");
        // '0' hides the skip button and '1' shows it; any other value, or none, leaves the
        // layout's own visibility. saveExerciseLog writes '1' after a successful upload.
        if (!TextUtils.isEmpty(isSkip)) {
            if ("0".equals(isSkip)) {
                mTxtSkip.setVisibility(View.GONE);
            } else if ("1".equals(isSkip)) {
                mTxtSkip.setVisibility(View.VISIBLE);
            }
        }
        dialogHelper = new DialogHelper(activity);
        problemIndex = RandomUtils.randomBinary();
        mTxtWelcome.setText("您好，欢迎参加壹面人工智能面试，我是您的AI面试官。当前是准备环节，在确认设备正常工作的前提下，以保证您处于最佳的面试状态。正式面试时，请先仔细阅读面试须知，并注意各环节的面试提示信息。预祝您面试顺利！");
        // Everything else starts from here: with all permissions the intro clip begins, otherwise
        // the permission dialog is shown.
        checkPermissions();
    }

    /**
     * 数据准备
     */
    private void prepareIntroVideo() {
        stage = 1;
        // select_image_type picks the interviewer: 'xiaopei' selects the a clips and any other
        // non-empty value the b clips, while a missing value is stored as 'xiaopei'. The same rule
        // repeats in every video method of this class.
        if (!TextUtils.isEmpty(AuditionCacheHelper.getString2(activity, "select_image_type"))) {
            if (AuditionCacheHelper.getString2(activity, "select_image_type").equals("xiaopei")) {
                videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_a_intro;
            } else {
                videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_b_intro;
            }
        } else {
            AuditionCacheHelper.setString(activity, "select_image_type", "xiaopei");
            videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_a_intro;
        }
        mVideoView.setVideoPath(videoResourceUri);
        // When the intro ends, the skip button is hidden, OK is enabled and recoloured, and the
        // idle clip starts looping.
        mVideoView.setListener(() -> {
            isVideoPlaying = false;
            stage = 2;
            if (mTxtSkip != null) {
                mTxtSkip.setVisibility(View.GONE);
            }
            if (mTxtOk != null) {
                mTxtOk.setEnabled(true);
                mTxtOk.setTextColor(DisplayUtils.getColorValue(activity, R.color.interview_instruction_title_color));
            }
            loopCurrentVideo();
        });
    }

    /**
     * 视频循环播放控制逻辑
     */
    private void loopCurrentVideo() {
        // Switches the main player to the chosen interviewer's idle clip and keeps it repeating.
        if (!TextUtils.isEmpty(AuditionCacheHelper.getString2(activity, "select_image_type"))) {
            if (AuditionCacheHelper.getString2(activity, "select_image_type").equals("xiaopei")) {
                videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_a_idle;
            } else {
                videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_b_idle;
            }
        } else {
            AuditionCacheHelper.setString(activity, "select_image_type", "xiaopei");
            videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_a_idle;
        }
        if (mVideoView != null) {
            if (TextUtils.isEmpty(videoResourceUri)) {
                if (!TextUtils.isEmpty(AuditionCacheHelper.getString2(activity, "select_image_type"))) {
                    if (AuditionCacheHelper.getString2(activity, "select_image_type").equals("xiaopei")) {
                        videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_a_idle;
                    } else {
                        videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_b_idle;
                    }
                } else {
                    AuditionCacheHelper.setString(activity, "select_image_type", "xiaopei");
                    videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_a_idle;
                }
            }
            // The completion listener replays the same URI, which makes the clip loop; a later
            // setListener call replaces this listener.
            mVideoView.setListener(() -> mVideoView.setVideoPath(videoResourceUri));
            mVideoView.setVideoPath(videoResourceUri);
        }
    }

    /**
     * 播放试题视频
     */
    @SuppressLint("SetTextI18n")
    private void playQuestionVideo(int index) {
        // Resets the start button to its disabled, grey "start answer" state before the question
        // clip plays.
        if (mTvStartStop != null) {
            mTvStartStop.setText(R.string.string_start_answer);
            mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.app_text_default_999));
            mTvStartStop.setEnabled(false);
        }
        isVideoPlaying = true;
        if (!TextUtils.isEmpty(AuditionCacheHelper.getString2(activity, "select_image_type"))) {
            if (AuditionCacheHelper.getString2(activity, "select_image_type").equals("xiaopei")) {
                // problemIndex picks the clip; each interviewer has its own array, indexed the
                // same way as PRACTICE_QUESTIONS.
                videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + AppConstants.PRACTICE_AUDIO_IDS[index];
            } else {
                videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + AppConstants.PRACTICE_WATERMARK_AUDIO_IDS[index];
            }
        } else {
            AuditionCacheHelper.setString(activity, "select_image_type", "xiaopei");
            videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + AppConstants.PRACTICE_AUDIO_IDS[index];
        }
        // When the question clip ends, the button is recoloured and labelled with 15 s but stays
        // disabled until the tip dialog is confirmed; the idle loop then takes over the player.
        mVideoView.setListener(() -> {
            if (isVideoPlaying) {
                isVideoPlaying = false;
            }
            if (mTvStartStop != null) {
                mTvStartStop.setText("开始答题（15s）");
                mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.interview_instruction_title_color));
            }
            loopCurrentVideo();
            showAnswerTip();
        });
        mVideoView.setVideoPath(videoResourceUri);
    }

    private void setupPreview() {
        // Called once per question from showProblemIntro. It sizes the small frame, places the
        // question video above the bottom bar, creates the recorder and starts the question clip;
        // the camera itself opens later in surfaceCreated.
        mRlSmallFrameView.setVisibility(View.VISIBLE);
        mSurfaceView.setVisibility(View.VISIBLE);
        // Puts the camera surface above the video player's surface, so that the small frame isn't
        // hidden behind the player.
        setSurfaceOnTop(true);// 置顶
        // 90 x 160 dp, a 9:16 portrait frame; the same dp values are used when picking preview and
        // video sizes.
        smallFrameWidth = DisplayUtils.dpToPx(activity, 90.0F);
        smallFrameHeight = DisplayUtils.dpToPx(activity, 160.0F);
        ViewHelper.setRelativeLayoutParams(activity, mRlSmallFrameView, smallFrameWidth, smallFrameHeight, 0, DisplayUtils.dpToPx(activity, 25.0F), DisplayUtils.dpToPx(activity, 10.0F), 0);//动态调整大小,位置
        ViewHelper.setSurfaceLayout(activity, mSurfaceView, smallFrameWidth, smallFrameHeight, 0, DisplayUtils.dpToPx(activity, 25.0F), DisplayUtils.dpToPx(activity, 10.0F), 0);//动态调整大小,位置
        ViewHelper.layoutVideoAbove(activity, mVideoView, R.id.rl_bottom_show_view);
        mRlBigFrameView.setVisibility(View.GONE);
        // 120000 / 1000 = 120 steps, one per tick of tickRunnable.
        mProgressBar.setMax(maxRecordMillis / 1000);
        SurfaceHolder holder = mSurfaceView.getHolder();
        holder.setFormat(PixelFormat.TRANSPARENT);// 透明
        holder.setKeepScreenOn(true);
        // Adding the callback makes surfaceCreated open the camera once the surface exists;
        // startRecording needs both that camera and surfaceHolder.
        holder.addCallback(this);
        if (recorder == null) {
            recorder = new MediaRecorder();
        }
        //录制出错时提示摄像头被其他应用占用
        recorder.setOnErrorListener((mr, what, extra) -> showCameraBusyDialog());
        playQuestionVideo(problemIndex);
        // The receiver is registered only here, so onDestroy unregisters it only when this step
        // was reached.
        registerPhoneReceiver();
    }

    /**
     * 动态权限获取
     */
    private void checkPermissions() {
        // Each permission is checked separately because the permission dialog shows the state of
        // each one.
        hasCameraPermission = EasyPermissions.hasPermissions(this, Manifest.permission.CAMERA);
        hasAudioPermission = EasyPermissions.hasPermissions(this, Manifest.permission.RECORD_AUDIO);
        hasInternetPermission = EasyPermissions.hasPermissions(this, Manifest.permission.INTERNET);
        // These three are all the video flow needs; the answer is written to the app's own cache
        // folder.
        if (hasCameraPermission && hasAudioPermission && hasInternetPermission) {//当前相机权限，音频权限已开启
            startVideoFlow();
        } else {
            showPermissionDialog();
        }
    }

    /**
     * 权限选择弹窗
     */
    private void showPermissionDialog() {
        // Errors while building the dialog are only logged. The dialog can't be cancelled, so the
        // user either closes it, which finishes the screen, or requests all permissions.
        try {
            if (permissionDialog == null) {
                permissionDialog = new PermissionDialogBuilder(activity);
            }
            permissionDialog
                    .create()
                    .setCameraPermission(hasCameraPermission)
                    .setMicrophonePermission(hasAudioPermission)
                    .setInternetPermission(hasInternetPermission)
                    .setCancelable(false)
                    .setCloseClickListener(v -> {
                        // Closing without granting ends the practice screen.
                        permissionDialog.dismiss();
                        finish();
                    })
                    .setOpenAllClickListener(v -> askForPermissions())
                    .show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 申请权限
     */
    private void askForPermissions() {
        //重新申请权限
        EasyPermissions.requestPermissions(this,
                "壹面需要获取您的拍照、录像、录音等权限",
                PERMISSION_REQUEST_CODE,
                requiredPermissions);
    }

    /**
     * 开始面试按钮，开始视频流程
     */
    private void startVideoFlow() {
        //加载第一个视频，然后播放第二个视频
        ViewHelper.layoutVideoAbove(activity, mVideoView, R.id.rl_bottom_show_view);
        // The question and camera are set up later, from the OK or skip click.
        prepareIntroVideo();
    }

    /**
     * 权限申请成功回调
     */
    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        //权限申请都成功时才允许继续
        if (perms.size() > 0 && perms.size() == requiredPermissions.length) {
            // Continues only when the granted list has as many entries as requiredPermissions,
            // that is all three at once; a partial grant changes nothing here.
            hasCameraPermission = true;
            hasAudioPermission = true;
            hasInternetPermission = true;
            startVideoFlow();
        }
    }

    /**
     * 权限请求失败
     */
    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        // A permanently denied permission sends the user to the app settings and keeps the screen
        // open; otherwise the screen closes if any required permission is still missing.
        ToastUtils.show("用户拒绝,授权失败");
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {// 有权限没有通过，需要到设置页面中手动授权
            new AppSettingsDialog
                    .Builder(this)
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build()
                    .show();
        } else if (!EasyPermissions.hasPermissions(this, requiredPermissions)) {
            finish();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards the system result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Opens the front camera each time the preview surface is created, first releasing any
        // camera still held so that two opens don't overlap. An exception while opening releases
        // the camera and leaves no preview.
        try {
            surfaceHolder = holder;
            //当前已开启
            if (camera != null) {
                camera.stopPreview();// 停掉原来摄像头的预览
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
            // hasFrontCamera guards Camera.open(CAMERA_FRONT_ID); without a front camera, the
            // recorder and tick callbacks are released and no preview starts.
            if (ViewHelper.hasFrontCamera()) {
                camera = Camera.open(CAMERA_FRONT_ID);
                camera.setPreviewDisplay(surfaceHolder);
                startCameraPreview();// 开启预览
            } else {
                releaseCamera();
                releaseRecorder();
                cancelTickCallbacks();
            }
        } catch (Exception e) {
            e.printStackTrace();
            if (camera != null) {
                camera.stopPreview();// 停掉原来摄像头的预览
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Only the holder is stored; size changes don't restart the preview.
        surfaceHolder = holder;
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        //SurfaceView销毁时，关闭摄像头的资源
        mSurfaceView = null;
        surfaceHolder = null;
        // When the surface goes away, the recorder, camera and tick are released, since the
        // recorder shows its preview on this surface.
        releaseRecorder();
        releaseCamera();
        cancelTickCallbacks();
    }

    private void startCameraPreview() {
        try {
            // Asks for the supported preview size that ViewHelper finds closest to the 90 x 160 dp
            // frame and stores it in previewWidth/previewHeight, which startRecording falls back
            // on. Errors are only logged, leaving the preview off.
            cameraParameters = camera.getParameters();
            List<Camera.Size> previewSizes = cameraParameters.getSupportedPreviewSizes();
            //90、160为预览区域的宽高(dp)
            Camera.Size previewOptimalSize = ViewHelper.chooseOptimalPreviewSize(previewSizes, DisplayUtils.dpToPx(activity, 90.0F), DisplayUtils.dpToPx(activity, 160.0F));
            cameraParameters.setPreviewSize(previewOptimalSize.width, previewOptimalSize.height);
            previewWidth = previewOptimalSize.width;
            previewHeight = previewOptimalSize.height;
            camera.setParameters(cameraParameters);
            camera.startPreview();// 开始预览
            // Rotates the on-screen preview by 90 degrees for the portrait layout; the recorded
            // file gets its rotation separately from setOrientationHint.
            camera.setDisplayOrientation(90);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private void startRecording() {
        // Attempt 1 uses a size chosen from the camera's list. A failure lands in the catch, which
        // calls back in: attempt 2 sets useFixedResolution, and because the reset at the end of
        // the try is skipped on failure, attempt 3 also uses 1280x720. Attempt 4 shows the
        // camera-busy dialog and returns.
        retryCount += 1;//重新计数
        if (retryCount == 2) {//可以使用系统常见分辨率
            useFixedResolution = true;
        } else if (retryCount > 3) {//超过常规分辨率兜底次数，不再进行相关重试
            showCameraBusyDialog();
            return;
        }
        try {
            if (recorder == null) {
                recorder = new MediaRecorder();
            }
            if (camera != null) {
                // The camera must be unlocked before MediaRecorder can use it; releaseCamera locks
                // it again before releasing it.
                camera.unlock();
                recorder.setCamera(camera);// 这两项需要放在setOutputFormat之前
            }
            // MediaRecorder needs this order: sources, output format, encoders and video settings,
            // output file, prepare and start. A call out of order throws IllegalStateException and
            // leads into the retry path.
            recorder.setAudioSource(MediaRecorder.AudioSource.CAMCORDER);
            recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);// 设置录制的音频编码AAC
            recorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);// 设置视频编码h.264
            // 1024 * 1024 = 1,048,576 bits per second, about 1 Mbit/s of video.
            recorder.setVideoEncodingBitRate(1024 * 1024);
            // Writes a 270-degree rotation hint into the MP4 for players to apply on playback; the
            // frames themselves are not rotated.
            recorder.setOrientationHint(270);
            if (useFixedResolution) {//使用兜底分辨率进行适配
                recorder.setVideoSize(1280, 720);
            } else {//使用常规分辨率逻辑适配
                // Normally already filled by startCameraPreview; read here if that step failed
                // before storing it.
                if (null == cameraParameters) {
                    cameraParameters = camera.getParameters();
                }
                // getSupportedVideoSizes returns null when the camera has no video sizes separate
                // from its preview sizes, so the preview list is used then.
                if (null == cameraParameters.getSupportedVideoSizes()) {
                    videoSize = ViewHelper.chooseOptimalPreviewSize(cameraParameters.getSupportedPreviewSizes(), DisplayUtils.dpToPx(activity, 90.0F), DisplayUtils.dpToPx(activity, 160.0F));
                } else {
                    videoSize = ViewHelper.chooseOptimalPreviewSize(cameraParameters.getSupportedVideoSizes(), DisplayUtils.dpToPx(activity, 90.0F), DisplayUtils.dpToPx(activity, 160.0F));
                }
                if (videoSize != null) {
                    // A square size from the chooser is not used; the preview size is recorded
                    // instead, and the surface below makes the same choice so that both agree.
                    if (videoSize.width == videoSize.height) {
                        recorder.setVideoSize(previewWidth, previewHeight);
                        LogUtils.debug("preview_width=" + previewWidth + "preview_height=" + previewHeight);
                    } else {
                        recorder.setVideoSize(videoSize.width, videoSize.height);
                        LogUtils.debug("videoSize.width=" + videoSize.width + "videoSize.height=" + videoSize.height);
                    }
                } else {
                    recorder.setVideoSize(previewWidth, previewHeight);
                }
            }

            recorder.setVideoFrameRate(30);
            if (useFixedResolution) {//使用兜底分辨率进行适配
                // The surface is given the same size as the recording, so the preview stream
                // matches the encoded frames.
                surfaceHolder.setFixedSize(1280, 720);//直接使用720p数据
            } else {//使用常规分辨率逻辑适配
                if (videoSize != null) {
                    if (videoSize.width == videoSize.height) {
                        surfaceHolder.setFixedSize(previewWidth, previewHeight);
                        LogUtils.debug("preview_width=" + previewWidth + "preview_height=" + previewHeight);
                    } else {
                        surfaceHolder.setFixedSize(videoSize.width, videoSize.height);
                        LogUtils.debug("videoSize.width=" + videoSize.width + "videoSize.height=" + videoSize.height);
                    }
                } else {
                    surfaceHolder.setFixedSize(previewWidth, previewHeight);
                }
            }
            // When the limit is reached the recorder stops writing by itself; tickRunnable reaches
            // the same 120-second mark and calls stopRecording.
            recorder.setMaxDuration(maxRecordMillis);
            recorder.setPreviewDisplay(surfaceHolder.getSurface());
            // Each recording gets a new file, named by the current timestamp, in the auditionTest
            // folder; videoPath keeps it for the review screen.
            videoPath = ActivityUtils.getDirPath("auditionTest") + "/" + TimeFormatter.timestamp() + ".mp4";// 设置录制视频保存的路径
            if (!TextUtils.isEmpty(videoPath)) {
                recorder.setOutputFile(videoPath);
                recorder.setMaxDuration(maxRecordMillis);
                recorder.prepare();
                recorder.start(); // 开始录制
                // createTimer must run before startAmplitudeMonitor, which schedules nothing while
                // amplitudeTimer is null.
                createTimer();
                startAmplitudeMonitor();
                // First tick one second after start; each tick then reposts itself.
                tickHandler.postDelayed(tickRunnable, 1000);//计时
                if (mProgressBar != null) {
                    mProgressBar.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_style_red));//先变色
                }
                // The stop button stays disabled and the progress bar red for 3999 ms after start;
                // both then return to their normal look, so an answer can't be ended in its first
                // four seconds.
                final Handler handler = new Handler();
                final Runnable r = () -> {
                    if (mTvStartStop != null) {
                        mTvStartStop.setEnabled(true);
                        mTvStartStop.setTextColor(DisplayUtils.getColorValue(activity, R.color.interview_instruction_title_color));
                    }
                    if (mProgressBar != null) {
                        mProgressBar.setProgressDrawable(DisplayUtils.getDrawableRes(activity, R.drawable.progress_style));//后变色
                    }
                };
                handler.postDelayed(r, 3999);
                isRecording = true;
            }
            useFixedResolution = false;//完成录制任务后清空该标识位
        } catch (Exception e) {
            e.printStackTrace();
            // Retries the whole setup from a reset recorder. Termination relies on retryCount
            // passing 3.
            recorder.reset();
            startRecording();
        }
    }

    private void createTimer() {
        amplitudeTimer = new Timer();
    }

    /**
     * Polls the microphone once: the task runs 100 ms after scheduling and posts a level to
     * amplitudeHandler, which schedules the next task. The result is a poll about every 100 ms
     * until cancelTimers nulls the timer.
     */
    public void startAmplitudeMonitor() {
        amplitudeTask = new TimerTask() {
            @Override
            public void run() {
                try {
                    if (recorder == null) {
                        return;
                    }
                    // getMaxAmplitude returns the peak since the previous call, so each poll
                    // reflects the last interval; a null recorder ends the loop, because no
                    // message is posted.
                    int maxAmplitude = recorder.getMaxAmplitude();
                    try {
                        double ratio = maxAmplitude / 1.0;
                        double db = 0;// ratio<1 分贝为0dB
                        // Worked value: a peak of 1000 gives 20 * log10(1000) = 60 dB, divided by
                        // 10 to level 6; a peak of 0 or 1 gives 0 dB and level 0. The full-scale
                        // peak of 32767 gives about 90.3 dB, rounded to 90, level 9.
                        if (ratio > 1) {
                            db = 20 * Math.log10(ratio);
                        }
                        BigDecimal value = new BigDecimal(db).setScale(0, BigDecimal.ROUND_HALF_UP);
                        int gain = Integer.parseInt(value.toString()) / 10; // 分贝值除以10，模糊化，为了实现分贝渐变的效果
                        Message message = amplitudeHandler.obtainMessage();
                        message.arg1 = gain;
                        amplitudeHandler.sendMessage(message);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        if (amplitudeTimer != null) {
            amplitudeTimer.schedule(amplitudeTask, 100);
        }
    }

    @SuppressLint("HandlerLeak")
    private Handler amplitudeHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Clamps the level so that only indices 0 to 9 reach the image arrays; negative levels
            // become 0.
            int gain = msg.arg1;
            if (gain < 0 || gain == 0) {
                gain = 0;
            } else {
                if (gain > 9) {
                    gain = 9;
                }
            }
            // Only the visible frame's microphone image is updated: SOUND_IMAGES while the big
            // frame shows and IMPRESSION_IMAGES while the small one does.
            if (mRlBigFrameView.getVisibility() == View.VISIBLE && mRlSmallFrameView.getVisibility() == View.GONE) {
                mIvBigMikeImage.setImageResource(AppConstants.SOUND_IMAGES[gain]);
            }
            if (mRlSmallFrameView.getVisibility() == View.VISIBLE && mRlBigFrameView.getVisibility() == View.GONE) {
                mIvSmallMikeImage.setImageResource(AppConstants.IMPRESSION_IMAGES[gain]);
            }
            // Scheduling the next poll from here ties polling to message delivery; once
            // cancelTimers has nulled amplitudeTimer, this call schedules nothing and the loop
            // ends.
            startAmplitudeMonitor();// 递归
        }
    };

    /**
     * 屏蔽返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back presses are consumed, so the interview can't be left with the back key; other keys
        // get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private Handler tickHandler = new Handler();
    private Runnable tickRunnable = new Runnable() {//时间计数
        @Override
        public void run() {
            // Worked value: the 120th tick sets progress to 120, the bar's max, meets
            // maxRecordMillis / 1000 and ends the answer, opening the review screen.
            elapsedSeconds = elapsedSeconds + 1;
            mProgressBar.setProgress(elapsedSeconds);
            mTvRecordStartTime.setText(TimeFormatter.formatSeconds(elapsedSeconds));
            if (elapsedSeconds >= maxRecordMillis / 1000) {
                tickHandler.removeCallbacks(tickRunnable);
                stopRecording();
                openVideoCheck();
            } else {
                tickHandler.postDelayed(this, 1000);
            }
        }
    };

    private void releaseRecorder() {
        if (recorder != null) {
            recorder.release();
            recorder = null;
        }
    }

    /**
     * Clears the timer display and stops tick and amplitude polling before finishing the file,
     * then releases recorder and camera.
     */
    private void stopRecording() {
        try {
            if (mIvSmallMikeImage != null && mIvBigMikeImage != null) {
                mIvSmallMikeImage.setImageResource(R.mipmap.xiaoyinxiang);
                mIvBigMikeImage.setImageResource(R.mipmap.shengyin1);
            }
            //以下部分用于结束录制时计时清空
            elapsedSeconds = 0;
            mTvRecordStartTime.setText(TimeFormatter.formatDuration(0));
            mProgressBar.setProgress(0);
            cancelTimers();
            cancelTickCallbacks();
            if (recorder != null) {
                try {
                    // Stop recording
                    recorder.stop();
                    // Reset recorder
                    recorder.reset();
                    // The recorder is reset before releaseCamera locks and frees the camera it was
                    // using; the recorder itself is released last.
                    releaseCamera();
                    recorder.release();
                    recorder = null;
                } catch (Exception e) {
                    // stop() throws when it can't finish the file, for example when called very
                    // soon after start; the recorder and camera are released either way.
                    e.printStackTrace();
                    recorder.release();
                    recorder = null;
                    releaseCamera();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Cleared even when an exception escaped the block above.
        isRecording = false;
    }

    /**
     * 释放摄像头资源
     */
    private void releaseCamera() {
        // lock() takes the camera back from MediaRecorder, which startRecording unlocked it for,
        // before release. A RuntimeException still clears the field, so the camera isn't reused
        // later.
        try {
            if (camera != null) {
                camera.stopPreview();// 停掉原来摄像头的预览
                camera.setPreviewCallback(null);
                camera.lock();// 锁定摄像头
                camera.release();// 释放摄像头
                camera = null;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            camera = null;
        }
    }

    private void cancelTimers() {
        if (amplitudeTimer != null) {
            // Cancelling the Timer stops future runs, and nulling it makes startAmplitudeMonitor
            // schedule nothing.
            amplitudeTimer.cancel();
            amplitudeTimer = null;
        }
        if (amplitudeTask != null) {
            amplitudeTask.cancel();
            amplitudeTask = null;
        }
    }

    private void cancelTickCallbacks() {
        if (tickHandler != null && tickRunnable != null) {
            tickHandler.removeCallbacks(tickRunnable);
        }
    }

    /**
     * 可能发生的情况为：
     * 面试中：
     *
     * (一)切换应用；
     * (二)接收到电话系统弹窗处于接听状态；
     * (三)当前应用BUG；
     * (四)未知情况。
     * <p>
     * 处理方式：
     * 判断是否为(二)情况，告知用户，然后销毁camera,recorder，finish activity
     * 如果是其他的话，那么停止录制，并告知重新进入。
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        // Any return to this screen after it was stopped ends the session: players and the
        // countdown are released first, then a dialog is shown whose button stops recording, frees
        // the camera and finishes.
        if (mVideoView != null) {//释放播放器
            mVideoView.releasePlayer();
        }
        if (overlayVideoView != null) {
            overlayVideoView.releasePlayer();
        }
        cancelAnswerCountdown();
        // isInPhoneCall only selects the message text; both branches clean up the same way.
        if (isInPhoneCall) {
            if (dialogHelper == null) {
                dialogHelper = new DialogHelper(activity);
            }
            dialogHelper.showMessageDialog("", "监测到您的面试因电话呼入而中断，请重新登录继续面试！", -1, false, "", null, "知道了", v -> {
                try {
                    if (recorder != null) {
                        stopRecording();
                    }
                    if (camera != null) {
                        // If camera preview is running, stop the preview.
                        camera.stopPreview();
                        camera.setPreviewCallback(null);
                        camera.release();
                        camera = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            });
        } else {
            if (dialogHelper == null) {
                dialogHelper = new DialogHelper(activity);
            }
            dialogHelper.showMessageDialog("", "面试过程中不允许最小化APP,请重新登录继续面试！", -1, false, "", null, "知道了", v -> {
                try {
                    if (recorder != null) {
                        stopRecording();
                    }
                    if (camera != null) {
                        // If camera preview is running, stop the preview.
                        camera.stopPreview();
                        camera.setPreviewCallback(null);
                        camera.release();
                        camera = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            });
        }
    }

    /**
     * 该摄像头被其他应用占用
     */
    private void showCameraBusyDialog() {
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(activity);
        }
        // Keeps the dialog from stacking when the recorder error listener and the retry limit both
        // call this.
        if (!dialogHelper.isMessageDialogShowing()) {
            dialogHelper.showMessageDialog("", "您的摄像头或麦克风已被其他应用占用，请确认关闭其他应用后，再次进入壹面进行面试。", -1, false, "", null, "知道了", v -> {
                try {
                    if (recorder != null) {
                        stopRecording();
                    }
                    if (camera != null) {
                        // If camera preview is running, stop the preview.
                        camera.stopPreview();
                        camera.setPreviewCallback(null);
                        camera.release();
                        camera = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                finish();
            });
        }
    }

    @Override
    protected void onPause() {
        // Recording stops whenever the screen leaves the foreground, so an interrupted answer is
        // not carried on; the camera and countdown are released here too, and onRestart then
        // closes the screen.
        super.onPause();
        if (recorder != null) {
            stopRecording();
        }
        try {
            if (camera != null) {
                // If camera preview is running, stop the preview.
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.unlock();
                camera.release();
                camera = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (answerCountDownTimer != null) {
            answerCountDownTimer.cancel();
            answerCountDownTimer = null;
        }
    }

    private PhoneCallReceiver phoneCallReceiver = null;//监听电话接入广播

    /**
     * 注册广播
     */
    private void registerPhoneReceiver() {
        phoneCallReceiver = new PhoneCallReceiver();
        IntentFilter intentFilter = BroadcastUtil.createActionFilter(activity, "com.zenvobex.audition.activities.main.audition.phone");
        activity.registerReceiver(phoneCallReceiver, intentFilter);
    }

    class PhoneCallReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The flag changes only for intents that carry extras; a missing is_phone extra reads
            // as false.
            if (intent.getExtras() != null) {
                isInPhoneCall = intent.getBooleanExtra("is_phone", false);
            }
        }
    }

    /**
     * Swaps the camera between the small corner frame and full screen. Going big, the camera
     * surface drops below the video, a corner overlay plays the idle clip and fullscreen is
     * applied 500 ms later; going back, the overlay is removed and the original sizes and z-order
     * are restored. isFastClick drops repeated taps.
     */
    private void switchFrames() {
        if (!AppManager.getInstance().isFastClick()) {
            if (isSmallFrameMain) {
                setSurfaceOnTop(false);// 取消置顶
                isOverlayPending = true;
                createOverlayVideo();//配置临时框和视频数据
                mVideoView.setOrderOnTop(false);
                if (!isVideoPlaying) {
                    mIvBigMikeImage.setVisibility(View.VISIBLE);
                    mIvSmallMikeImage.setVisibility(View.GONE);
                }
                mRlBigFrameView.setVisibility(View.VISIBLE);
                mRlSmallFrameView.setVisibility(View.GONE);
                final Handler handler = new Handler();
                final Runnable r = () -> DisplayUtils.setFullScreen(activity);
                handler.postDelayed(r, 500);
                // The camera surface is stretched to the full screen size; going back resets it to
                // the small frame size.
                ViewHelper.setSurfaceSize(mSurfaceView, DisplayUtils.getScreenWidth(), DisplayUtils.getScreenHeight());
                isSmallFrameMain = false;
            } else {
                setSurfaceOnTop(true);
                isOverlayPending = false;
                removeOverlayVideo();
                mVideoView.setOrderOnTop(false);
                if (!isVideoPlaying) {
                    mIvBigMikeImage.setVisibility(View.GONE);
                    mIvSmallMikeImage.setVisibility(View.VISIBLE);
                }
                mRlSmallFrameView.setVisibility(View.VISIBLE);
                mRlBigFrameView.setVisibility(View.GONE);
                DisplayUtils.clearFullScreen(activity);
                ViewHelper.setSurfaceLayout(activity, mSurfaceView, smallFrameWidth, smallFrameHeight, 0, DisplayUtils.dpToPx(activity, 25.0F), DisplayUtils.dpToPx(activity, 10.0F), 0);//动态调整大小,位置
                ViewHelper.layoutVideoAbove(activity, mVideoView, R.id.rl_bottom_show_view);
                isSmallFrameMain = true;
            }
        }
    }

    /**
     * 摄像头视图叠加层级方法抽取
     */
    private void setSurfaceOnTop(boolean onTop) {
        // Both z-order flags move together; true puts the camera surface over the video player's
        // surface.
        if (mSurfaceView != null) {
            mSurfaceView.setZOrderOnTop(onTop);
            mSurfaceView.setZOrderMediaOverlay(onTop);
        }
    }

    /**
     * 创建临时视频框
     */
    private void createOverlayVideo() {
        // Any previous overlay is removed first, so at most one is attached to the container.
        removeOverlayVideo();
        overlayVideoView = new PlayVideoView(activity);// 创建一个VideoView视频播放控件
        overlayVideoView.setOrderOnTop(true);
        ViewHelper.positionVideoCornerAlt(activity, overlayVideoView);
        mFrameContainerParent.addView(overlayVideoView);
        String videoResourceUri;
        if (!TextUtils.isEmpty(AuditionCacheHelper.getString2(activity, "select_image_type"))) {
            if (AuditionCacheHelper.getString2(activity, "select_image_type").equals("xiaopei")) {
                videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_a_idle;
            } else {
                videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_b_idle;
            }
        } else {
            AuditionCacheHelper.setString(activity, "select_image_type", "xiaopei");
            videoResourceUri = "android.resource://" + activity.getPackageName() + "/" + R.raw.interviewer_a_idle;
        }
        String finalVideoResourceUri = videoResourceUri;
        // Completion replays the same clip, so the overlay loops the idle video.
        overlayVideoView.setListener(() -> overlayVideoView.setVideoPath(finalVideoResourceUri));//循环播放
        overlayVideoView.setVideoPath(videoResourceUri);
        // When the overlay's play listener fires while isOverlayPending is set, switchFrames runs
        // again; with isSmallFrameMain already false, it takes the branch that restores the small
        // frame.
        overlayVideoView.setOnPlayVideoListener(videoView -> {
            if (isOverlayPending) {
                switchFrames();
            }
        });
    }

    /**
     * 销毁临时视频框
     */
    private void removeOverlayVideo() {
        // Removes the view but leaves overlayVideoView set; onRestart and onDestroy still call
        // releasePlayer on it.
        if (overlayVideoView != null) {
            overlayVideoView.stopIfPlaying();
            mFrameContainerParent.removeView(overlayVideoView);
        }
    }

    /**
     * 显示答题弹窗
     */
    private void showAnswerTip() {
        if (dialogHelper == null) {
            dialogHelper = new DialogHelper(activity);
        }
        // The countdown begins only after the dialog is confirmed; the start button is enabled at
        // the same moment, so the answer can also be started early.
        dialogHelper.showMessageDialog("", "读题后您有15秒的思考时间，也可点击“开始答题”提前作答，点击后请在时间条开始计时后进行作答。", -1, false, "", null, "知道了", v -> {
            mTvStartStop.setEnabled(true);
            startAnswerCountdown();
        });
    }

    /**
     * 使用CountDownTimer实现
     */
    private void startAnswerCountdown() {
        // 15 s of thinking time plus one more second, with a tick each second. Each tick shows
        // whole seconds left, for example 14600 ms remaining shows 14; onFinish starts the answer
        // as if the button had been pressed.
        answerCountDownTimer = new AnswerCountDownTimer(15 * 1000 + 1000, 1000);
        answerCountDownTimer.setListener(new CountDownListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onTick(long millisUntilFinished) {
                if (mTvStartStop != null) {
                    mTvStartStop.setText("开始答题（" + millisUntilFinished / 1000 + "s）");
                }
            }

            @Override
            public void onFinish() {
                beginAnswering();
            }
        });
        if (answerCountDownTimer != null) {
            answerCountDownTimer.start();
        }
    }

    /**
     * 销毁答题计时器
     */
    private void cancelAnswerCountdown() {
        if (answerCountDownTimer != null) {
            answerCountDownTimer.cancel();// 取消倒计时
            answerCountDownTimer = null;
        }
    }

    /**
     * 收集练习日志信息，成功后允许跳过
     */
    private void saveExerciseLog() {
        // Sends the cached applicant, job and user identifiers to the exercise-log endpoint; a
        // successful reply stores is_skip = '1', which initData reads on a later visit to show the
        // skip button.
        Map<String, Object> params = new HashMap<>();
        params.put("apId", AuditionCacheHelper.getString2(activity, "ap_id"));
        params.put("wxuId", AuditionCacheHelper.getString2(activity, "wx_uid"));
        params.put("applicantId", AuditionCacheHelper.getInt2(activity, "applicant_id"));
        params.put("jobId", AuditionCacheHelper.getInt2(activity, "job_id"));
        WXUserInfoParams wechatUserInfo = AuditionCacheHelper.getWxUserInfo(activity);
        // Without a cached openid no request is sent and is_skip stays as it was.
        if (wechatUserInfo != null && !TextUtils.isEmpty(wechatUserInfo.getOpenid())) {
            long currentTime = System.currentTimeMillis();
            // The same currentTime is used as the request timestamp and in the signature, so the
            // two match; the signature also covers params and the endpoint path.
            RequestUtils.enqueueRequest("/api/interview/saveapplicantexerciselog", currentTime + "", ApiSigner.signRequest(params, true, wechatUserInfo.getOpenid(), "YOUR_APP_KEY", AuditionCacheHelper.getString2(InterviewApplication.getInstance(), "dynamic_secret"), "/api/interview/saveapplicantexerciselog", "1.0.1", "md5", currentTime), AppConstants.SAVE_EXERCISE_LOG_URL, params, new HttpCallback() {
                @Override
                public void onSuccess(HttpResponse<String> response) {
                    if (!TextUtils.isEmpty(response.body())) {
                        LogUtils.debug("saveapplicantexerciselog()" + response.body());
                        BaseDataDto dataDto = JsonUtils.fromJson(response.body(), BaseDataDto.class);
                        if (dataDto != null) {
                            // Only a reply that parses and reports success changes the flag; empty
                            // bodies and unsuccessful results leave it as it was.
                            if (dataDto.isSuccess()) {
                                AuditionCacheHelper.setString(activity, "is_skip", "1");
                            }
                        }
                    }
                }
            });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_audition_practice;
    }

    @Override
    protected void onDestroy() {
        // Cleanup runs in dependency order: countdown, receiver and dialog first, then players,
        // recorder and camera, with any exception only logged.
        cancelAnswerCountdown();
        if (phoneCallReceiver != null) {
            unregisterReceiver(phoneCallReceiver);
        }
        if (dialogHelper != null) {
            dialogHelper.dismissMessageDialog();
        }
        try {
            if (mVideoView != null) {
                mVideoView.releasePlayer();
            }
            if (overlayVideoView != null) {
                overlayVideoView.releasePlayer();
            }
            // Runs only if a recorder still exists; onPause's stopRecording normally leaves this
            // field null.
            if (recorder != null) {
                stopRecording();
            }
            if (camera != null) {
                camera.stopPreview();
                camera.setPreviewCallback(null);
                camera.release();
                camera = null;
            }
            recorder = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Last: it unbinds the views, which the releases above still need.
        super.onDestroy();
    }
}
