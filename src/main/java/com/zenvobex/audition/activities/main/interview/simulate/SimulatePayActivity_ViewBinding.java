/*
 * Binds SimulatePayActivity's views by id, taken either from the activity's decor view or from a
 * given root, and routes taps on four views to onSimulateListener through debouncing listeners.
 * The click views are kept so that unbind can clear both the fields and the listeners, which it
 * allows exactly once.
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

public class SimulatePayActivity_ViewBinding implements Unbinder {

    /**
     * Set to null by unbind; a second unbind finds it null and throws.
     */
    private SimulatePayActivity target;

    /**
     * The four click views are held only so that unbind can detach their listeners.
     */
    private View confirmPayView;
    private View agreeProtocolView;
    private View backView;
    private View protocolLayoutView;

    @UiThread
    public SimulatePayActivity_ViewBinding(SimulatePayActivity target) {
        // Uses the window's decor view as the search root for every id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public SimulatePayActivity_ViewBinding(SimulatePayActivity target, View source) {
        this.target = target;

        // The description string names the field or method for the error raised when the id is
        // missing from the layout.
        target.mParentView = Utils.findRequiredView(source, R.id.rl_simulate_pay, "field 'mParentView'");
        View view;
        // The confirm button is both a field and a click target, so it is found as a View, then
        // cast, then given its listener.
        view = Utils.findRequiredView(source, R.id.tv_confirm_pay, "field 'mTxtConfirmPay' and method 'onSimulateListener'");
        target.mTxtConfirmPay = Utils.castView(view, R.id.tv_confirm_pay, "field 'mTxtConfirmPay'", AppCompatTextView.class);
        confirmPayView = view;
        // Taps arrive at onSimulateListener only after passing the debounce, and that method
        // applies its own fast-click check as well.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSimulateListener(p0);
            }
        });


        target.mTxtPayMoney = Utils.findRequiredViewAsType(source, R.id.tv_pay_money, "field 'mTxtPayMoney'", AppCompatTextView.class);
        target.mTxtPayUserNumber = Utils.findRequiredViewAsType(source, R.id.tv_pay_user_number, "field 'mTxtPayUserNumber'", AppCompatTextView.class);
        target.mTxtSimulateWorth = Utils.findRequiredViewAsType(source, R.id.tv_simulate_worth, "field 'mTxtSimulateWorth'", AppCompatTextView.class);

        // Like the confirm button, the checkbox image is found, cast to its type, stored and given
        // a click listener.
        view = Utils.findRequiredView(source, R.id.iv_agree_pay_protocol, "field 'mIvAgreeProtocol' and method 'onSimulateListener'");
        target.mIvAgreeProtocol = Utils.castView(view, R.id.iv_agree_pay_protocol, "field 'mIvAgreeProtocol'", AppCompatImageView.class);
        agreeProtocolView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSimulateListener(p0);
            }
        });

        target.mTxtBusinessText = Utils.findRequiredViewAsType(source, R.id.tv_pay_business_text, "field 'mTxtBusinessText'", AppCompatTextView.class);
        target.mTxtOriginalPrice= Utils.findRequiredViewAsType(source, R.id.tv_original_price_simulate, "field 'mTxtOriginalPrice'", AppCompatTextView.class);
        // The back button and the protocol row have no field; only their click listeners are
        // bound.
        view = Utils.findRequiredView(source, R.id.iv_simulate_back, "method 'onSimulateListener'");
        backView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSimulateListener(p0);
            }
        });

        view = Utils.findRequiredView(source, R.id.ll_pay_protocol, "method 'onSimulateListener'");
        protocolLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onSimulateListener(p0);
            }
        });

    }

    @Override
    @CallSuper
    public void unbind() {
        SimulatePayActivity target = this.target;
        // Guards against a second call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Clearing the fields is why the activity null-checks views inside its network callbacks.
        target.mParentView = null;
        target.mTxtConfirmPay = null;
        target.mTxtPayMoney = null;
        target.mTxtPayUserNumber = null;
        target.mTxtSimulateWorth = null;
        target.mIvAgreeProtocol = null;
        target.mTxtBusinessText = null;

        target.mTxtOriginalPrice = null;
        // Listeners are detached so that the views no longer reference the activity.
        confirmPayView.setOnClickListener(null);
        confirmPayView = null;

        agreeProtocolView.setOnClickListener(null);
        agreeProtocolView = null;

        backView.setOnClickListener(null);
        backView = null;

        protocolLayoutView.setOnClickListener(null);
        protocolLayoutView = null;


    }
}
