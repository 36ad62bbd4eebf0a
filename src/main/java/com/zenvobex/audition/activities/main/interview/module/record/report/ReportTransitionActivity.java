/*
 * Shows an intermediate screen before the paid report offer. It receives ReportPayParams through
 * its intent and, when continue is tapped, forwards them unchanged to ReportProOrderActivity, or
 * closes itself if none arrived. The back button closes it through AppManager, and the status bar
 * is set to white with dark icons.
 */
package com.zenvobex.audition.activities.main.interview.module.record.report;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.zenvobex.audition.R;
import com.zenvobex.audition.model.ReportPayParams;
import com.zenvobex.audition.util.AppManager;
import com.gyf.immersionbar.ImmersionBar;

import app.ui.BaseAppCompatActivity;

import me.jessyan.autosize.internal.CancelAdapt;

/**
 * 报告过渡页Activity
 */
public class ReportTransitionActivity extends BaseAppCompatActivity implements CancelAdapt {
    /**
     * Same literal as the key in ReportProOrderActivity, but each class only reads what its own
     * start method wrote.
     */
    private static final String EXTRA_PAY_PARAMS = "check_report_pay_params";

    private ReportPayParams payParams = null;                // 接收到的数据
    /**
     * 启动Activity
     *
     * @param context   来源上下文
     * @param payParams 传入的参数
     */
    public static void start(Context context, ReportPayParams payParams) {
        Intent intent = new Intent(context, ReportTransitionActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable(EXTRA_PAY_PARAMS, payParams);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * 页面按钮点击
     */
    @OnClick({R.id.tv_continue_see_report, R.id.iv_report_transition_back})
    void onTransitionClick(View v) {
        if (AppManager.getInstance().isFastClick()) {
            return;
        }
        switch (v.getId()) {

            case R.id.iv_report_transition_back:        // 返回按钮
                AppManager.getInstance().finishActivity(activity);
                break;

            // Without params the order screen would have nothing to load, so this screen closes
            // instead; with params it stays open beneath the order screen.
            case R.id.tv_continue_see_report:           // 继续看报告
                if (payParams != null)
                    ReportProOrderActivity.start(activity, payParams);
                else
                    AppManager.getInstance().finishActivity(activity);
                break;
            default:
                break;
        }
    }

    @Override
    protected void initData() {
        payParams = getIntent().getParcelableExtra(EXTRA_PAY_PARAMS);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_report_transition;
    }

    @Override
    protected void initListeners() {
        AppManager.getInstance().pushActivity(activity);
    }

    @Override
    protected void initImmersionBar() {
        super.initImmersionBar();
        // Runs after the base setup, so these settings for a white status bar with dark icons are
        // applied last.
        ImmersionBar.with(activity).fitsSystemWindows(true).statusBarColor(R.color.color_white).statusBarDarkFont(true, 0.2F).init();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().finishActivity(activity);
    }
}
