/*
 * Runs one module of a simulated interview in which each AI game is a web page in a WebView, with
 * a small camera preview over it. The games come from the intent and the starting position from
 * AuditionCacheHelper, and each loaded game's position is reported through uploadIndex, whose
 * failure ends the screen via an error dialog. A staged progress bar fills to 75% over about three
 * seconds, and only when that and the page's load report have both happened does a second timer
 * finish it and reveal game and camera. A non-empty score moves to the next game, or after the
 * last one to the next module.
 */
package com.zenvobex.audition.activities.main.interview.simulate.interview.aigame;

import android.Manifest;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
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

import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.simulate.interview.SimulateBeforeActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.success.AnswerIndexUploader;
import com.zenvobex.audition.activities.main.interview.simulate.interview.success.SimulateDataCheckActivity;
import com.zenvobex.audition.model.UploadIndexParams;
import com.zenvobex.audition.model.simulate.SimulateInterviewDto;
import com.zenvobex.audition.model.simulate.SimulateModuleOrderDto;
import com.zenvobex.audition.ui.CameraPreview;
import com.zenvobex.audition.ui.LollipopFixedWebView;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.ViewHelper;
import com.zenvobex.audition.util.ViewUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.hjq.toast.ToastUtils;

import app.ui.BaseAppCompatActivity;
import app.lib.core.util.log.LogUtils;
import app.core.base.util.timer.TimerTaskRunner;
import app.ui.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;

/**
 * 模拟面试 - AI游戏评测
 */
@SuppressLint("SetJavaScriptEnabled")
public class SimulateAIGameActivity extends BaseAppCompatActivity implements EasyPermissions.PermissionCallbacks {

    /**
     * Filled by the generated binding class, and set to null in onDestroy after the WebView is
     * destroyed and detached.
     */
    @BindView(R.id.web_view_game)
    LollipopFixedWebView mWebView = null;
    /**
     * Key under which start stores the game list and initData reads it back.
     */
    private static final String EXTRA_AI_GAME_DATA = "ai_game_data";

    /**
     * Games of this module in play order; every lookup uses currentIndex - 1 because the position
     * is 1-based.
     */
    private ArrayList<SimulateModuleOrderDto.AiGameBean> aiGameBeans = null;
    /**
     * Resume record from the cache; its index seeds currentIndex, so a value of 1 means the first
     * game, and it is expected to lie between 1 and aiGameBeans.size().
     */
    private SimulateInterviewDto interviewDto = null;
    //当前的索引
    private int currentIndex = -1;
    /**
     * Both must be held before startGame runs; onPermissionsGranted compares the granted list
     * against this array's length.
     */
    private String[] requiredPermissions = {Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * Request code sent with the permission request; the callbacks here do not branch on it.
     */
    private static final int REQUEST_CAMERA_CODE = 2020;
    @BindView(R.id.rl_game_parent)
    RelativeLayout mRlGameParent = null;
    //相机
    private CameraPreview cameraView = null;
    @BindView(R.id.progress_circle)
    ProgressBar mProgressBar = null;
    @BindView(R.id.iv_loading_image_view)
    AppCompatImageView mImageView = null;
    @BindView(R.id.game_ll_loading)
    LinearLayoutCompat mLlLoading = null;
    @BindView(R.id.tv_game_progress)
    AppCompatTextView mTxtGameProgress = null;

    /**
     * Spins mImageView while a game loads; it is null whenever no spin is running, so
     * cancelRotateAnimation can be called repeatedly.
     */
    private ObjectAnimator rotateAnimator;

    /**
     * 网络异常的dialog
     */
    private DialogHelper errorDialog;

    //进度值
    private double progressValue = 0;

    //进度条剩余的tick数
    private int remainingTicks = 30;


    //进度条步骤
    private Timer progressTimer = null;
    /**
     * Second-phase timer, started only after both timeUp and loadSucceeded are true.
     */
    private Timer loadingTimer = null;
    //加载完成后剩余的tick数
    private int loadingTicks = 20;
    /**
     * Set when progressTimer has used all its ticks; together with loadSucceeded it gates the
     * second phase, so whichever of the two arrives later starts it.
     */
    private boolean timeUp = false;
    /**
     * Set by onLoadComplete when the page reports loading; startGame clears it for every game.
     */
    private boolean loadSucceeded = false;
    /**
     * Stops the second phase from adding past 100 while its remaining ticks run out.
     */
    private boolean progressComplete = false;


    /**
     * Puts the list into the intent extras as a parcelable array list and launches the screen;
     * initData reads it back under the same key.
     */
    public static void start(Activity activity, ArrayList<SimulateModuleOrderDto.AiGameBean> aiGameBeans) {
        final Intent intent = new Intent(activity, SimulateAIGameActivity.class);

        Bundle bundle = new Bundle();
        bundle.putParcelableArrayList(EXTRA_AI_GAME_DATA, aiGameBeans);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Null when the extra is missing; initListeners checks this before any use.
        aiGameBeans = getIntent().getParcelableArrayListExtra(EXTRA_AI_GAME_DATA);
        interviewDto = AuditionCacheHelper.getSimulateContinueInterview(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_webview;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    protected void initListeners() {
        // Both checks finish the screen before any view setup, so the code below can assume a
        // resume record and at least one game.
        if (interviewDto == null) {
            ToastUtils.show("页面数据异常");
            finish();
            return;
        }

        if (aiGameBeans == null || aiGameBeans.size() == 0) {
            ToastUtils.show("游戏评测数据异常");
            finish();
            return;
        }

        currentIndex = interviewDto.getIndex();
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        //配置websettings信息
        initWebSettings();
        //权限授予
        if (EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE})
                && EasyPermissions.hasPermissions(this, new String[]{Manifest.permission.CAMERA})) {
            // Both permissions are already held, so the progress phases start now; otherwise
            // startGame waits for onPermissionsGranted, while the page load begun in
            // initWebSettings runs either way.
            startGame();
        } else {
            // EasyPermissions shows this rationale text when the user has declined before.
            EasyPermissions.requestPermissions(this, "壹面服务需要获取您的相机权限", REQUEST_CAMERA_CODE, requiredPermissions);
        }

        if (mWebView != null) {
            mWebView.setOnTouchListener((view, motionEvent) -> {

                // A touch with two or more fingers calls the page's javacalljswith function with a
                // fixed string; the call is posted to run on the WebView's message queue.
                if (motionEvent.getPointerCount() >= 2) {
                    mWebView.post(() -> {
                        mWebView.loadUrl("javascript:javacalljswith('你好呀')");
                        LogUtils.log("MotionEvent()" + motionEvent.getPointerCount());
                    });

                }
                // Returning false leaves the touch to the WebView, so the game still receives it.
                return false;
            });
        }


    }

    /**
     * 加载评测网址
     */
    private void initWebSettings() {
        // Configures the WebView, registers the bridge, loads the current game and reports its
        // position; it runs once, from initListeners.
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Every game page is fetched from the network rather than from a stored copy.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Lets http resources load inside an https page; this setter exists only from Lollipop
            // on, hence the version check.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setSupportZoom(true);
        webSettings.setDisplayZoomControls(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.supportMultipleWindows();
        webSettings.setSupportMultipleWindows(true);

        // Fixes the text scale at 100% so the system font size setting does not resize game text.
        webSettings.setTextZoom(100);

        // The page reaches the bridge as the JavaScript object gameScore; WebView calls its
        // methods on a background thread, not the main thread.
        mWebView.addJavascriptInterface(new GameScoreBridge(SimulateAIGameActivity.this), "gameScore");

        mWebView.setWebViewClient(new GameWebViewClient());
        // With a resume index of 1 this loads element 0, the first game.
        mWebView.loadUrl(aiGameBeans.get(currentIndex - 1).getQuestionUrl());

        if (aiGameBeans.get(currentIndex - 1) == null) {
            removeCameraView();
            cancelProgressTimer();
            cancelRotateAnimation();
            cancelLoadingTimer();
            showNetworkErrorDialog();
            return;
        }

        // Sends the question id, the 1-based position and the tag "ai_game" to the uploader.
        UploadIndexParams params = new UploadIndexParams(aiGameBeans.get(currentIndex - 1).getQuestionId(), currentIndex, "ai_game");
        uploadIndex(params);

    }

    /**
     * Switches to the next game; reached from the bridge thread through onScoreSaved, so the view
     * work is posted to the UI thread while the upload starts directly. A null bean does nothing.
     */
    private void loadQuestion(SimulateModuleOrderDto.AiGameBean aiGameBean) {
        if (aiGameBean != null) {
            runOnUiThread(() -> {
                // The previous game's preview is released before the loading layout covers the
                // screen; a new one is added when the next second phase ends.
                removeCameraView();
                if (mLlLoading != null && mWebView != null) {
                    ViewUtils.setVisible(mLlLoading);
                    // Invisible rather than gone keeps the WebView laid out while the next page
                    // loads behind the loading layout.
                    ViewUtils.setInvisible(mWebView);
                    mWebView.loadUrl(aiGameBean.getQuestionUrl());
                    // Restarts both progress phases from 0% with fresh tick counts.
                    startGame();
                }
            });

            UploadIndexParams params = new UploadIndexParams(aiGameBean.getQuestionId(), currentIndex, "ai_game");
            uploadIndex(params);

        }
    }

    /**
     * 上传index
     *
     * @param params
     */
    private void uploadIndex(UploadIndexParams params) {

        // Only the two failure callbacks are handled here, and both lead to the same teardown and
        // dialog; a successful upload changes nothing on this screen.
        AnswerIndexUploader.getInstance().uploadAnswerIndex(params, new AnswerIndexUploader.UploadIndexCallback() {
            @Override
            public void onInfoMissing() {
                onUploadIndexFailed();
            }

            @Override
            public void onFailure() {
                onUploadIndexFailed();
            }

        });

    }

    private void onUploadIndexFailed() {
        // Stops camera, timers and spinner so nothing keeps updating behind the dialog; the
        // dialog's only button then finishes the activity.
        removeCameraView();
        cancelProgressTimer();
        cancelRotateAnimation();
        cancelLoadingTimer();
        showNetworkErrorDialog();
    }

    /**
     * 显示网络异常对话框
     */
    private void showNetworkErrorDialog() {
        // Created once and reused if failures repeat.
        if (errorDialog == null) {
            errorDialog = new DialogHelper(activity);
        }
        // The only action given is the 知道了 button, which finishes the activity.
        errorDialog.showMessageDialog(
                "",
                "您的网络已断开，请重新登录继续面试！",
                -1,
                false,
                "",
                null,
                "知道了",
                view -> finish()
        );
    }

    /**
     * 保存当前index
     */
    private void saveContinueIndex(int index) {

        // Writes a resume record for the module at position index of the cached module list; an
        // empty list or an index at or past its size writes nothing.
        List<SimulateModuleOrderDto> moduleOrderDtoList = AuditionCacheHelper.getSimulateModuleList(activity);

        if (moduleOrderDtoList != null && moduleOrderDtoList.size() > 0) {

            if (index < moduleOrderDtoList.size()) {
                SimulateInterviewDto continueInterviewDto = new SimulateInterviewDto();
                continueInterviewDto.setModuleCode(moduleOrderDtoList.get(index).getModuleCode());

                LogUtils.log("index()" + "\n" + index + "\n" + moduleOrderDtoList.get(index).getModuleCode());
                // Always 1, so the next module is entered at its first item.
                continueInterviewDto.setIndex(1);
                AuditionCacheHelper.saveSimulateContinueInterview(activity, continueInterviewDto);
            }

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
        // Returns true for a back key press, consuming it so back cannot leave the game; other
        // keys get the default handling. Example: KEYCODE_BACK with ACTION_DOWN returns true
        // without calling super.
        return ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) || super.onKeyDown(keyCode, event));
    }


    @Override
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // EasyPermissions turns the raw result into a call to onPermissionsGranted or
        // onPermissionsDenied on this activity.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsDenied(final int requestCode, @NonNull final List<String> perms) {
        ToastUtils.show("用户拒绝,授权失败");
        // A permanent denial shows the settings dialog and keeps the screen open; otherwise the
        // screen closes if any required permission is still missing.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this)
                    .setRationale("没有该权限，此应用程序可能无法正常工作。打开应用设置界面以修改应用权限")
                    .setTitle("必需权限")
                    .build()
                    .show();
        } else if (!EasyPermissions.hasPermissions(this, requiredPermissions)) {
            finish();
        }
    }

    @Override
    public void onPermissionsGranted(final int requestCode, @NonNull final List<String> perms) {

        // perms must list both required permissions; a result granting only one, size 1 against
        // length 2, leaves the game unstarted.
        if (perms.size() > 0) {
            if (perms.size() == requiredPermissions.length) {
                startGame();
            }
        }
    }

    /**
     * 开始调用游戏
     */
    private void startGame() {
        // Resets all progress state for a fresh run, 0% with 30 and 20 ticks and all flags clear,
        // then starts the spinner and the first-phase timer; it runs once per game.
        mTxtGameProgress.setText("0%");
        progressValue = 0;
        remainingTicks = 30;
        loadingTicks = 20;
        timeUp = false;
        loadSucceeded = false;
        progressComplete = false;

        //开始加载
        mProgressBar.setMax(100);

        startRotateAnimation();

        startProgressTimer();
    }

    /**
     * 游戏加载完成后走完进度，然后显示游戏和相机
     */
    private void startLoadingTimer() {
        // Second phase: each tick adds 2 until progress reaches 100, and after 20 ticks in all,
        // about 2 s, it hides the loading layout, shows the page and adds the camera. Starting
        // from 75, tick 13 gives 101, clamped to 100, and ticks 14 to 20 only count down.
        loadingTimer = new Timer();
        // Timer runs the task on its own background thread, so each tick is posted to the UI
        // thread, where all state and views are touched.
        TimerTaskRunner task = new TimerTaskRunner(() -> activity.runOnUiThread(() -> {
            if (loadingTicks == 0) {
                // Clearing timeUp stops a later onLoadComplete from starting another second phase.
                timeUp = false;
                // Cancelled first so no tick runs after the reveal.
                cancelLoadingTimer();
                if (mLlLoading != null && mWebView != null) {
                    ViewUtils.setGone(mLlLoading);
                    cancelRotateAnimation();
                    ViewUtils.setVisible(mWebView);
                }
                addCameraView();
            } else {

                if (mProgressBar != null && mTxtGameProgress != null) {
                    if (!progressComplete) {
                        progressValue += 2.0;
                        if ((int) progressValue >= 100) {
                            progressValue = 100.0;
                            progressComplete = true;
                        }
                        mProgressBar.setProgress((int) progressValue);
                        mTxtGameProgress.setText((int) progressValue + "%");
                    }
                }
                loadingTicks--;
            }
        }));
        // First tick at once, then every 100 ms.
        loadingTimer.schedule(task, 0, 100);
    }

    /**
     * 进度条
     */
    private void startProgressTimer() {

        // First phase: each tick adds 2.5 for 30 ticks, 30 × 2.5 = 75%, in about 3 s; the tick
        // after that sets timeUp, stops the timer and, if the page has already reported loading,
        // starts the second phase through onLoadComplete.
        progressTimer = new Timer();

        TimerTaskRunner task = new TimerTaskRunner(() -> activity.runOnUiThread(() -> {
            if (remainingTicks == 0) {

                timeUp = true;

                cancelProgressTimer();

                // timeUp was just set, so this only tests whether the page's load report came
                // first.
                if (loadSucceeded && timeUp) {
                    onLoadComplete();
                }


            } else {
                if (mProgressBar != null && mTxtGameProgress != null) {
                    progressValue += 2.5;

                    mProgressBar.setProgress((int) progressValue);
                    mTxtGameProgress.setText((int) progressValue + "%");

                }
                remainingTicks--;
            }
        }));

        progressTimer.schedule(task, 0, 100);
    }

    private void startRotateAnimation() {
        // One turn per second, repeating at constant speed until cancelRotateAnimation.
        rotateAnimator = ObjectAnimator.ofFloat(mImageView, "rotation", 0f, 360f);
        rotateAnimator.setDuration(1000);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setRepeatMode(ValueAnimator.RESTART);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        if (rotateAnimator != null) {
            rotateAnimator.start();
        }
    }

    /**
     * Called by the page through the bridge, or by the first phase when it ends; whichever of the
     * load report and timeUp comes second starts the second phase, and a load report that comes
     * first only records loadSucceeded.
     */
    public void onLoadComplete() {

        loadSucceeded = true;
        LogUtils.log("加载成功");
        if (loadSucceeded && timeUp) {
            // Once timeUp is set progressTimer is already stopped, and the null check in
            // cancelProgressTimer makes this call do nothing.
            cancelProgressTimer();
            startLoadingTimer();
        }


    }

    /**
     * 游戏评测完成得分
     */
    public void onScoreSaved(String text) {
        //继续下一波的评测
        LogUtils.log("text====" + "\n" + text);
        /**
         * 如果有评测分数的话就走
         */
        if (!TextUtils.isEmpty(text)) {
            // A null or empty message is ignored and the current game stays on screen.
            goToNextQuestion();
        }

    }

    /**
     * 进行下一条的评测
     */
    private void goToNextQuestion() {
        //避免出现数组越界的规避操作
        if (aiGameBeans.size() == currentIndex) {
            // After the last game the cached module counter moves up by one; reaching the cached
            // total opens the data check screen, and a smaller value saves that module as the
            // resume point and returns to SimulateBeforeActivity. Example: total 4 and stored
            // index 2 give 3, so module position 3 is saved and the before screen opens.
            int moduleTotal = AuditionCacheHelper.getInt2(activity, "simulate_module_all_dto");
            int index = AuditionCacheHelper.getInt2(activity, "simulate_module_data_list_index");
            AuditionCacheHelper.setInt(activity, "simulate_module_data_list_index", (index + 1));
            int newIndex = AuditionCacheHelper.getInt2(activity, "simulate_module_data_list_index");
            //代表评测全部结束了。跳转提示框
            if (moduleTotal == newIndex) {
                startActivity(new Intent(activity, SimulateDataCheckActivity.class));
            } else if (newIndex < moduleTotal) {
                saveContinueIndex(newIndex);
                SimulateBeforeActivity.start(activity);
            }
            // Runs in every branch, including when the new counter is above the total and no
            // screen is opened.
            finish();

        } else {

            //不在范围内说明还没有走完不到最后一波
            currentIndex += 1;
            // Example: with 3 games, currentIndex 2 becomes 3 and element 2, the last, loads; its
            // score will then take the branch above.
            loadQuestion(aiGameBeans.get(currentIndex - 1));
            LogUtils.log(aiGameBeans.get(currentIndex - 1).getQuestionUrl());
        }
    }

    /**
     * 加载相机预览界面
     */
    private void addCameraView() {
        // Each reveal creates a fresh preview and overwrites cameraView, so loadQuestion removes
        // the previous one first.
        cameraView = new CameraPreview(this.activity);

        cameraView.setBackgroundColor(DisplayUtils.getColorValue(this.activity, R.color.transparent));
        // The preview is a 70 dp square.
        int cameraWidth = DisplayUtils.dpToPx(this.activity, 70.0F);
        int cameraHeight = DisplayUtils.dpToPx(this.activity, 70.0F);
        // These calls make the preview's surface draw above the WebView.
        cameraView.setZOrderOnTop(true);
        cameraView.setZOrderMediaOverlay(true);
        // Places the preview with offsets of 25 dp and 10 dp through
        // ViewHelper.setCustomViewLayout.
        ViewHelper.setCustomViewLayout(this.activity,
                cameraView,
                cameraWidth,
                cameraHeight,
                0,
                DisplayUtils.dpToPx(this.activity, 25.0F),
                DisplayUtils.dpToPx(this.activity, 10.0F),
                0
        );

        mRlGameParent.addView(cameraView);
    }

    /**
     * 移除相机预览界面
     */
    private void removeCameraView() {
        if (cameraView != null) {
            // The camera is released before the view is detached.
            cameraView.releaseCamera();
        }
        mRlGameParent.removeView(cameraView);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops camera, timers and animation so no tick touches views afterwards, then stops,
        // clears, destroys, detaches and nulls the WebView; any exception along the way is printed
        // and swallowed.
        try {
            removeCameraView();
            cancelProgressTimer();
            cancelRotateAnimation();
            cancelLoadingTimer();
            if (mWebView != null) {
                mWebView.stopLoading();
                mWebView.getSettings().setJavaScriptEnabled(false);
                mWebView.clearCache(true);
                mWebView.clearHistory();
                mWebView.clearView();
                mWebView.removeAllViews();
                mWebView.destroy();

                ViewParent parent = mWebView.getParent();
                // Detaching after destroy leaves the layout holding no reference to the WebView.
                if (parent != null) {
                    ((ViewGroup) parent).removeView(mWebView);
                }
                mWebView = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void cancelProgressTimer() {
        // Cancel, purge and null; later calls skip on the null check, and startProgressTimer
        // always creates a new Timer.
        if (this.progressTimer != null) {
            this.progressTimer.cancel();
            this.progressTimer.purge();
            this.progressTimer = null;
        }
    }

    /**
     * Nulls the animator after cancelling it, so later calls skip and startRotateAnimation builds
     * a new one.
     */
    private void cancelRotateAnimation() {
        if (this.rotateAnimator != null) {
            this.rotateAnimator.resume();
            this.rotateAnimator.cancel();
            this.rotateAnimator = null;
        }
    }

    private void cancelLoadingTimer() {
        // Same pattern as cancelProgressTimer, for the second-phase timer.
        if (this.loadingTimer != null) {
            this.loadingTimer.cancel();
            this.loadingTimer.purge();
            this.loadingTimer = null;
        }
    }

    /**
     * 自定义Webviewclient
     */
    private class GameWebViewClient extends WebViewClient {

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Returning false lets the WebView itself load every link the page follows, instead of
            // handing it to another app.
            return false;
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            // Turns JavaScript back on after each page finishes, so the next game and the bridge
            // keep working.
            view.getSettings().setJavaScriptEnabled(true);
            super.onPageFinished(view, url);
        }
    }

}
