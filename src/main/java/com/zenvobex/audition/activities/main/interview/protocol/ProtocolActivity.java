/*
 * Shows one agreement page in a web view, with the url taken from the intent extra under
 * PROTOCOL_URL_KEY. The back arrow and the hardware back key both go through goBack(), which walks
 * back through the web history before closing the activity. The web view is stopped and destroyed
 * in onDestroy, before the superclass's own teardown.
 */
package com.zenvobex.audition.activities.main.interview.protocol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.zenvobex.audition.R;
import com.zenvobex.audition.ui.LollipopFixedWebView;

import app.lib.core.util.log.LogUtils;
import app.ui.BaseActivity;
import app.ui.util.DisplayUtils;

/**
 * 协议页面：在网页中打开隐私保护、服务协议等协议的 url，标题取网页标题
 */
public class ProtocolActivity extends BaseActivity {

    @BindView(R.id.iv_user_layout_head)
    AppCompatImageView mCompatImageBack = null;

    @BindView(R.id.iv_user_layout_title)
    AppCompatTextView mTxtTitle = null;

    @BindView(R.id.web_view)
    LollipopFixedWebView mWebView = null;

    @BindView(R.id.progressBar)
    ProgressBar progressBar = null;

    @BindView(R.id.parent_view_protocol)
    View mParentView = null;

    private static final String PROTOCOL_URL_KEY = "protocol_url";

    /**
     * Stays "" when the activity is started without extras, and that value is then what showPage()
     * receives.
     */
    private String protocolUrl = "";

    /**
     * activity start
     *
     * @param activity current activity
     * @param url      the agreement page, e.g. AppConstants.PRIVACY_PROTOCOL_URL
     */
    public static void start(Activity activity, String url) {
        Intent intent = new Intent(activity, ProtocolActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(PROTOCOL_URL_KEY, url);
        intent.putExtras(bundle);
        activity.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_protocol;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The default also applies when the key holds null, so protocolUrl never becomes null
            // here.
            protocolUrl = bundle.getString(PROTOCOL_URL_KEY, "");
        }
        LogUtils.debug("protocolUrl=" + protocolUrl);
    }

    @Override
    protected void initListeners() {
        if (mParentView != null) {
            DisplayUtils.applyTitleBarParams(activity, mParentView);
        }
        mCompatImageBack.setVisibility(View.VISIBLE);

        // Links of the agreement stay inside this page; the title is the page's own.
        mWebView.showPage(protocolUrl, progressBar, mTxtTitle);
    }

    /**
     * 返回：网页能后退则后退，否则关闭当前页面
     */
    @OnClick(R.id.iv_user_layout_head)
    void onClickProtocol(View view) {
        goBack();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the press is handled. Returning true consumes the key, so the activity's default
        // back handling does not also close the page.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void goBack() {
        // After following one link inside the agreement, the first back press returns to the
        // agreement and the second one closes the activity.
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
            mWebView.stopLoading();
            // With the chrome client removed, no further progress or title callbacks reach this
            // activity's views.
            mWebView.setWebChromeClient(null);
            mWebView.destroy();
        }
        super.onDestroy();
    }
}
