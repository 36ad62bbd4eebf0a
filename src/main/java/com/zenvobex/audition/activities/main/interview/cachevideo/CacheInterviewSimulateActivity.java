/*
 * Shows a progress screen while the AI interviewer videos of a simulated interview are made
 * available offline, then opens the next interview screen. initData loads the saved interview and
 * the module list, and initListeners fills the texts and calls prepareVideoCache.
 * prepareVideoCache either finds every question's encrypted .dvf file already in the cache folder
 * or downloads the videos one after another through downloadVideo. A background thread moves the
 * shared progress value, and the main-thread handler reads it together with allCached: at 100 it
 * calls navigateNext if the videos are ready and the network is up, and onDownloadFailed
 * otherwise. onDestroy stops the thread, the downloads and any pending messages.
 */
package com.zenvobex.audition.activities.main.interview.cachevideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.simulate.SimulateInstructionsActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.SimulateBeforeActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.success.SimulateDataCheckActivity;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.zenvobex.audition.model.simulate.SimulateInterviewDto;
import com.zenvobex.audition.model.simulate.SimulateModuleOrderDto;
import com.gyf.immersionbar.ImmersionBar;

import app.ui.BaseAppCompatActivity;
import app.lib.core.util.file.ActivityUtils;
import app.lib.core.util.log.LogUtils;
import app.network.JsonUtils;
import app.network.RequestUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import small.sleep.latte.ui.dialog.CountDownDialog;

/**
 * <p>数据缓存模块</p>
 */
public class CacheInterviewSimulateActivity extends BaseAppCompatActivity implements CancelAdapt {
    /*报考后方向*/
    private static final String BUSINESS_KEY = "simulate_interview_business";
    /*中断次数*/
    private static final String COUNT_KEY = "simulate_interview_count";
    /*模拟面试流程状态*/
    private static final String STATE_KEY = "simulate_interview_state";
    /*文本*/
    private static final String TEXT_KEY = "simulate_interview_text";
    /*报考后方向*/
    @BindView(R.id.tv_interview_business)
    AppCompatTextView mTxtInterviewBusiness = null;

    /**
     * Set from the progress field on each type-0 message; initListeners sets its maximum to 100,
     * so the value reads as a percentage.
     */
    @BindView(R.id.progress_interview_simulate)
    ProgressBar mProgressBar = null;
    /*报考后方向*/
    private String business = "";

    /*视频缓存*/
    private String cacheDir = "";

    /*网络提示对话框*/
    private DialogHelper networkTipDialog = null;

    /*继续的模拟面试*/
    private SimulateInterviewDto interviewDto;
    /*断掉位置*/
    private int resumeIndex = -1;
    /*视频是否已全部缓存*/
    private volatile boolean allCached = false;
    /*模块列表*/
    private List<SimulateModuleOrderDto> moduleOrderList = null;
    /*单个模块下载视频列表*/
    private List<SimulateModuleOrderDto.AiVideoBean> aiVideoList = null;
    /*需下载视频数*/
    private int remainingCount = -1;
    /*缓存路径*/
    private Map<String, String> videoPathMap = null;
    /*已下载视频列表*/
    private List<SimulateModuleOrderDto.AiVideoBean> cachedVideoList = null;
    /*模拟面试流程*/
    private int simulateState = -1;

    @BindView(R.id.tv_simulate_text)
    AppCompatTextView mTxtSimulateText = null;

    /**
     * Percent written by the progress thread and read by the handler; 0 to 100 drive the bar,
     * while 101 is the failure marker from onDownloadFailed, which the handler turns back into
     * 100.
     */
    private volatile int progress;
    /**
     * Read once when the progress thread starts; onDownloadFailed and an interrupt set it to
     * false.
     */
    private boolean running = true;
    /**
     * Created by startProgressThread and interrupted in onDestroy, which makes its sleep throw and
     * ends the run.
     */
    private Thread progressThread = null;

    /**
     * Created on the main thread, so handleMessage runs there and may touch views and open
     * screens; it handles only type-0 messages, which the progress thread sends.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                // At 100 the queued updates are dropped and the outcome is chosen: navigation
                // needs both all videos cached and a live network, and every other case reports a
                // failure.
                if (progress == 100) {
                    handler.removeMessages(0);
                    if (allCached) {
                        if (NetworkUtils.isNetworkConnected()) {
                            navigateNext();
                        } else {
                            onDownloadFailed();
                        }
                    } else {
                        onDownloadFailed();
                    }
                } else {
                    // The 101 marker is reset to 100 so the bar shows full behind the warning
                    // dialog; because the check above already ran, this message does not call
                    // onDownloadFailed again.
                    if (progress == 101) {
                        progress = 100;
                    }
                }
                if (mProgressBar != null) {
                    mProgressBar.setProgress(progress);
                }
            }
        }
    };

    /**
     * Number of earlier interruptions passed in by start; when it is above 0, navigateNext shows a
     * countdown dialog before leaving.
     */
    private int interruptCount;
    /**
     * Runs on progressThread. While videos are missing it sets progress to the loop index every
     * 300 ms, so an unfinished download reaches 100 after about 30 seconds and the handler then
     * reports a failure. Once allCached is true it fills the rest quickly: from 40 it adds 1 every
     * 30 ms, 60 steps or about 1.8 seconds, and returns at 100.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                if (running) {
                    for (int i = 1; i <= 100; i++) {
                        if (allCached) {
                            if (progress != 100) {
                                for (int j = progress; j <= 100; j++) {
                                    if (progress == 100) {
                                        break;
                                    }
                                    progress += 1;
                                    handler.obtainMessage(0).sendToTarget();
                                    Thread.sleep(30);
                                }
                            }
                            // The thread ends here; the handler acts once it sees 100.
                            return;
                        } else {
                            if (progress < 100) {
                                // Locked with the failure marker, so a 101 set meanwhile is kept.
                                synchronized (CacheInterviewSimulateActivity.this) {
                                    if (progress < 100) {
                                        progress = i;
                                    }
                                }
                                handler.obtainMessage(0).sendToTarget();
                                Thread.sleep(300);
                            } else {
                                // A 101 marker is forwarded to the handler, which resets it to
                                // 100; after that neither branch fires, so the remaining passes
                                // run without sleeping and the thread ends.
                                if (progress > 100) {
                                    handler.obtainMessage(0).sendToTarget();
                                }
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                // An interrupt from onDestroy lands in one of the sleeps and ends the thread.
                e.printStackTrace();
                running = false;
            }
        }
    };
    /**
     * Optional text from start; when it is empty, initListeners shows a default line about the
     * interview's three parts.
     */
    private String interviewText;

    /**
     * Packs the four values under the key constants that initData reads back, then starts this
     * screen from the given activity.
     */
    public static void start(Activity activity, String business,
                             int simulateInterruptCount, int simulateState, String simulateText) {
        Intent intent = new Intent(activity, CacheInterviewSimulateActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(BUSINESS_KEY, business);
        bundle.putInt(COUNT_KEY, simulateInterruptCount);
        bundle.putInt(STATE_KEY, simulateState);
        bundle.putString(TEXT_KEY, simulateText);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cache_interview_simulate;
    }

    @Override
    protected void initData() {
        business = getIntent().getStringExtra(BUSINESS_KEY);
        // Count and state default to -1 when absent, which matches neither the countdown check
        // (above 0) nor the states 1 and 3 that navigateNext routes.
        interruptCount = getIntent().getIntExtra(COUNT_KEY, -1);
        simulateState = getIntent().getIntExtra(STATE_KEY, -1);
        interviewText = getIntent().getStringExtra(TEXT_KEY);
        // Saved interview to resume; its index becomes resumeIndex, and index 99 both skips
        // downloading and routes to the result page.
        interviewDto = AuditionCacheHelper.getSimulateContinueInterview(activity);
        moduleOrderList = new ArrayList<>();
        // The cached module list may be null; prepareVideoCache then starts no download and leaves
        // allCached false, so the bar runs to 100 and the handler reports a failure.
        moduleOrderList = AuditionCacheHelper.getSimulateModuleList(activity);
        cachedVideoList = new ArrayList<>();
        videoPathMap = new HashMap<>();
        aiVideoList = new ArrayList<>();
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initListeners() {
        AppManager.getInstance().pushActivity(activity);
        mTxtInterviewBusiness.setText(business);
        // Holds both the downloaded files and their encrypted .dvf copies.
        cacheDir = ActivityUtils.getCacheDirPath("InterviewSimulate");
        if (!TextUtils.isEmpty(interviewText)) {
            mTxtSimulateText.setText(interviewText);
        } else {
            mTxtSimulateText.setText("面试总共三个部分，大约需要9分钟");
        }
        networkTipDialog = new DialogHelper(activity);
        // Without a saved interview resumeIndex stays -1, so the videos are prepared normally.
        if (interviewDto != null) {
            resumeIndex = interviewDto.getIndex();
        }
        mProgressBar.setMax(100);
        // Must run after cacheDir and resumeIndex are set, because prepareVideoCache reads both.
        prepareVideoCache();
    }

    /**
     * <p>准备视频缓存</p>
     */
    private void prepareVideoCache() {
        // For resumeIndex 99 the whole download step is skipped and the thread fills the bar at
        // once.
        if (resumeIndex == 99) {
            //index为99时不需要下载
            allCached = true;
        } else {
            // Names of the files already in the cache folder, matched below against question ids.
            List<String> interviewCache = ActivityUtils.getFileNames(cacheDir);
            boolean needsDownload = true;
            if (moduleOrderList != null && moduleOrderList.size() > 0) {
                boolean hasVideoData = false;
                // Only the first module entry with a non-empty AI video list is used: its videos
                // go into aiVideoList and both loops stop. saveModuleOrder searches in the same
                // order, so it writes back into the same entry.
                for (int i = 0; i < moduleOrderList.size(); i++) {
                    if (moduleOrderList.get(i).getModuleOrder() != null
                            && moduleOrderList.get(i).getModuleOrder().size() > 0) {
                        int orderCount = moduleOrderList.get(i).getModuleOrder().size();
                        for (int j = 0; j < orderCount; j++) {
                            if (moduleOrderList.get(i).getModuleOrder().get(j).getAiVideoObjectList()
                                    != null
                                    && moduleOrderList.get(i).getModuleOrder().get(j).getAiVideoObjectList().size() > 0) {
                                aiVideoList.addAll(moduleOrderList.get(i).getModuleOrder().get(j).getAiVideoObjectList());
                                hasVideoData = true;
                                break;
                            }
                        }
                    }
                    if (hasVideoData) {
                        break;
                    }
                }
                // When no entry has any videos, nothing is downloaded and allCached is set, so the
                // bar fills quickly and the screen moves on.
                if (hasVideoData) {
                    //有可能是空数组,也是不需要下载。
                    if (aiVideoList.size() > 0) {
                        //1.当前模块需要下载视频
                        remainingCount = aiVideoList.size();
                        // Set when any question has no .dvf file; the cache is then dropped as a
                        // whole instead of filling only the gaps.
                        boolean anyMissing = false;
                        //2.判断两者对应关系，极端情况
                        if (interviewCache != null && interviewCache.size() > 0) {
                            int downLoadSize = interviewCache.size();
                            // Each question found in the cache lowers remainingCount and records
                            // its path, and the first missing question ends the scan. Example:
                            // three questions with all three .dvf files present leave
                            // remainingCount at 0 and three map entries.
                            for (int i = 0; i < aiVideoList.size(); i++) {
                                boolean missing = true;
                                for (int j = 0; j < downLoadSize; j++) {
                                    // A cached file counts as a question's video only if its name
                                    // is the "questionId.dvf" that downloadVideo writes once the
                                    // download is complete and encrypted.
                                    if (interviewCache.get(j).equals(
                                            aiVideoList.get(i).getQuestionId() + ".dvf")) {
                                        missing = false;
                                        remainingCount--;
                                        videoPathMap.put(
                                                aiVideoList.get(i).getQuestionId(),
                                                ActivityUtils.getCacheRootPath() + "/InterviewSimulate/"
                                                        + interviewCache.get(j));
                                        break;
                                    }
                                }
                                if (missing) {
                                    anyMissing = true;
                                    break;
                                }
                            }
                            if (anyMissing) {
                                //文件夹下的视频没有当前模块question，删除当前所有视频重新下载
                                videoPathMap.clear();
                                // Downloading starts again from the first question, so the count
                                // and the path map return to their start values.
                                remainingCount = aiVideoList.size();
                                ActivityUtils.clearCache();
                            } else {
                                // The download step is skipped only when every question matched a
                                // file; saveModuleOrder then stores the local paths at once.
                                if (remainingCount == 0 && videoPathMap.size() == aiVideoList.size()) {
                                    //题目和视频存在，并且已经全部缓存
                                    cancelDownloads();
                                    allCached = true;
                                    needsDownload = false;
                                    saveModuleOrder();
                                }
                            }
                        }
                    }
                } else {
                    allCached = true;
                    needsDownload = false;
                }
                // Reached when the cache folder was empty or a question had no file; the videos
                // download one at a time from currentIndex, which is 0 here.
                if (needsDownload) {
                    if (aiVideoList != null && aiVideoList.size() > 0) {
                        allCached = false;
                        remainingCount = aiVideoList.size();
                        // Starts the chain; each successful download in downloadVideo starts the
                        // next.
                        downloadVideo(aiVideoList.get(currentIndex).getQuestionId(),
                                aiVideoList.get(currentIndex).getVideoUrl());
                    }
                }
            }
        }
        // Reset before the thread starts, so its first pass writes the loop index 1.
        progress = 0;
        startProgressThread();
    }

    // 启动进度条线程
    private void startProgressThread() {
        progressThread = new Thread(progressRunnable);
        progressThread.start();
    }

    /**
     * <p>根据面试状态，跳转</p>
     */
    private void navigateNext() {
        // Interrupted interviews wait through the countdown dialog, whose finish listener applies
        // the same routing as the branch below.
        if (interruptCount > 0) {
            showCountDownThenNavigate();
        } else {
            // Nothing opens when there is no saved interview, or when its index is not 99 and the
            // state is neither 1 nor 3; the screen then stays with a full bar.
            if (interviewDto != null) {
                if (interviewDto.getIndex() == 99) {
                    //直接进入面试结果页面
                    startActivity(new Intent(activity, SimulateDataCheckActivity.class));
                    AppManager.getInstance().finishActivity(activity);
                } else {
                    if (simulateState == 1) {
                        SimulateInstructionsActivity.start(activity);
                        AppManager.getInstance().finishActivity(activity);
                    } else if (simulateState == 3) {
                        SimulateBeforeActivity.start(activity);
                        AppManager.getInstance().finishActivity(activity);
                    }
                }
            }
        }
    }

    /**
     * <p>下载对应视频</p>
     */
    private void downloadVideo(String questionId, String url) {
        // The file is saved in cacheDir under the question id, and the URL is also the second
        // argument, the same value cancelDownloads passes to cancelRequest for each video.
        RequestUtils.enqueueDownload(
                url, url, new FileCallback(cacheDir, questionId) {
                    @Override
                    public void onSuccess(Response<File> response) {
                        if (response != null && response.body() != null) {
                            String cacheVideoFilePath = response.body().getAbsolutePath();
                            // A missing path or a file under 102400 bytes (100 KB) counts as a
                            // failed download.
                            if (cacheVideoFilePath == null || TextUtils.isEmpty(cacheVideoFilePath)
                                    || new File(cacheVideoFilePath).length() < 102400L) {
                                onDownloadFailed();
                                return;
                            }
                            LogUtils.log("cacheVideoFilePath=" + cacheVideoFilePath);
                            //下载完成后，加密，删除。。
                            String cachePath = AuditionCacheHelper
                                    .encryptFile(cacheVideoFilePath, cacheDir + "/" + questionId + ".dvf");
                            // The encrypted copy is named questionId.dvf, the name
                            // prepareVideoCache looks for, and must pass the same size check.
                            if (cachePath == null || TextUtils.isEmpty(cachePath)
                                    || new File(cachePath).length() < 102400L) {
                                onDownloadFailed();
                                return;
                            }
                            // Only the .dvf copy is kept, and its path, not the plain file's, goes
                            // into the map.
                            ActivityUtils.deleteFile(new File(cacheDir + "/" + questionId));
                            videoPathMap.put(questionId, cachePath);
                            LogUtils.log("cachePath=" + cachePath);
                            // remainingCount holds the total number of videos here, so the last
                            // index ends the chain. Example: with three videos, success at index 0
                            // or 1 starts the next download, and success at index 2 (equal to 3 -
                            // 1) sets allCached and saves the module list.
                            if (currentIndex < remainingCount) {
                                if (currentIndex == remainingCount - 1) {
                                    allCached = true;
                                    cancelDownloads();
                                    saveModuleOrder();
                                } else {
                                    currentIndex++;
                                    downloadVideo(aiVideoList.get(currentIndex).getQuestionId(),
                                            aiVideoList.get(currentIndex).getVideoUrl());
                                }
                            }
                        } else {
                            onDownloadFailed();
                        }
                    }

                    @Override
                    public void onError(Response<File> response) {
                        // Any error takes the same failure path as a file that is too small.
                        super.onError(response);
                        LogUtils.log("onError下载失败");
                        onDownloadFailed();
                    }
                });
    }

    /**
     * <p>下载失败（下载失败或文件问题）</p>
     */
    private synchronized void onDownloadFailed() {
        // Synchronized on the activity, matching the lock in the progress thread, so the 101
        // marker is not overwritten by a loop index.
        running = false;
        showNetworkWarning();
        allCached = false;
        progress = 101;
    }

    /**
     * <p>保存模块</p>
     */
    private void saveModuleOrder() {
        // Builds copies of the question list whose video URL is the local encrypted path, puts
        // them into the module entry the videos came from, and saves the whole module list back to
        // the cache.
        if (cachedVideoList != null) {
            if (cachedVideoList.size() > 0) {
                cachedVideoList.clear();
            }
            if (aiVideoList != null && aiVideoList.size() > 0) {
                int size = aiVideoList.size();
                for (int i = 0; i < size; i++) {
                    SimulateModuleOrderDto.AiVideoBean videoDto = new SimulateModuleOrderDto.AiVideoBean();
                    // The video URL becomes the .dvf path recorded for the question; the other
                    // fields are copied unchanged.
                    videoDto.setVideoUrl(videoPathMap.get(aiVideoList.get(i).getQuestionId()));
                    videoDto.setQuestionId(aiVideoList.get(i).getQuestionId());
                    videoDto.setCategoryCode(aiVideoList.get(i).getCategoryCode());
                    videoDto.setQuestionTitle(aiVideoList.get(i).getQuestionTitle());
                    videoDto.setTimeLong(aiVideoList.get(i).getTimeLong());
                    cachedVideoList.add(videoDto);
                }
                if (cachedVideoList.size() == aiVideoList.size()) {
                    boolean replaced = false;
                    int sizeOrderDto = moduleOrderList.size();
                    for (int j = 0; j < sizeOrderDto; j++) {
                        int childSize = moduleOrderList.get(j).getModuleOrder() == null ? 0 : moduleOrderList.get(j).getModuleOrder().size();
                        for (int k = 0; k < childSize; k++) {
                            if (moduleOrderList.get(j).getModuleOrder().get(k).getAiVideoObjectList() != null
                                    && moduleOrderList.get(j).getModuleOrder().get(k).getAiVideoObjectList().size() > 0) {
                                // The stored list is cleared and then replaced; aiVideoList is a
                                // separate list filled by addAll, so it stays untouched.
                                moduleOrderList.get(j).getModuleOrder().get(k)
                                        .getAiVideoObjectList().clear();
                                moduleOrderList.get(j).getModuleOrder().get(k)
                                        .setAiVideoObjectList(cachedVideoList);
                                replaced = true;
                                break;
                            }
                        }
                        if (replaced) {
                            break;
                        }
                    }
                }
                // The saved list is cleared before the updated one is written.
                AuditionCacheHelper.clearSimulateModuleList(activity);
                AuditionCacheHelper.saveSimulateModuleList(activity, moduleOrderList);
                Log.i("TAG", "moduleOrderDtoList()" + JsonUtils.toJsonList(moduleOrderList));
            }
        }
    }

    private void cancelDownloads() {
        // Cancels by each question's remote URL, the key downloadVideo gave the request; it runs
        // once all videos are in place and again in onDestroy.
        for (SimulateModuleOrderDto.AiVideoBean videoDto : aiVideoList) {
            RequestUtils.cancelRequest(videoDto.getVideoUrl());
        }
    }

    /**
     * <p>网络不佳提示</p>
     */
    private void showNetworkWarning() {
        if (networkTipDialog == null) {
            networkTipDialog = new DialogHelper(activity);
        }
        // Failures can be reported from both the download callbacks and the handler, so the dialog
        // is shown only if it is not already up.
        if (!networkTipDialog.isMessageDialogShowing()) {
            networkTipDialog.showMessageDialog("",
                    "您当前网络状况不佳，建议您处于网速稳定的WiFi环境下进行面试", -1, false
                    , "", null,
                    "知道了", v -> {
                        // Confirming clears the cache with the same call prepareVideoCache uses to
                        // drop stale videos, then closes the screen.
                        ActivityUtils.clearCache();
                        networkTipDialog.dismissMessageDialog();
                        AppManager.getInstance().finishActivity(activity);
                    });
        }
    }

    /**
     * Index in aiVideoList of the video being downloaded; it only moves forward, one step per
     * successful download.
     */
    private int currentIndex = 0;
    /**
     * Kept so onDestroy can dismiss it; the finish listener sets it back to null.
     */
    private CountDownDialog countDownDialog = null;

    /**
     * <p>等待并自动进入下一Activity</p>
     */
    private void showCountDownThenNavigate() {
        // Errors while creating or showing the dialog are only printed, and the finish listener is
        // attached afterwards.
        try {
            if (countDownDialog == null) {
                countDownDialog = new CountDownDialog(activity);
            }
            countDownDialog.create();
            countDownDialog.setCancelable(true);
            countDownDialog.setInterruptCount(interruptCount);
            countDownDialog.show();
            countDownDialog.startCountDown();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        // When the countdown ends the dialog closes, and the same routing as the no-interrupt
        // branch of navigateNext runs.
        countDownDialog.setOnCountDownFinishListener(() -> {
            if (countDownDialog != null) {
                countDownDialog.dismiss();
                countDownDialog = null;
            }
            if (interviewDto != null) {
                if (interviewDto.getIndex() == 99) {
                    //直接进入面试结果页面
                    startActivity(new Intent(activity, SimulateDataCheckActivity.class));
                    AppManager.getInstance().finishActivity(activity);
                } else {
                    if (simulateState == 1) {
                        SimulateInstructionsActivity.start(activity);
                        AppManager.getInstance().finishActivity(activity);
                    } else if (simulateState == 3) {
                        SimulateBeforeActivity.start(activity);
                        AppManager.getInstance().finishActivity(activity);
                    }
                }
            }
        });
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Dark status bar text and icons for this screen.
        ImmersionBar.with(this).statusBarDarkFont(true, 0.2f).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress thread and the downloads stop with the screen.
        if (progressThread != null) {
            // The interrupt ends the progress thread through its sleep, so it stops sending
            // messages to a closed screen.
            progressThread.interrupt();
        }
        cancelDownloads();
        if (handler != null) {
            // Drops progress messages still queued, so no navigation or failure dialog follows the
            // close.
            handler.removeCallbacksAndMessages(null);
        }
        if (countDownDialog != null) {
            countDownDialog.dismiss();
            countDownDialog = null;
        }
        // Pairs with the pushActivity call in initListeners.
        AppManager.getInstance().finishActivity(activity);
    }
}
