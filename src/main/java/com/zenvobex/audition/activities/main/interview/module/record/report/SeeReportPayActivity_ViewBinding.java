/*
 * Connects SeeReportPayActivity to its layout. The constructor finds each required view by id and
 * stores it in the activity's field, and it gives the four clickable views debouncing listeners
 * that forward to onPlatformListener. Those four views are also kept here so that unbind can
 * detach their listeners. unbind clears the activity fields and may run only once.
 */
package com.zenvobex.audition.activities.main.interview.module.record.report;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class SeeReportPayActivity_ViewBinding implements Unbinder {

    private SeeReportPayActivity target;

    private View wechatView;
    private View aliPayView;
    private View confirmPayView;
    private View layoutHeadView;

    @UiThread
    public SeeReportPayActivity_ViewBinding(SeeReportPayActivity target) {
        // The one-argument form searches the window's decor view, so the activity's content view
        // must already be set.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SeeReportPayActivity_ViewBinding(SeeReportPayActivity target, View source) {
        this.target = target;

        // The description string names the field and method for the error that findRequiredView
        // raises when the id is absent from the layout.
        View view = Utils.findRequiredView(source, R.id.iv_pay_wechat_platform, "field 'mIvWeChatPlatform' and method 'onPlatformListener'");
        target.mIvWeChatPlatform = Utils.castView(view, R.id.iv_pay_wechat_platform, "field 'mIvWeChatPlatform'", AppCompatImageView.class);
        wechatView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPlatformListener(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.iv_pay_aliapy_platform, "field 'mIvAliPayPlatform' and method 'onPlatformListener'");
        target.mIvAliPayPlatform = Utils.castView(view, R.id.iv_pay_aliapy_platform, "field 'mIvAliPayPlatform'", AppCompatImageView.class);
        aliPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPlatformListener(clickedView);
            }
        });

        view = Utils.findRequiredView(source, R.id.tv_go_confirm_pay, "field 'mTxtGoConfirmPay' and method 'onPlatformListener'");
        target.mTxtGoConfirmPay = Utils.castView(view, R.id.tv_go_confirm_pay, "field 'mTxtGoConfirmPay'", AppCompatTextView.class);
        confirmPayView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPlatformListener(clickedView);
            }
        });

        // The amount and countdown labels are only displayed, so they get no listener.
        target.mTvPlatFormMoney = Utils.findRequiredViewAsType(source, R.id.tv_platform_pay_money, "field 'mTvPlatFormMoney'", AppCompatTextView.class);

        target.mTxtPriceCountDown = Utils.findRequiredViewAsType(source, R.id.tv_pay_price_count_down, "field 'mTxtPriceCountDown'", AppCompatTextView.class);
        // The header view has no field in the activity; it exists only for its click, so this
        // reference is the only one kept.
        view = Utils.findRequiredView(source, R.id.iv_platform_layout_head, "method 'onPlatformListener'");
        layoutHeadView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clickedView) {
                target.onPlatformListener(clickedView);
            }
        });

    }

    @CallSuper
    @Override
    public void unbind() {
        SeeReportPayActivity target = this.target;
        // A second call throws because the first call set target to null.
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mIvWeChatPlatform = null;
        target.mIvAliPayPlatform = null;
        target.mTxtGoConfirmPay = null;
        target.mTvPlatFormMoney = null;
        target.mTxtPriceCountDown = null;

        // Removing the listeners lets the views drop the anonymous classes, which hold the
        // activity through target.
        wechatView.setOnClickListener(null);
        wechatView = null;
        aliPayView.setOnClickListener(null);
        aliPayView = null;
        confirmPayView.setOnClickListener(null);
        confirmPayView = null;
        layoutHeadView.setOnClickListener(null);
        layoutHeadView = null;
    }
}
