/*
 * Shows a static screen while a paid report is still being prepared; it is opened from the report
 * check when the order is paid but no report URL has come back yet. The screen registers itself
 * with AppManager once its listeners are set up, and either the back button or its own destruction
 * hands it back to AppManager.finishActivity.
 */
package com.zenvobex.audition.activities.main.interview.module.record.report;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.zenvobex.audition.R;
import com.zenvobex.audition.util.AppManager;
import com.gyf.immersionbar.ImmersionBar;

import app.ui.BaseAppCompatActivity;

/**
 * <pre>
 *     desc   : 面试报告生成页面
 * </pre>
 */
public class GenerateReportActivity extends BaseAppCompatActivity {

    /**
     * activity start
     *
     * @param activity current activity
     */
    public static void start(Activity activity) {
        Intent intent = new Intent(activity, GenerateReportActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    /**
     * 点返回关闭当前页面
     *
     * @param view
     */
    @OnClick(R.id.iv_generate_back)
    void onReportStatusListener(View view) {
        // Drops taps that AppManager reports as too quick after the last one, so a double tap
        // cannot finish the screen twice.
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        if (view.getId() == R.id.iv_generate_back) {
            AppManager.getInstance().finishActivity(activity);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_generate_report;
    }

    @Override
    protected void initListeners() {
        AppManager.getInstance().pushActivity(activity);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Paints the status bar in the page background colour with dark icons and keeps content
        // laid out below it.
        ImmersionBar.with(this)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.bg_default_f5f5)
                .statusBarDarkFont(true, 0.2f)
                .init();
    }

    /**
     * 释放资源
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(activity);
    }
}
