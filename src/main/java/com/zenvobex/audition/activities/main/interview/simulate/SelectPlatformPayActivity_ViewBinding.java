/*
 * Connects SelectPlatformPayActivity to its layout. The WeChat and Alipay icons, the confirm
 * button and the header are looked up by id, and each of these four sends clicks to
 * onPlatformListener through a debouncing listener. The amount and countdown texts are only
 * assigned to fields. Each clickable view is also kept here so unbind can detach its listener and
 * null the activity's fields; a second unbind throws.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

/**
 * @desc 选择平台方式支付页面控件绑定
 */
public class SelectPlatformPayActivity_ViewBinding implements Unbinder {

  private SelectPlatformPayActivity boundActivity;

  private View wechatPlatformView;
  private View aliPayPlatformView;
  private View goConfirmPayView;
  private View platformLayoutHeadView;


  @UiThread
  public SelectPlatformPayActivity_ViewBinding(SelectPlatformPayActivity target) {
    // Uses the decor view as the search root, so lookups cover the whole window content.
    this(target, target.getWindow()
        .getDecorView());
  }

  @UiThread
  public SelectPlatformPayActivity_ViewBinding(SelectPlatformPayActivity target, View source) {
    this.boundActivity = target;
    // One local view variable is reused for each clickable control. Each control is found, cast
    // into its typed field, stored in its own member for unbind, and then given the listener.
    View view = Utils.findRequiredView(source, R.id.iv_pay_wechat_platform, "field 'mIvWeChatPlatform' and method 'onPlatformListener'");
    target.mIvWeChatPlatform =  Utils.castView(view, R.id.iv_pay_wechat_platform, "field 'mIvWeChatPlatform'", AppCompatImageView.class);
    this.wechatPlatformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlatformListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_pay_aliapy_platform, "field 'mIvAliPayPlatform' and method 'onPlatformListener'");
    target.mIvAliPayPlatform = Utils.castView(view, R.id.iv_pay_aliapy_platform, "field 'mIvAliPayPlatform'", AppCompatImageView.class);
    this.aliPayPlatformView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlatformListener(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_go_confirm_pay, "field 'mTxtGoConfirmPay' and method 'onPlatformListener'");
    target.mTxtGoConfirmPay = Utils.castView(view, R.id.tv_go_confirm_pay, "field 'mTxtGoConfirmPay'", AppCompatTextView.class);
    this.goConfirmPayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlatformListener(p0);
      }
    });
    target.mTvPlatFormMoney = Utils.findRequiredViewAsType(source, R.id.tv_platform_pay_money, "field 'mTvPlatFormMoney'", AppCompatTextView.class);
    target.mTxtPriceCountDown = Utils.findRequiredViewAsType(source, R.id.tv_pay_price_count_down, "field 'mTxtPriceCountDown'", AppCompatTextView.class);
    // The header has no field in the activity; it is bound only for clicks, and onPlatformListener
    // treats it as the close action.
    view = Utils.findRequiredView(source, R.id.iv_platform_layout_head, "method 'onPlatformListener'");
    platformLayoutHeadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlatformListener(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    SelectPlatformPayActivity target = boundActivity;
    // boundActivity is nulled just below, so a repeated unbind fails with IllegalStateException
    // instead of nulling the fields twice.
    if (target == null) {
      throw new IllegalStateException("Bindings already cleared.");
    }
    boundActivity = null;
    target.mIvWeChatPlatform = null;
    target.mIvAliPayPlatform = null;
    target.mTxtGoConfirmPay = null;
    target.mTvPlatFormMoney = null;
    target.mTxtPriceCountDown =  null;

    // Each anonymous listener holds the captured target and forwards doClick to it, so detaching
    // them releases those references to the activity.
    wechatPlatformView.setOnClickListener(null);
    wechatPlatformView = null;
    aliPayPlatformView.setOnClickListener(null);
    aliPayPlatformView = null;
    goConfirmPayView.setOnClickListener(null);
    goConfirmPayView = null;
    platformLayoutHeadView.setOnClickListener(null);
    platformLayoutHeadView = null;
  }
}
