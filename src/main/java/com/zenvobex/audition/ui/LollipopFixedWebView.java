/*
 * A WebView that, on API 21 and 22 only, is built on a configuration context instead of the given
 * one. showPage loads a page in it while a progress bar, and an optional title view, follow the
 * loading.
 */
package com.zenvobex.audition.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LollipopFixedWebView extends WebView {

    public LollipopFixedWebView(Context context) {
        super(wrapContext(context));
    }


    public LollipopFixedWebView(Context context, AttributeSet attrs) {
        super(wrapContext(context), attrs);

    }

    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(wrapContext(context), attrs, defStyleAttr);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LollipopFixedWebView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(wrapContext(context), attrs, defStyleAttr, defStyleRes);
    }

    /**
     * On SDK 21 and 22 this returns context.createConfigurationContext with an empty
     * Configuration; on every other level it returns the context unchanged. It is static because
     * the constructors call it inside their super call, before the instance exists.
     */
    public static Context wrapContext(Context context) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && Build.VERSION.SDK_INT
                < Build.VERSION_CODES.M) {
            return context.createConfigurationContext(new Configuration());
        } else {
            return context;
        }
    }

    /**
     * Opens a page as the app's page screens show one (the agreements, the report): script and DOM
     * storage on, UTF-8, the page's own width; links stay in this view; the bar follows the
     * loading progress and hides once loaded; the page's title goes to the title view when one is
     * given. Nothing is loaded for an empty url.
     */
    @SuppressLint("SetJavaScriptEnabled")
    public void showPage(String url, ProgressBar progressBar, TextView title) {
        WebSettings webSettings = getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        // Keeps text zoom at 100 percent, whatever the default zoom would be.
        webSettings.setTextZoom(100);

        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true after loadUrl keeps the navigation in this view instead of
                // handing the link on.
                view.loadUrl(url);
                return true;
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // progressBar is used without a null check, so it must be given. At 100 the bar is
                // gone, and any lower value shows it again.
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                // An empty page title, or no title view, leaves the current text as it is.
                if (title != null && !TextUtils.isEmpty(pageTitle)) {
                    title.setText(pageTitle);
                }
            }
        });

        if (!TextUtils.isEmpty(url)) {
            loadUrl(url);
        }
    }
}
