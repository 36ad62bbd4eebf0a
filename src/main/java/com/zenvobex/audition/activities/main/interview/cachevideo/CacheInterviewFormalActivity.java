/*
 * Downloads the interview's AI question videos into a local cache while a background thread
 * animates a progress bar. checkCache takes the first module entry with videos and reuses the
 * encrypted files already in the cache directory when all are present; otherwise cacheVideo
 * downloads them in turn. Once all are stored, updateModuleOrders writes the local paths into the
 * module list and saves it. The progress thread and the main-thread handler share progress and
 * allCached. At 100 the handler navigates on success, while onCacheError marks failure with 101
 * and shows a dialog whose button clears the cache and closes the screen.
 */
package com.zenvobex.audition.activities.main.interview.cachevideo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.InterviewBeforeActivity;
import com.zenvobex.audition.activities.main.interview.module.record.InterviewInstructionsActivity;
import com.zenvobex.audition.activities.main.interview.module.success.ModuleDataCheckActivity1;
import com.zenvobex.audition.model.dto.ContinueInterviewDto;
import com.zenvobex.audition.model.dto.ModuleOrderDto;
import com.zenvobex.audition.model.dto.ModuleOrderDto.AiVideoBean;
import com.zenvobex.audition.util.AppManager;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.util.DialogHelper;
import com.zenvobex.audition.util.NetworkUtils;
import com.gyf.immersionbar.ImmersionBar;

import app.network.JsonUtils;
import app.network.RequestUtils;
import app.ui.BaseAppCompatActivity;
import app.lib.core.util.file.ActivityUtils;
import app.lib.core.util.log.LogUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import small.sleep.latte.ui.dialog.CountDownDialog;

public class CacheInterviewFormalActivity extends BaseAppCompatActivity implements CancelAdapt {
    /**
     * Interview stage from the launching intent, or -1 when the extra is absent; navigation acts
     * only on 1 and 3.
     */
    private int process = -1;
    private String company = "", job = "";
    /**
     * Passed to the countdown dialog; any value above zero puts a countdown before navigation.
     */
    private int interviewCount;
    public static final String INTERVIEW_JOB_KEY = "interview_job";
    private static final String INTERVIEW_COMPANY_KEY = "interview_company";
    private static final String INTERVIEW_PROCESS_KEY = "interview_process";
    private static final String INTERVIEW_COUNT_KEY = "interview_count";
    private static final String INTERVIEW_DESC_KEY = "interview_desc";

    /**
     * 断点面试记录
     */
    private ContinueInterviewDto continueInterview;
    /**
     * Index from the resume record, or -1 when there is none; 99 skips all caching and later
     * routes to the data-check screen.
     */
    private int resumeIndex = -1;
    /**
     * 面试描述
     */
    private String desc = "";
    @BindView(R.id.tv_interview_desc)
    AppCompatTextView mTxtInterviewDesc = null;

    @BindView(R.id.progress_interview_formal)
    ProgressBar mProgressBar = null;
    @BindView(R.id.tv_cache_company)
    AppCompatTextView mTxtCacheVideoCompany = null;
    @BindView(R.id.tv_cache_jobs)
    AppCompatTextView mTxtCacheVideoJob = null;
    /**
     * Download directory, set in initListeners; checkCache lists it and cacheVideo writes into it.
     */
    private String cacheDir = "";
    /**
     * Bar value from 0 to 100, written by the progress thread and read by the handler, hence
     * volatile. The value 101 is a failure marker set by onCacheError, which the handler turns
     * back into 100.
     */
    private volatile int progress;
    private DialogHelper networkTipDialog = null;
    /**
     * Set true when no download is needed or the last one finishes; the progress thread reads it
     * to switch to the fast 30 ms fill.
     */
    private volatile boolean allCached = false;
    private List<ModuleOrderDto> moduleOrders = null;
    /**
     * Remote video list of the first module entry that has videos; it keeps the network URLs,
     * which cancelDownloads uses to cancel requests.
     */
    private List<AiVideoBean> aiVideos = null;
    /**
     * Count of videos still to fetch; during downloads it equals the full list size and bounds
     * currentIndex.
     */
    private int pendingCount = -1;
    private List<AiVideoBean> cachedVideos = null;
    /**
     * Maps each question id to the path of its encrypted .dvf file.
     */
    private Map<String, String> cachedPaths = null;
    /**
     * Index in aiVideos of the download in flight; downloads run one at a time in list order.
     */
    private int currentIndex = 0;
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            //通知主线程更新UI
            if (msg.what == 0) {
                // Messages carry no value; each one reads the current progress, so several queued
                // messages can all see 100. removeMessages drops the queued rest, which would
                // otherwise navigate or report the error again.
                if (progress == 100) {
                    handler.removeMessages(0);
                    if (allCached) {
                        if (NetworkUtils.isNetworkConnected()) {
                            navigateNext();
                        } else {
                            onCacheError();
                        }
                    } else {
                        onCacheError();
                    }
                } else if (progress == 101) {
                    // A 101 from onCacheError is drawn as a full bar; the error has already been
                    // reported.
                    progress = 100;
                }
                if (mProgressBar != null) {
                    mProgressBar.setProgress(progress);
                }
            }
        }
    };

    /**
     * Runs on progressThread for at most 100 outer steps. While downloads are pending, it sets
     * progress to the step number every 300 ms. Once allCached turns true, it fills from the
     * current value to 100 in steps of one every 30 ms, then stops; from 40, for example, that is
     * 60 steps, about 1.8 s.
     */
    private Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                // running is read only once, when the thread begins.
                if (running) {
                    for (int i = 1; i <= 100; i++) {
                        if (allCached) {
                            if (progress != 100) {
                                for (int j = progress; j <= 100; j++) {
                                    if (progress == 100) {
                                        break;
                                    }
                                    progress = progress + 1;
                                    //发消息通知主线程更新UI
                                    handler.obtainMessage(0).sendToTarget();
                                    //休息30毫秒
                                    Thread.sleep(30);
                                }
                            }
                            break;
                        } else {
                            if (progress < 100) {
                                // While downloads are pending, the bar climbs one step per 300 ms
                                // and reaches 100 after about 30 s. If nothing has finished by
                                // then, the handler reports an error.
                                // Locked with the failure marker, so a 101 set meanwhile is kept.
                                synchronized (CacheInterviewFormalActivity.this) {
                                    if (progress < 100) {
                                        progress = i;
                                    }
                                }
                                //发消息通知主线程更新UI
                                handler.obtainMessage(0).sendToTarget();
                                //休息300毫秒
                                Thread.sleep(300);
                            } else if (progress > 100) {
                                // A value past 100 is the failure marker; this message lets the
                                // handler draw it as a full bar.
                                handler.obtainMessage(0).sendToTarget();
                            }
                        }
                    }
                }
            } catch (InterruptedException e) {
                // Reached when onDestroy interrupts the thread during a sleep; the thread then
                // ends.
                e.printStackTrace();
                running = false;
            }
        }
    };
    private boolean running = true;
    private Thread progressThread = null;
    private CountDownDialog countDownDialog = null;

    /**
     * Opens the screen with company, job, stage, count and description as extras; initData reads
     * them back under the same keys.
     */
    public static void start(Activity activity, String company, String jobs, int process,
                             int interviewCount, String desc) {
        Intent intent = new Intent(activity, CacheInterviewFormalActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(INTERVIEW_COMPANY_KEY, company);
        bundle.putString(INTERVIEW_JOB_KEY, jobs);
        bundle.putInt(INTERVIEW_PROCESS_KEY, process);
        bundle.putInt(INTERVIEW_COUNT_KEY, interviewCount);
        bundle.putString(INTERVIEW_DESC_KEY, desc);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected void initData() {
        // Also loads the stored module list and the resume record. The record may be null, which
        // later leads to the network dialog instead of the next screen.
        company = getIntent().getStringExtra(INTERVIEW_COMPANY_KEY);
        job = getIntent().getStringExtra(INTERVIEW_JOB_KEY);
        process = getIntent().getIntExtra(INTERVIEW_PROCESS_KEY, -1);
        interviewCount = getIntent().getIntExtra(INTERVIEW_COUNT_KEY, -1);
        desc = getIntent().getStringExtra(INTERVIEW_DESC_KEY);
        moduleOrders = new ArrayList<>();
        //获取所有模块数据
        moduleOrders = AuditionCacheHelper.getModuleOrderList(activity);
        //缓存的视频
        cachedVideos = new ArrayList<>();
        //缓存路径
        cachedPaths = new HashMap<>();
        //所有需要缓存的下载地址
        aiVideos = new ArrayList<>();
        continueInterview = AuditionCacheHelper.getContinueInterview(activity);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_cache_interview_formal;
    }

    @SuppressLint("SetTextI18n")
    @Override
    protected void initListeners() {
        // Paired with the finishActivity calls on navigation, in the dialog and in onDestroy.
        AppManager.getInstance().pushActivity(activity);
        cacheDir = ActivityUtils.getCacheDir("InterviewCache");
        networkTipDialog = new DialogHelper(activity);
        // Texts are set only when all three views are bound; an empty description gets the default
        // text instead.
        if (mTxtCacheVideoCompany != null && mTxtCacheVideoJob != null && mTxtInterviewDesc != null) {
            mTxtCacheVideoCompany.setText(company);
            mTxtCacheVideoJob.setText(job);
            if (!TextUtils.isEmpty(desc)) {
                mTxtInterviewDesc.setText(desc);
            } else {
                mTxtInterviewDesc.setText("面试总共四个部分，大约需要30分钟");
            }
        }
        mProgressBar.setMax(100);
        // Without a resume record, resumeIndex stays -1, so the cache check runs.
        if (continueInterview != null) {
            resumeIndex = continueInterview.getIndex();
        }
        checkCache();
    }

    /**
     * Decides whether downloads are needed and starts the first one if so. If moduleOrders is null
     * or empty, nothing is set: allCached stays false, the bar climbs to 100 in about 30 s, and
     * the handler then reports the cache error.
     */
    private void checkCache() {
        // No files are checked or downloaded in this case; the bar fills quickly and navigateNext
        // runs if the network is up.
        if (resumeIndex == 99) {
            allCached = true;
        } else {
            boolean isVideoData = false;
            /**
             * 1.先检测数据是否存在
             * 2.有无缓存视频，和文件，和原数据视频个数对比
             * 3.更新AiVideoBean，数据
             */
            List<String> interviewCache = ActivityUtils.listFiles(cacheDir);
            // Only the first module entry with a non-empty video list is used: the inner break
            // leaves the entry loop, and the isVideoData check leaves the module loop.
            if (moduleOrders != null && moduleOrders.size() > 0) {
                for (int i = 0; i < moduleOrders.size(); i++) {
                    if (moduleOrders.get(i).getModuleOrder() != null
                            && moduleOrders.get(i).getModuleOrder().size() > 0) {
                        int size = moduleOrders.get(i).getModuleOrder().size();
                        for (int j = 0; j < size; j++) {
                            if (moduleOrders.get(i).getModuleOrder().get(j).getAiVideoObjectList() != null &&
                                    moduleOrders.get(i).getModuleOrder().get(j).getAiVideoObjectList().size() > 0) {
                                aiVideos.addAll(moduleOrders.get(i).getModuleOrder().get(j).getAiVideoObjectList());
                                isVideoData = true;
                                break;
                            }
                        }
                    }
                    if (isVideoData) {
                        break;
                    }
                }
                if (isVideoData) {
                    if (aiVideos.size() > 0) {
                        pendingCount = aiVideos.size();
                        boolean anyMissing = false;
                        // Each video needs its own <id>.dvf in the listing, and one missing file
                        // discards the whole cache. With three videos and only two .dvf files, for
                        // example, all three are downloaded again from the first. An empty listing
                        // skips this check, so every video is downloaded.
                        if (interviewCache != null && interviewCache.size() > 0) {
                            int downLoadSize = interviewCache.size();
                            for (int i = 0; i < aiVideos.size(); i++) {
                                boolean missing = true;
                                for (int k = 0; k < downLoadSize; k++) {
                                    // Only the finished, encrypted "<id>.dvf" counts; a leftover
                                    // plain "<id>" or another id's file does not.
                                    if (interviewCache.get(k).equals(aiVideos.get(i).getQuestionId() + ".dvf")) {
                                        missing = false;
                                        pendingCount = pendingCount - 1;
                                        cachedPaths.put(aiVideos.get(i).getQuestionId(),
                                                cacheDir + "/" + interviewCache.get(k));
                                        break;
                                    }
                                }
                                if (missing) {
                                    anyMissing = true;
                                    break;
                                }
                            }
                            if (anyMissing) {
//                                跟改影响整个缓存
                                cachedPaths.clear();
                                pendingCount = aiVideos.size();
                                ActivityUtils.clearCache();
                                LogUtils.logDebug("删除缓存");
                            } else {
                                // Every file was found, so nothing is downloaded: the local paths
                                // go into the module list, and clearing isVideoData stops the
                                // download start below.
                                if (pendingCount == 0 && cachedPaths.size() == aiVideos.size()) {
                                    allCached = true;
//                                    取消视频下载请求
                                    cancelDownloads();
                                    updateModuleOrders();
                                    isVideoData = false;
                                }
                            }
                        }
                    }
                } else {
                    // No module entry has videos, so there is nothing to cache.
                    allCached = true;
                }
                if (isVideoData) {
                    if (aiVideos != null && aiVideos.size() > 0) {
                        // Downloads start at index 0; each later one is started from the previous
                        // success callback.
                        allCached = false;
                        pendingCount = aiVideos.size();
                        //将视频下载到本地
                        cacheVideo(aiVideos.get(currentIndex).getQuestionId(), aiVideos.get(currentIndex).getVideoUrl());
                    }
                }
            }
        }
        // Every path through the checks reaches this point, so the bar always restarts at 0 and
        // the progress thread starts.
        progress = 0;
        startProgress();
    }

    /**
     * Downloads to cacheDir/questionId, encrypts the file to questionId.dvf, deletes the plain
     * copy, then starts the next download. The request is tagged with its URL so cancelDownloads
     * can cancel it.
     */
    private void cacheVideo(String questionId, String videoUrl) {
        RequestUtils.enqueueDownload(videoUrl, videoUrl, new FileCallback(cacheDir, questionId) {
            @Override
            public void onSuccess(Response<File> response) {
                if (response != null && response.body() != null) {
                    String cacheVideoFilePath = response.body().getAbsolutePath();
                    if (TextUtils.isEmpty(cacheVideoFilePath)) {
                        onCacheError();
                        return;
                    } else {
//                        文件过小视为下载失败
                        File file = new File(cacheVideoFilePath);
                        // 102400 bytes is 100 KiB; files below this size count as failed both
                        // before and after encryption.
                        if (file.length() < 102400) {
                            onCacheError();
                            return;
                        }
                    }
                    LogUtils.logInfo("cacheVideoFilePath=" + cacheVideoFilePath);
//                    加密处理，更改名字
                    String questionCachePath = AuditionCacheHelper.encryptFile(cacheVideoFilePath,
                            cacheDir + "/" + questionId + ".dvf");
                    if (questionCachePath == null || TextUtils.isEmpty(questionCachePath)) {
                        onCacheError();
                        return;
                    } else {
//                        文件过小视为下载失败
                        File file = new File(questionCachePath);
                        if (file.length() < 102400) {
                            onCacheError();
                            return;
                        }
                    }
//                    删除没加密文件
                    ActivityUtils.deleteFile(new File(cacheDir + "/" + questionId));
                    // This path is what updateModuleOrders later writes in place of the video URL.
                    cachedPaths.put(questionId, questionCachePath);
                    LogUtils.logInfo(currentIndex + "cachePath=" + questionCachePath);
//                        当前还没最后一个时候，进行递归下载
                    if (currentIndex < pendingCount) {
//                        等于最后一个时候
                        if (currentIndex == (pendingCount - 1)) {
                            // Setting allCached lets the progress thread fill to 100, where the
                            // handler navigates.
                            allCached = true;
//                                    取消视频下载请求
                            cancelDownloads();
                            updateModuleOrders();
                        } else {
                            currentIndex++;
                            cacheVideo(aiVideos.get(currentIndex).getQuestionId(),
                                    aiVideos.get(currentIndex).getVideoUrl());
                        }
                    }
                } else {
                    onCacheError();
                }
            }

            @Override
            public void onError(Response<File> response) {
                // A request error takes the same failure path as a short or unencrypted file.
                super.onError(response);
                onCacheError();
            }
        });
    }

    /**
     * Synchronized on the activity, the same lock the progress thread takes before writing a step
     * value, so the 101 marker is not replaced by a step number.
     */
    private synchronized void onCacheError() {
        running = false;
        showNetworkTip();
        allCached = false;
        progress = 101;
    }

    /**
     * 下一页
     */
    private void navigateNext() {
        // With interviewCount above zero, a countdown comes first. Otherwise index 99 goes to the
        // data-check screen, stage 1 to the instructions and stage 3 to the pre-interview screen,
        // each closing this one. Any other stage does nothing, and a missing resume record shows
        // the network dialog.
        if (interviewCount > 0) {
            showCountDownThenNavigate();
        } else {
            if (continueInterview != null) {
                if (continueInterview.getIndex() == 99) {
                    ModuleDataCheckActivity1.start(activity);
                    AppManager.getInstance().finishActivity(activity);
                } else {
                    if (process == 1) {
                        InterviewInstructionsActivity.start(activity);
                        AppManager.getInstance().finishActivity(activity);
                    } else if (process == 3) {
                        InterviewBeforeActivity.start(activity);
                        AppManager.getInstance().finishActivity(activity);
                    }
                }
            } else {
                showNetworkTip();
            }
        }
    }

    /**
     * checkCache calls this once; each call would create another thread over the same runnable.
     */
    private void startProgress() {
        progressThread = new Thread(progressRunnable);
        progressThread.start();

    }

    /**
     * Builds cachedVideos as new beans that carry the local .dvf path in place of the URL, so
     * aiVideos keeps its remote URLs. It then puts them into the same first module entry that
     * checkCache used and saves the list again. A question id with no recorded path gets a null
     * URL.
     */
    private void updateModuleOrders() {
        if (cachedVideos != null) {
            if (cachedVideos.size() > 0) {
                cachedVideos.clear();
            }
            if (aiVideos != null && aiVideos.size() > 0) {
                int size = aiVideos.size();
                for (int i = 0; i < size; i++) {
                    AiVideoBean bean = new AiVideoBean();
                    bean.setVideoUrl(cachedPaths.get(aiVideos.get(i).getQuestionId()));
                    bean.setQuestionId(aiVideos.get(i).getQuestionId());
                    bean.setCategoryCode(aiVideos.get(i).getCategoryCode());
                    bean.setQuestionTitle(aiVideos.get(i).getQuestionTitle());
                    bean.setTimeLong(aiVideos.get(i).getTimeLong());
                    cachedVideos.add(bean);
                }
                if (cachedVideos.size() == aiVideos.size()) {
                    int sizeOrderDto = moduleOrders.size();
                    boolean isSuccess = false;
                    for (int i = 0; i < sizeOrderDto; i++) {
                        int childSize = moduleOrders.get(i).getModuleOrder() == null ? 0 : moduleOrders.get(i).getModuleOrder().size();
                        for (int j = 0; j < childSize; j++) {
                            if (moduleOrders.get(i).getModuleOrder().get(j).getAiVideoObjectList() != null
                                    && moduleOrders.get(i).getModuleOrder().get(j).getAiVideoObjectList().size() > 0) {
                                // aiVideos is a separate list filled by addAll, so clearing this
                                // one leaves it intact.
                                moduleOrders.get(i).getModuleOrder().get(j).getAiVideoObjectList().clear();
                                moduleOrders.get(i).getModuleOrder().get(j).setAiVideoObjectList(cachedVideos);
                                isSuccess = true;
                                break;
                            }
                        }
                        if (isSuccess) {
                            break;
                        }
                    }
                }
                AuditionCacheHelper.clearModuleOrderList(activity);
                AuditionCacheHelper.saveModuleOrderList(activity, moduleOrders);
                LogUtils.logInfo("moduleOrderDtoList()" + JsonUtils.toJsonList(moduleOrders));
            }
        }
    }

    /**
     * Uses the remote URLs in aiVideos, the same values cacheVideo passed when enqueuing each
     * download.
     */
    private void cancelDownloads() {
        //取消视频下载请求
        for (AiVideoBean bean : aiVideos) {
            RequestUtils.cancelRequest(bean.getVideoUrl());
        }
    }

    private void showNetworkTip() {
        if (networkTipDialog == null) {
            networkTipDialog = new DialogHelper(activity);
        }
        // Shown at most once at a time, since both the handler and onCacheError can ask for it.
        // The button clears the cache, then closes the screen.
        if (!networkTipDialog.isMessageDialogShowing()) {
            networkTipDialog.showMessageDialog("",
                    "您当前网络状况不佳，建议您处于网速稳定的WiFi环境下进行面试", -1, false, "",
                    null, "知道了", v -> {
                        ActivityUtils.clearCache();
                        networkTipDialog.dismissMessageDialog();
                        AppManager.getInstance().finishActivity(activity);
                    });
        }
    }

    /**
     * Shows the countdown dialog, and when it finishes, routes by the same rules as navigateNext.
     * The finish listener is attached after show, outside the try.
     */
    private void showCountDownThenNavigate() {
        try {
            if (countDownDialog == null) {
                countDownDialog = new CountDownDialog(activity);
            }
            countDownDialog.create();
            countDownDialog.setCancelable(true);
            countDownDialog.setInterruptCount(interviewCount);
            countDownDialog.show();
            countDownDialog.startCountDown();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
        // With no resume record, the countdown ends on the network dialog, as navigateNext does.
        countDownDialog.setOnCountDownFinishListener(() -> {
            if (countDownDialog != null) {
                countDownDialog.dismiss();
                countDownDialog = null;
            }
            if (continueInterview == null) {
                showNetworkTip();
                return;
            }
            if (continueInterview.getIndex() == 99) {
                ModuleDataCheckActivity1.start(activity);
                AppManager.getInstance().finishActivity(activity);
            } else {
                if (process == 1) {
                    InterviewInstructionsActivity.start(activity);
                    AppManager.getInstance().finishActivity(activity);
                } else if (process == 3) {
                    InterviewBeforeActivity.start(activity);
                    AppManager.getInstance().finishActivity(activity);
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key press so back does not leave this screen; other keys keep their
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)) {
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        ImmersionBar.with(this)
                //状态栏字体是深色，不写默认为亮色
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the progress thread and the downloads, then drops queued progress messages so the
        // handler does not act on a destroyed activity.
        if (progressThread != null) {
            progressThread.interrupt();
        }
        cancelDownloads();
        if (handler != null) {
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
