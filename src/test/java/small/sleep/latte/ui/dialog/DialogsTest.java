/*
 * Robolectric tests of DialogHelper's message dialog and of CountDownDialog, both shown over one
 * plain activity. The dialogs are found through ShadowDialog's latest dialog, and Host.advance
 * drives the count-down in steps of one second.
 */
package small.sleep.latte.ui.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.util.DialogHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The dialogs that the interview screens rest on: the message dialog and the resume count-down. */
@RunWith(RobolectricTestRunner.class)
public class DialogsTest {

    /**
     * Built once per test, since JUnit makes a new instance of the class for each test method.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void theMessageDialogShowsOnlyTheButtonsOfItsLatestShow() {
        DialogHelper helper = new DialogHelper(activity);
        boolean[] confirmed = new boolean[1];
        // The first show passes a cancel label and a listener, so btn_neg must be visible.
        helper.showMessageDialog("提示", "面试中断", -1, false, "取消", v -> { }, "确定", v -> confirmed[0] = true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("面试中断", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_neg).getVisibility());

        // The second show passes an empty cancel label and a null listener, so btn_neg must be
        // gone; nothing from the earlier show may carry over.
        helper.showMessageDialog("提示", "网络中断", -1, false, "", null, "知道了", v -> confirmed[0] = true);
        dialog = ShadowDialog.getLatestDialog();
        assertTrue(helper.isMessageDialogShowing());
        assertEquals("网络中断", ((TextView) dialog.findViewById(R.id.txt_msg)).getText().toString());
        assertEquals(View.GONE, dialog.findViewById(R.id.btn_neg).getVisibility());
        Host.tap(dialog.findViewById(R.id.btn_pos));
        assertTrue(confirmed[0]);
    }

    @Test
    public void theCountDownShowsThreeTwoOneThenFinishes() {
        boolean[] finished = new boolean[1];
        // The dialog is created, configured, shown and only then started, and the label is
        // expected to read 3s right away.
        CountDownDialog dialog = new CountDownDialog(activity).create().setInterruptCount(2);
        dialog.setOnCountDownFinishListener(() -> finished[0] = true);
        dialog.show();
        dialog.startCountDown();
        TextView button = ShadowDialog.getLatestDialog().findViewById(R.id.btn_neg);
        assertEquals("3s", button.getText().toString());
        // Each 1000 ms advance lowers the label by one second; the finish listener fires only on
        // the third advance, after 1s.
        Host.advance(Duration.ofMillis(1000));
        assertEquals("2s", button.getText().toString());
        Host.advance(Duration.ofMillis(1000));
        assertEquals("1s", button.getText().toString());
        assertFalse(finished[0]);
        Host.advance(Duration.ofMillis(1000));
        assertTrue(finished[0]);
    }
}
