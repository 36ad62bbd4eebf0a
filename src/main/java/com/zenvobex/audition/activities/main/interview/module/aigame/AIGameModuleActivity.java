/*
 * Runs the AI game stage of an interview. Each game is a web page shown in a WebView, one at a
 * time, starting from a 1-based position read from the saved continue-interview data. A spinner
 * and a percentage bar cover the page until two things are true: a minimum countdown has run out,
 * and the page has reported through the gameScore bridge that it finished loading. A small camera
 * preview is then added over the game. A reported score is cached locally, and the activity either
 * loads the next game or advances the saved module position and leaves. Upload and network
 * failures show a dialog that finishes the activity.
 */
package com.zenvobex.audition.activities.main.interview.module.aigame;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.LinearInterpolator;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import butterknife.BindView;

import com.zenvobex.audition.InterviewApplication;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.AnswerLocationUploader;
import com.zenvobex.audition.activities.main.interview.module.InterviewBeforeActivity;
import com.zenvobex.audition.activities.main.interview.module.success.ModuleDataCheckActivity1;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.InterviewCacheManager;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.util.ViewHelper;
import com.zenvobex.audition.util.ViewUtils;
import com.zenvobex.audition.model.InterviewCacheModel;
import com.zenvobex.audition.model.UploadIndexParams;
import com.zenvobex.audition.model.daobean.UserInterviewCacheBean;
import com.zenvobex.audition.model.dto.ContinueInterviewDto;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.zenvobex.audition.ui.CameraPreview;
import com.zenvobex.audition.ui.LollipopFixedWebView;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import app.ui.BaseAppCompatActivity;
import app.network.JsonUtils;
import app.ui.util.DisplayUtils;
import app.lib.core.util.file.ActivityUtils;
import app.lib.core.util.log.LogUtils;
import app.core.base.util.timer.TimerTaskRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * currentIndex is 1-based, and list elements are always read at currentIndex - 1, so a saved index
 * of 2 means aiGameBeans.get(1). The loading fields below are shared by both timers and reset for
 * every game by startLoading.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AIGameModuleActivity extends BaseAppCompatActivity implements EasyPermissions.PermissionCallbacks {
    /**
     * Bundle key that start() writes the game list under and initData() reads it back from.
     */
    private static final String EXTRA_AI_GAME_DATA = "ai_game_data";
    private static final int REQUEST_CODE_CAMERA = 2020;


    /**
     * Created the first time showNetworkErrorDialog runs and reused after that.
     */
    private DialogHelper networkErrorDialog;

    /**
     * JS交互的WebView
     */
    @BindView(R.id.web_view_game)
    LollipopFixedWebView mWebView = null;
    /**
     * AI游戏模型
     */
    private ArrayList<ModuleOrderDto.AiGameBean> aiGameBeans = null;

    /**
     * 续接参数
     */
    private ContinueInterviewDto continueInterviewDto = null;
    /**
     * 当前游戏下标
     */
    private int currentIndex = -1;
    /**
     * Camera and storage must both be held before loading starts: initListeners checks each entry
     * on its own and requests the whole array together.
     */
    private String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * 游戏页面父布局
     */
    @BindView(R.id.rl_game_parent)
    RelativeLayout mRlGameParent = null;
    /**
     * 预览布局
     */
    private CameraPreview cameraSurfaceView = null;

    /**
     * 加载时候的进度条
     */
    @BindView(R.id.progress_circle)
    ProgressBar mProgressBar = null;

    /**
     * 旋转的图片
     */
    @BindView(R.id.iv_loading_image_view)
    AppCompatImageView mImageView = null;

    /**
     * 第一阶段代加载倒计时ll
     */
    @BindView(R.id.game_ll_loading)
    LinearLayoutCompat mLlLoading = null;

    /**
     * 加载进度比较
     */
    @BindView(R.id.tv_game_progress)
    AppCompatTextView mTxtGameProgress = null;

    /**
     * 底部100% 右侧动画时间
     */
    private double progressValue = 0.0;
    /**
     * 进度转动动画进度
     */
    private int loadCountdown = 30;

    /**
     * 加载计时器
     */
    private Timer countdownTimer = null;
    /**
     * 进度计时器
     */
    private Timer progressTimer = null;
    /**
     * 完成 计数时间
     */
    private int progressTicks = 20;//完成 计数时间
    /**
     * 游戏加载是否完成
     */
    private boolean timedOut = false;//游戏加载是否完成
    /**
     * 游戏资源是否加在完成  当资源加载完成改为true
     */
    private boolean loadSucceeded = false;//游戏资源是否加在完成  当资源加载完成改为true
    /**
     * 进度条转动进度计时器是否完成
     */
    private boolean progressComplete = false;

    /**
     * 加载图片的旋转动画
     */
    private ObjectAnimator rotateAnimator;


    /**
     * Only the game list travels in the intent; the starting game comes from the saved
     * continue-interview data read in initData.
     */
    public static void start(Activity activity, ArrayList<ModuleOrderDto.AiGameBean> aiGameBeans) {
        Intent intent = new Intent(activity, AIGameModuleActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_AI_GAME_DATA, aiGameBeans);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Either value can be null; initListeners checks both and finishes before anything reads
        // them.
        aiGameBeans = getIntent().getParcelableArrayListExtra(EXTRA_AI_GAME_DATA);
        continueInterviewDto = AuditionCacheHelper.getContinueInterview(activity);
    }


    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_webview;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListeners() {
        // Validation happens here, before the WebView is configured, so missing continue data or
        // an empty game list closes the activity with a toast.
        if (continueInterviewDto == null) {
            ToastUtils.show("页面数据异常");
            finish();
            return;
        }
        if (aiGameBeans == null || aiGameBeans.size() == 0) {
            ToastUtils.show("游戏评测数据异常");
            finish();
            return;
        }

        // With a saved index of 2, configureWebView below loads aiGameBeans.get(1), the second
        // game.
        currentIndex = continueInterviewDto.getIndex();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        configureWebView();

        // Loading begins at once only if both permissions are already held; otherwise
        // onPermissionsGranted starts it after the request succeeds.
        if (EasyPermissions.hasPermissions(this, permissions[1]) && EasyPermissions.hasPermissions(this, permissions[0])) {
            startLoading();
        } else {
            //沒有权限请求权限
            EasyPermissions.requestPermissions(this, "星辰服务需要获取您的相机权限", REQUEST_CODE_CAMERA, permissions);
        }

        if (mWebView != null) {
            // A touch with two or more pointers calls the page's javacalljswith function;
            // returning false still lets the WebView handle the touch normally.
            mWebView.setOnTouchListener((view, motionEvent) -> {
                int count = motionEvent.getPointerCount();
                if (count >= 2) {
                    mWebView.post(() -> {
                        mWebView.loadUrl("javascript:javacalljswith('你好呀')");
                        LogUtils.log("MotionEvent()" + motionEvent.getPointerCount());
                    });
                }
                return false;
            });
        }

    }

    /**
     * 配置WebView
     */
    private void configureWebView() {
        // JavaScript, DOM storage and the database are enabled because the game runs as a page and
        // reports back through the gameScore bridge; LOAD_NO_CACHE makes each load fetch the page
        // fresh.
        WebSettings webSettings = mWebView.getSettings();

        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        //设置是否允许JS打开新的窗口
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //设置WebView是否使用预览模式加载界面
        webSettings.setLoadWithOverviewMode(true);
        //设置是否支持缩放
        webSettings.setSupportZoom(true);
        //设置内置的缩放控件
        webSettings.setDisplayZoomControls(true);
        //设置布局方式为单列
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //设置是否支持多窗口
        webSettings.supportMultipleWindows();
        webSettings.setSupportMultipleWindows(true);
        // Text zoom is pinned at 100 percent, so the user's font scale setting does not resize
        // text in the game page.
        webSettings.setTextZoom(100);
        //设置JS交互接口
        mWebView.addJavascriptInterface(new JS2AndroidUtil(this), "gameScore");
        //设置WebViewClient
        mWebView.setWebViewClient(new AIGameWebViewClient());
        //webview加载地址
        mWebView.loadUrl(aiGameBeans.get(currentIndex - 1).getQuestionUrl());
        // A null entry at the current position stops the camera, timers and spinner and shows the
        // dialog that closes the activity.
        if (aiGameBeans.get(currentIndex - 1) == null) {
            removeCameraView();
            cancelCountdownTimer();
            cancelRotateAnimation();
            cancelProgressTimer();
            showNetworkErrorDialog();
            return;
        }
        //上传打点
        uploadQuestionIndex(new UploadIndexParams(aiGameBeans.get(currentIndex - 1).getQuestionId(), currentIndex, "ai_game"));
    }

    /**
     * Returning false from shouldOverrideUrlLoading keeps every navigation inside this WebView.
     */
    private class AIGameWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }

    /**
     * 将评分结果保存数据库
     *
     * @param gameScore 本地缓存  json格式
     */
    private void saveGameCache(ModuleOrderDto.AiGameBean aiGameBean, String gameScore) {

        // Builds one cache row per game result. The model carries the score, with the video, file,
        // db and text fields left empty, and is serialized to JSON as the bean's upload string.
        InterviewCacheModel cacheModel = new InterviewCacheModel();
        UserInterviewCacheBean cacheDbBean = new UserInterviewCacheBean();
        cacheModel.setLogid(AuditionCacheHelper.getString2(activity, "log_id"));
        cacheModel.setVideoTime("");
        cacheModel.setFileNamePath("");
        cacheModel.setDbValue("");
        cacheModel.setUploadText("");
        cacheModel.setGameScore(gameScore);
        cacheDbBean.setId(null);//数据库主键   如果生成数据 按原有主键
        cacheDbBean.setUserWxId(AuditionCacheHelper.getString2(activity, "wx_uid"));
        cacheDbBean.setSecretKey(AuditionCacheHelper.getString2(activity, "interview_code"));
        // Question id, the 1-based problem number and string type 4 are set only for a non-null
        // bean; a null bean still yields a row with just log id, user and key.
        if (aiGameBean != null) {
            cacheModel.setProblemId(currentIndex);
            cacheModel.setQuestionid(aiGameBean.getQuestionId());
            cacheDbBean.setQuestionId(aiGameBean.getQuestionId());
            cacheDbBean.setStringType(4);
        }
        cacheDbBean.setUploadString(JsonUtils.toJson(cacheModel));//上传的json实体
        // The manager is obtained with the application instance rather than this activity.
        InterviewCacheManager.getInstance(InterviewApplication.getInstance()).save(cacheDbBean);
        LogUtils.log("saveInterviewGameCache()\n" + JsonUtils.toJson(cacheDbBean));
        // A failure while writing the log file is printed and ignored, so it cannot interrupt the
        // score flow after the save.
        try {
            ActivityUtils.writeLog("GreenDaoManager(AIGame)" + JsonUtils.toJson(cacheDbBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * @param params 打点请求
     */
    private void uploadQuestionIndex(UploadIndexParams params) {
        // A missing params object or an empty question id is treated like a failed upload: the
        // session is torn down and the closing dialog is shown.
        if (params == null || TextUtils.isEmpty(params.getQuestionId())) {
            releaseResources();
            return;
        }
        // Both the error and the rejected callback tear down the current game, even if its page
        // has already started loading.
        AnswerLocationUploader.getInstance().uploadAnswerLocation(params, new AnswerLocationUploader.UploadCallback() {
            @Override
            public void onError() {
                releaseResources();
            }

            @Override
            public void onRejected() {
                releaseResources();
            }
        });
    }


    /**
     * 接受web页面的回调信息  游戏分数
     *
     * @param text
     */
    public void onGameScoreReceived(String text) {
        // Reached from JS2AndroidUtil.saveGameScore. The raw text is logged first; an empty result
        // is only logged, so the current game stays on screen.
        try {
            ActivityUtils.writeLog("GreenDaoManager(AIGame)   start\n" + text + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.log("text====\n" + text);
        if ((!TextUtils.isEmpty(text))) {
            processGameScore(text);
        }
    }

    /**
     * 处理游戏分数
     *
     * @param text
     */
    private void processGameScore(String text) {
        // The score is cached before the network check, so an offline result is still kept
        // locally, although the activity then closes through the error dialog.
        saveGameCache(aiGameBeans.get(currentIndex - 1), text);
        try {
            ActivityUtils.writeLog("GreenDaoManager(AIGame)   start\n" + text + "\n");
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (NetworkUtils.isNetworkConnected()) {
            // currentIndex equal to the list size means the game that just scored was the last
            // one.
            if (aiGameBeans.size() == currentIndex) {
                int moduleTotal = AuditionCacheHelper.getInt2(activity, "module_all_dto");
                // With 4 modules and a stored index of 2, the new index 3 is below 4, so module 3
                // is saved as the resume point and the pre-module screen opens. From a stored
                // index of 3, the new value 4 equals the total and the data check screen opens.
                int index = AuditionCacheHelper.getInt2(activity, "module_data_list_index");
                //如果游戏评测是最后一个模块 那么直接进入评测最终页面 否则进入模块前页面
                index++;
                AuditionCacheHelper.setInt(activity, "module_data_list_index", index);
                int newModuleIndex = AuditionCacheHelper.getInt2(activity, "module_data_list_index");
                if (moduleTotal == newModuleIndex) {
                    ModuleDataCheckActivity1.start(activity);
                } else if (newModuleIndex < moduleTotal) {
                    saveContinueIndex(newModuleIndex);
                    InterviewBeforeActivity.start(activity);
                }
                // finish runs for every outcome, so an index above the total closes the activity
                // without opening another screen.
                finish();
            } else {
                // With 3 games and currentIndex 1, it becomes 2 and aiGameBeans.get(1) is loaded.
                currentIndex++;
                loadGameQuestion(aiGameBeans.get(currentIndex - 1));
            }
        } else {
            showNetworkErrorDialog();
            try {
                ActivityUtils.writeLog("GreenDaoManager(AIGame)   start\n" + text + "\n");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * 加载游戏下一题
     *
     * @param aiGameBean
     */
    private void loadGameQuestion(ModuleOrderDto.AiGameBean aiGameBean) {
        // A null game stops the camera, timers and spinner and shows the closing dialog instead of
        // loading.
        if (aiGameBean == null) {
            removeCameraView();
            cancelCountdownTimer();
            cancelRotateAnimation();
            cancelProgressTimer();
            showNetworkErrorDialog();
            return;
        }
        // View work is posted to the UI thread because this path starts in a JavascriptInterface
        // call, which WebView does not run on the UI thread.
        runOnUiThread(() -> {
            removeCameraView();
            if (mLlLoading == null || mWebView == null) {
                return;
            }
            // The loading layout covers the page again, and startLoading resets the percentage,
            // flags and countdown for the new game.
            ViewUtils.setVisible(mLlLoading);
            ViewUtils.setInvisible(mWebView);
            mWebView.loadUrl(aiGameBean.getQuestionUrl());
            startLoading();
        });
        // The position upload uses the already incremented currentIndex, which matches the game
        // now loading.
        uploadQuestionIndex(new UploadIndexParams(aiGameBean.getQuestionId(), currentIndex, "ai_game"));
    }

    /**
     * Shared teardown for failed uploads: it stops the preview camera, both timers and the
     * spinner, then shows the dialog that finishes the activity.
     */
    private void releaseResources() {
        removeCameraView();
        cancelCountdownTimer();
        cancelRotateAnimation();
        cancelProgressTimer();
        showNetworkErrorDialog();
    }

    /**
     * 显示网络错误提示
     */
    private void showNetworkErrorDialog() {
        // One dialog instance is reused, and its button listener finishes the activity; every
        // error path in this class ends this way.
        if (networkErrorDialog == null) {
            networkErrorDialog = new DialogHelper(activity);
        }
        networkErrorDialog.showMessageDialog("", "您的网络已断开，请重新登录继续面试！", -1, false, "", null, "知道了", v -> {
            finish();
        });
    }

    /**
     * 保存模块续接的index
     */
    private void saveContinueIndex(int position) {
        // Records where the interview resumes: the module at position, starting from its first
        // item (index 1). Nothing is saved when the list is empty or position is past its end.
        List<ModuleOrderDto> moduleOrderDtoList = AuditionCacheHelper.getModuleOrderList(activity);
        if (moduleOrderDtoList == null || moduleOrderDtoList.size() <= 0) {
            return;
        }
        if (position < moduleOrderDtoList.size()) {
            ContinueInterviewDto continueInterviewDto = new ContinueInterviewDto();
            continueInterviewDto.setModuleCode(moduleOrderDtoList.get(position).getModuleCode());
            LogUtils.log("index()\n" + position + "\n" + moduleOrderDtoList.get(position).getModuleCode());
            continueInterviewDto.setIndex(1);
            AuditionCacheHelper.saveContinueInterview(activity, continueInterviewDto);
        }
    }

    /**
     * 创建预览布局
     */
    private void createCameraView() {
        try {
            // Adds a 70 by 70 dp preview drawn above the WebView; any exception while creating or
            // attaching it is printed, and the game goes on without a preview.
            cameraSurfaceView = new CameraPreview(activity);
            cameraSurfaceView.setBackgroundColor(DisplayUtils.getColorValue(activity, R.color.transparent));
            int width = DisplayUtils.dpToPx(activity, 70f);
            int height = DisplayUtils.dpToPx(activity, 70f);
            cameraSurfaceView.setZOrderOnTop(true);//将摄像机预览图显示在最顶层  不然有可能看不见预览图像
            cameraSurfaceView.setZOrderMediaOverlay(true);//告诉系统创建窗口时拥有透明像素格式，从而显示在父窗口之上，实际上是显示在surface（被挖一个洞的窗口）之上
            ViewHelper.setCustomViewLayout(activity, cameraSurfaceView,
                    width, height,
                    0, DisplayUtils.dpToPx(activity, 25f),
                    DisplayUtils.dpToPx(activity, 10f), 0
            );
            //添加到本页面中
            mRlGameParent.addView(cameraSurfaceView);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 移除摄像头预览布局
     */
    private void removeCameraView() {
        // The null checks let this run on teardown paths and before each new game even when no
        // preview was created.
        if (cameraSurfaceView != null) {
            cameraSurfaceView.releaseCamera();
        }
        if (mRlGameParent != null) {
            mRlGameParent.removeView(cameraSurfaceView);
        }
    }

    @Override
    protected void initImmersionBar() {
        ImmersionBar.with(this)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A back-key press returns true and is consumed, so the back button cannot leave the game;
        // other keys get the default handling.
        return ((keyCode == KeyEvent.KEYCODE_BACK) && event.getAction() == KeyEvent.ACTION_DOWN) || super.onKeyDown(keyCode, event);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        // Loading starts only when every requested permission arrives in this callback; a partial
        // grant is left to onPermissionsDenied.
        if (perms.size() > 0 && perms.size() == permissions.length) {
            startLoading();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        ToastUtils.show("用户拒绝,授权失败");
        // Permanently denied permissions lead to the app settings dialog; otherwise the activity
        // closes if either permission is still missing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            //如果包含不在提示的权限 ,打开应用授权页面
            new AppSettingsDialog.Builder(this)
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build().show();
        } else {
            //没有包含不再提示,拒绝权限
            if (!EasyPermissions.hasPermissions(this, permissions)) {
                finish();
            }
        }
    }


    /**
     * 开始加载页面倒计时
     */
    private void startLoading() {
        //AI游戏开始加载
        mTxtGameProgress.setText("0%");
        // The countdown restarts at 30 ticks and the finishing stage at 20, and all three flags
        // are cleared, so nothing carries over from the previous game.
        progressValue = 0.0;
        loadCountdown = 30;
        progressTicks = 20;
        timedOut = false;//怎么界面是否加载完成
        loadSucceeded = false;//游戏资源是否加载完成
        progressComplete = false;//底部右进度百分比是否完成
        mProgressBar.setMax(100);
        // Only the countdown starts here; the finishing timer starts in onGameLoadingComplete once
        // both conditions hold.
        startRotateAnimation();
        startCountdownTimer();
    }


    /**
     * 启动进度倒计时 加载首页面 加载过程中的 旋转loading等数据
     */
    private void startProgressTimer() {
        // Second stage: every 100 ms it adds 2 points, capping at 100 and setting
        // progressComplete. After 20 ticks it hides the loading layout, shows the WebView and adds
        // the camera preview. From 75, the bar reaches 100 on the 13th tick (75 + 26 = 101,
        // capped), and the page appears on the 21st tick, about 2 seconds in.
        progressTimer = new Timer();
        TimerTaskRunner progressTask = new TimerTaskRunner(() -> activity.runOnUiThread(() -> {
            if (progressTicks == 0) {
                // Clearing timedOut means a later onGameLoadingComplete call cannot start this
                // timer a second time for the same game.
                timedOut = false;
                cancelProgressTimer();
                if (mLlLoading != null && mWebView != null) {
                    ViewUtils.setGone(mLlLoading);
                    //停止图片转动
                    cancelRotateAnimation();
                    ViewUtils.setVisible(mWebView);
                }
                createCameraView();
            } else {
                if (null != mProgressBar && null != mTxtGameProgress && !progressComplete) {
                    progressValue +=2;
                    if ((int) progressValue >= 100) {
                        progressValue = 100;
                        progressComplete = true;
                    }
                    mProgressBar.setProgress((int) progressValue);
                    mTxtGameProgress.setText((int) progressValue + "%");
                }
                progressTicks--;
            }
        }));
        progressTimer.schedule(progressTask, 0, 100);
    }

    /**
     * 开启一个定时器
     */
    private void startCountdownTimer() {
        // First stage: every 100 ms it adds 2.5 points, so 30 ticks bring the bar to 75 over about
        // 3 seconds. The next tick sets timedOut and moves on only if the page has already
        // reported loading; if the page reports later, onGameLoadingComplete moves on instead.
        countdownTimer = new Timer();
        TimerTaskRunner countdownTask = new TimerTaskRunner(() -> activity.runOnUiThread(() -> {
            if (loadCountdown == 0) {
                timedOut = true;
                cancelCountdownTimer();
                if (loadSucceeded && timedOut) {
                    onGameLoadingComplete();
                }
            } else {
                if (null != mProgressBar && null != mTxtGameProgress) {
                    progressValue +=2.5;
                    mProgressBar.setProgress((int) progressValue);
                    mTxtGameProgress.setText((int) progressValue + "%");
                }
                loadCountdown--;
            }
        }));
        countdownTimer.schedule(countdownTask, 0, 100);
    }


    /**
     * 开始旋转动画
     */
    private void startRotateAnimation() {
        // Spins the loading image one full turn per second, at constant speed and without end,
        // until cancelRotateAnimation stops it.
        rotateAnimator = ObjectAnimator.ofFloat(mImageView, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);  // 动画时长（毫秒）
        rotateAnimator.setRepeatCount(ObjectAnimator.INFINITE);  // 无限重复
        rotateAnimator.setRepeatMode(ObjectAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        if (null != rotateAnimator) {
            rotateAnimator.start();
        }
    }

    /**
     * 游戏加载完成 调用方法 在JS中
     */
    public void onGameLoadingComplete() {
        // Called through the bridge when the page has loaded, and by the countdown when it
        // expires. The finishing timer starts only when loadSucceeded and timedOut are both true,
        // whichever call comes second.
        loadSucceeded = true;//游戏资源加载完成
        LogUtils.log("加载成功");
        //开启倒计时
        if (loadSucceeded && timedOut) {
            cancelCountdownTimer();
            startProgressTimer();
        }
    }


    private void cancelCountdownTimer() {
        // Setting the field to null makes a second call do nothing, since several teardown paths
        // call these cancel methods one after another.
        if (null != countdownTimer) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
    }

    private void cancelRotateAnimation() {
        if (null != rotateAnimator) {
            // The field is cleared after cancelling; startRotateAnimation builds a new animator
            // for each game.
            rotateAnimator.resume();
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    private void cancelProgressTimer() {
        if (null != progressTimer) {
            progressTimer.cancel();
            progressTimer.purge();
            progressTimer = null;
        }
    }


    @Override
    protected void onDestroy() {
        // Stops the camera, timers and spinner, then tears down the WebView. Loading is stopped,
        // JavaScript is disabled, cache and history are cleared, and the view is destroyed and
        // detached. Any exception during cleanup is printed and ignored.
        super.onDestroy();
        try {
            removeCameraView();
            cancelCountdownTimer();
            cancelRotateAnimation();
            cancelProgressTimer();
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearCache(true);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();
                mWebView.destroy();
                ViewParent parent = mWebView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
