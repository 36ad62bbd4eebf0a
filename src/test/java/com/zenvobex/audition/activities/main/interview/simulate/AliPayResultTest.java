/*
 * Checks how PayManager turns each Alipay resultStatus into a single PayListener callback. For
 * each row of the table, the test queues a result on PayTask and pays through a new PayManager. It
 * then compares the callbacks heard with the one expected, or with none for codes that the table
 * maps to null.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.alipay.sdk.app.PayTask;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.activities.main.interview.simulate.pay.PayListener;
import com.zenvobex.audition.activities.main.interview.simulate.pay.PayManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Alipay's answer (PayTask's resultStatus, read by PayResult) to the pay listener's callback. */
@RunWith(RobolectricTestRunner.class)
public class AliPayResultTest {

    @Test
    public void eachResultStatusReachesItsCallbackAndOthersNone() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> heard = new ArrayList<>();
        PayListener listener = new PayListener() {
            @Override public void onSuccess() { heard.add("success"); }
            @Override public void onProcessing() { heard.add("processing"); }
            @Override public void onFailure() { heard.add("failure"); }
            @Override public void onCancel() { heard.add("cancel"); }
            @Override public void onNetworkError() { heard.add("network"); }
        };
        // 5000 and 6004 lie outside the five mapped codes and must reach no callback.
        String[][] cases = {{"9000", "success"}, {"8000", "processing"}, {"4000", "failure"}, {"6001", "cancel"},
                {"6002", "network"}, {"5000", null}, {"6004", null}};
        for (String[] c : cases) {
            // heard is cleared for each case so that one code's callback is never counted for the
            // next.
            heard.clear();
            PayTask.setNextResult(Collections.singletonMap("resultStatus", c[0]));
            PayManager.create(activity).setListener(listener).pay("order");
            if (c[1] != null) {
                // The callback can arrive later, so the test waits until one is heard; the code is
                // the assertion message.
                Host.waitFor(() -> !heard.isEmpty());
                assertEquals(c[0], Collections.singletonList(c[1]), heard);
            } else {
                // With no callback expected there is nothing to wait for, so pending work is run
                // and the list must stay empty.
                Host.settle();
                assertEquals(c[0], Collections.emptyList(), heard);
            }
        }
    }
}
