/*
 * Shows a purchased report page: start() passes the URL through the intent, initData() reads it,
 * and initListeners() loads it into the LollipopFixedWebView along with the progress bar. Back
 * navigation, from the header icon or the hardware key, first walks the web history and only then
 * closes the screen; onDestroy tears down the web view.
 */
package com.zenvobex.audition.activities.main.interview.module.record;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvobex.audition.R;
import com.zenvobex.audition.ui.LollipopFixedWebView;
import com.gyf.immersionbar.ImmersionBar;

import app.ui.BaseAppCompatActivity;
import app.lib.core.util.log.LogUtils;

/**
 * <pre>
 *     desc   : 面试报告页面：在网页中打开已购买报告的 reportUrl
 * </pre>
 */
public class InterviewReportActivity extends BaseAppCompatActivity {

    @BindView(R.id.web_view)
    LollipopFixedWebView mWebView = null;

    @BindView(R.id.progressBar)
    ProgressBar progressBar = null;

    /**
     * Extra key shared by start() and initData().
     */
    private static final String REPORT_URL_KEY = "report_url";

    private String reportUrl = "";

    /**
     * activity start
     *
     * @param activity  current activity
     * @param reportUrl the report page that checkreportread answered
     */
    public static void start(Activity activity, String reportUrl) {
        Intent intent = new Intent(activity, InterviewReportActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(REPORT_URL_KEY, reportUrl);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_interview_report;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // A missing extra leaves the URL empty rather than null.
            reportUrl = bundle.getString(REPORT_URL_KEY, "");
        }
        LogUtils.debug("reportUrl=" + reportUrl);
    }

    @Override
    protected void initListeners() {
        // Links of the report stay inside this page.
        mWebView.showPage(reportUrl, progressBar, null);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // White status bar with dark icons, with the content kept below the status bar.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_white)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    /**
     * 返回：网页能后退则后退，否则关闭当前页面
     *
     * @param view
     */
    @OnClick(R.id.iv_user_layout_head)
    void onClickProtocol(View view) {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the back key, so the default finish never runs while web history remains.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // The null check covers a tap or key press that arrives after the view binding has been
        // cleared.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }

    /**
     * 释放资源：解绑前销毁网页
     */
    @Override
    protected void onDestroy() {
        if (mWebView != null) {
            // Stops loading and drops the chrome client before destroy(), so no callback reaches
            // the finishing activity.
            mWebView.stopLoading();
            mWebView.setWebChromeClient(null);
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
