/*
 * Connects ReportProOrderActivity to its layout. The constructor looks up each required view by
 * id, stores it in the activity's fields and attaches debouncing click listeners that all route to
 * onProOrderListener. The one-argument constructor searches the window's decor view, so it can
 * only find views once the layout has been set. unbind reverses this by nulling the activity's
 * view fields and detaching the four listeners, and it may run only once.
 */
package com.zenvobex.audition.activities.main.interview.module.record.report;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenvobex.audition.R;

public class ReportProOrderActivity_ViewBinding implements Unbinder {
    private ReportProOrderActivity target;

    /**
     * Views that received click listeners are kept so unbind can detach them later.
     */
    private View viewPayProtocol;
    private View viewAgreeProtocol;
    private View viewReportBack;
    private View viewNowBuy;

    @UiThread
    public ReportProOrderActivity_ViewBinding(ReportProOrderActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public ReportProOrderActivity_ViewBinding(final ReportProOrderActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView fails with an error naming the field when the id is missing from the
        // layout, so the layout and these fields must stay in step.
        target.mParentView = Utils.findRequiredView(source, R.id.rl_report_pro_order, "field 'mParentView'");
        // The buy button is both a field and a click source, so it is looked up once, cast for the
        // field and kept for unbind.
        view = Utils.findRequiredView(source, R.id.tv_now_buy, "field 'mTxtConfirmPay' and method 'onProOrderListener'");
        target.mTxtConfirmPay = Utils.castView(view, R.id.tv_now_buy, "field 'mTxtConfirmPay'", AppCompatTextView.class);
        viewNowBuy = view;
        // DebouncingOnClickListener ignores further clicks until the main thread has handled the
        // current one; this adds to the fast-click check in onProOrderListener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProOrderListener(v);
            }
        });
        target.mTxtPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_report_pay_money, "field 'mTxtPayMoney'", AppCompatTextView.class);
        target.mTxtOriginalPrice = Utils.findRequiredViewAsType(source, R.id.tv_original_price, "field 'mTxtOriginalPrice'", AppCompatTextView.class);
        view = Utils.findRequiredView(source, R.id.iv_agree_report_protocol, "field 'mIvAgreeProtocol' and method 'onProOrderListener'");
        target.mIvAgreeProtocol = Utils.castView(view, R.id.iv_agree_report_protocol, "field 'mIvAgreeProtocol'", AppCompatImageView.class);
        viewAgreeProtocol = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProOrderListener(v);
            }
        });
        target.mTxtReportText = Utils.findRequiredViewAsType(source, R.id.tv_report_text_describe, "field 'mTxtReportText'", AppCompatTextView.class);
        target.mTxtSale = Utils.findRequiredViewAsType(source, R.id.tv_sale, "field 'mTxtSale'", AppCompatTextView.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.horizontal_recycler_view, "field 'mRecyclerView'", RecyclerView.class);
        // The back and protocol views have no field, only a click listener, so they are kept
        // solely so unbind can detach them.
        view = Utils.findRequiredView(source, R.id.iv_report_back, "method 'onProOrderListener'");
        viewReportBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProOrderListener(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.ll_pay_report_protocol, "method 'onProOrderListener'");
        viewPayProtocol = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onProOrderListener(v);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Reading target into a local and nulling the field right away makes any second unbind
        // throw instead of clearing the bindings twice.
        ReportProOrderActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        // After this the activity's view fields are null, which the response callbacks check
        // before setting text.
        target.mParentView = null;
        target.mTxtConfirmPay = null;
        target.mTxtPayMoney = null;
        target.mTxtOriginalPrice = null;
        target.mIvAgreeProtocol = null;
        target.mTxtReportText = null;
        target.mTxtSale = null;
        target.mRecyclerView = null;

        viewNowBuy.setOnClickListener(null);
        viewNowBuy = null;
        viewAgreeProtocol.setOnClickListener(null);
        viewAgreeProtocol = null;
        viewReportBack.setOnClickListener(null);
        viewReportBack = null;
        viewPayProtocol.setOnClickListener(null);
        viewPayProtocol = null;
    }
}
