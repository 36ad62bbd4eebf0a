/*
 * Starts an Alipay payment for an activity and hands the outcome to a listener. create builds an
 * instance, setListener returns the same instance for chaining, and pay starts an AliPayTask,
 * which calls back on the main thread.
 */
package com.zenvobex.audition.activities.main.interview.simulate.pay;

import android.app.Activity;
import android.os.AsyncTask;

public class PayManager{

    private PayListener listener = null;
    private Activity activity = null;
    private int payStatus = -1;


    private PayManager(Activity activity){
        this.activity = activity;
    }

    public static PayManager create(Activity activity){
        return new PayManager(activity);
    }


    public void release() {

    }


    public PayManager setListener(PayListener listener) {
        this.listener = listener;
        return this;
    }


    /**
     * 调用支付宝,异步执行
     */
    public final void pay(String orderId) {
        // The listener is captured when pay runs, so setListener must be called first; a later
        // change does not reach a running task.
        final AliPayTask payAsyncTask = new AliPayTask(activity, listener);
        // The shared thread pool lets this task run in parallel instead of queueing behind other
        // AsyncTasks; the string named orderId goes to payV2 unchanged.
        payAsyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, orderId);
    }

}
