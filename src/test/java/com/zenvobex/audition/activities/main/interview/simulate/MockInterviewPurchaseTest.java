/*
 * Drives buying and entering the mock interview through real activities under Robolectric, against
 * an AuditionServer that records every call and keeps orders and run state. setUp gives each test
 * a fresh server and a logged-in buyer. answered counts the calls to a path, runs a step, waits
 * for one more call and then settles the host, so the checks after it see the answer handled.
 * opened takes the screen the app started next and checks its class, so tests must name screens in
 * the order the app starts them. prepareScreen and order hold the route from the prepare screen to
 * a created order.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.InterviewPrepareActivity;
import com.zenvobex.audition.activities.main.interview.cachevideo.CacheInterviewSimulateActivity;
import com.zenvobex.audition.activities.main.interview.simulate.interview.success.AnswerIndexUploader;
import com.zenvobex.audition.model.UploadIndexParams;
import com.zenvobex.audition.util.AuditionCacheHelper;
import com.zenvobex.audition.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import server.AuditionServer;

/** J22 the mock interview's entry by its state, J23 buying it. */
@RunWith(RobolectricTestRunner.class)
public class MockInterviewPurchaseTest {

    /**
     * Replaced in every setUp by Host.fresh, so no test sees another test's calls, orders or run
     * state.
     */
    private AuditionServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Buyer.logIn(server);
    }

    /**
     * Host.openStarted can return null when nothing was started; the guard turns that into a
     * failed class comparison rather than a NullPointerException.
     */
    private Activity opened(Class<? extends Activity> type) {
        Activity activity = Host.openStarted();
        assertEquals(type, activity == null ? null : activity.getClass());
        return activity;
    }

    /** Does the step and waits for the server's answer to the path. */
    private void answered(String path, Runnable step) {
        // Counting before the step matters because some paths, checkstate above all, are called
        // several times in one test: with two earlier checkstate calls, before is 2 and the wait
        // needs a third.
        int before = count(path);
        step.run();
        // The path is the assertion message, so a timeout names the endpoint that never answered.
        assertTrue(path, Host.waitFor(() -> count(path) > before));
        // A recorded call alone does not mean the screen has handled the answer, so the host is
        // settled before the caller checks any views.
        Host.settle();
    }

    /**
     * Matches by exact equality on the path over every call this test's server has recorded.
     */
    private int count(String path) {
        int n = 0;
        for (AuditionServer.Call call : server.calls()) {
            n += call.path.equals(path) ? 1 : 0;
        }
        return n;
    }

    /**
     * The id must name a TextView in the activity; a missing id ends in a NullPointerException.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private Activity prepareScreen() {
        // Built and set up directly rather than taken from the started queue, so later opened
        // calls still start from the app's own next screen.
        Activity prepare = Robolectric.buildActivity(InterviewPrepareActivity.class).setup().get();
        // The interrupted formal interview is offered first; declined, the screen stays.
        assertEquals("继续本次面试？", text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)));
        // Declining leaves the prepare screen open for the taps on its simulate button that
        // follow.
        Buyer.tapDialog(R.id.btn_neg);
        return prepare;
    }

    private static String text(android.view.View view) {
        return ((TextView) view).getText().toString();
    }

    /** From the prepare screen through the industry and price pages to the pay page; answers the order number. */
    private String order(Activity prepare) {
        // Each request is triggered inside answered, so the count is taken before the request can
        // leave.
        answered("/api/virtual/checkstate", () -> Host.tap(prepare.findViewById(R.id.tv_simulate_interview)));
        Activity business = opened(SimulateBusinessActivity.class);
        // Nothing is asked for until host time moves on by a second, so advancing the clock is the
        // step that brings the industry list.
        answered("/api/virtual/industry/list", () -> Host.advance(Duration.ofSeconds(1)));
        RecyclerView list = business.findViewById(R.id.business_recycler_view);
        // A RecyclerView that was never measured and laid out binds no rows, and getChildAt would
        // return null.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1600);
        // Row 1 is the second industry; its label is checked before the tap, so a reordered list
        // fails here instead of buying another industry.
        assertEquals("金融", text(list.getChildAt(1).findViewById(R.id.tv_item_business_text)));
        Host.tap(list.getChildAt(1));
        Host.tap(business.findViewById(R.id.tv_next_layout));
        // Accepts the confirmation dialog that the next button raises.
        Buyer.tapDialog(R.id.btn_pos);

        // A one-element array lets the lambda hand the opened screen out, since captured locals
        // must be effectively final.
        Activity[] pay = new Activity[1];
        answered("/api/virtual/getvirtualinterviewinfo", () -> pay[0] = opened(SimulatePayActivity.class));
        assertEquals("39.90", text(pay[0], R.id.tv_pay_money));
        // The pay button stays disabled until the agreement icon is tapped on the next line.
        assertFalse(pay[0].findViewById(R.id.tv_confirm_pay).isEnabled());
        Host.tap(pay[0].findViewById(R.id.iv_agree_pay_protocol));
        answered("/api/payment/createorder", () -> Host.tap(pay[0].findViewById(R.id.tv_confirm_pay)));
        // The order number comes from the data field of the createorder answer; the status and
        // checkorder steps later use it.
        return server.lastCall("/api/payment/createorder").answer.get("data").getAsString();
    }

    @Test
    public void anOrderStaysUnpaidUntilItIsPaidThenTheMockInterviewStarts() {
        String orderNo = order(prepareScreen());
        // Reads the order as the server keeps it, checking its amount against the price shown on
        // the pay page.
        JsonObject order = server.simulate().order(orderNo);
        assertEquals("39.90", order.get("amount").getAsString());
        // Code 1 is the order's state straight after creation, before any payment.
        assertEquals(1, order.get("code").getAsInt());

        // Creating the order moves the app on to the platform picker.
        Activity select = opened(SelectPlatformPayActivity.class);
        assertEquals("39.90", text(select, R.id.tv_platform_pay_money));
        // The visible texts are joined with newlines, so this checks both platforms are listed in
        // that order.
        assertTrue(Host.visibleText(select.getWindow().getDecorView()).contains("微信支付\n支付宝支付\n"));
        Host.tap(select.findViewById(R.id.iv_pay_aliapy_platform));
        // The confirm tap and one second of host time go into a single step because the start
        // request may follow either of them.
        answered("/api/payment/start", () -> {
            Host.tap(select.findViewById(R.id.tv_go_confirm_pay));
            Host.advance(Duration.ofSeconds(1));
        });
        // The start answer's data must carry this order's number.
        assertTrue(server.lastCall("/api/payment/start").answer.get("data").getAsString().contains(orderNo));
        // Alipay's stand-in answers unpaid (cancelled): the status page asks the server, which says unpaid.
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Activity[] status = new Activity[1];
        answered("/api/payment/checkorder", () -> status[0] = opened(PlatformPayStatusActivity.class));
        assertEquals(app.getString(R.string.string_pay_error), text(status[0], R.id.tv_pay_status));
        // Finishing the status page brings the picker back to the front for the second attempt.
        status[0].finish();

        // Paid this time, with WeChat: the payment reaches the server while WeChat is open, and
        // WeChat's answer at WXPayEntryActivity opens the order's status page, which asks the server.
        Host.tap(select.findViewById(R.id.iv_pay_wechat_platform));
        answered("/api/payment/start", () -> {
            Host.tap(select.findViewById(R.id.tv_go_confirm_pay));
            Host.advance(Duration.ofSeconds(1));
        });
        // markPaid has to return true here, the order having stayed unpaid through the first
        // attempt.
        assertTrue(server.simulate().markPaid(orderNo));
        Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        // WXPayEntryActivity is already finishing once opened; the status page comes next.
        assertTrue(opened(WXPayEntryActivity.class).isFinishing());
        answered("/api/payment/checkorder", () -> status[0] = opened(PlatformPayStatusActivity.class));
        assertEquals(app.getString(R.string.string_pay_success), text(status[0], R.id.tv_pay_status));

        // The status page's button asks checkstate; the answer's state must be 1.
        answered("/api/virtual/checkstate", () -> Host.tap(status[0].findViewById(R.id.tv_multi_pay_status)));
        assertEquals(1, server.lastCall("/api/virtual/checkstate").answer.getAsJsonObject("data").get("state").getAsInt());
        // Before the caching screen opens, the order number and three modules are stored in
        // AuditionCacheHelper.
        assertEquals(orderNo, AuditionCacheHelper.getString2(app, "order_number"));
        assertEquals(3, AuditionCacheHelper.getSimulateModuleList(app).size());
        opened(CacheInterviewSimulateActivity.class);
    }

    @Test
    public void eachStateLeadsWhereTheCodeSays() {
        Activity prepare = prepareScreen();
        // Starts the pay page directly with 3, skipping the industry pages that the first test
        // covers.
        SimulatePayActivity.start(prepare, 3);
        Activity[] pay = new Activity[1];
        answered("/api/virtual/getvirtualinterviewinfo", () -> pay[0] = opened(SimulatePayActivity.class));
        Host.tap(pay[0].findViewById(R.id.iv_agree_pay_protocol));
        answered("/api/payment/createorder", () -> Host.tap(pay[0].findViewById(R.id.tv_confirm_pay)));
        String orderNo = server.lastCall("/api/payment/createorder").answer.get("data").getAsString();
        // Clears starts left over from paying, so each getNextStartedActivity below returns the
        // screen that checkstate chose.
        shadowOf(app).clearNextStartedActivities();

        // 1: paid, the run starts.
        server.simulate().markPaid(orderNo);
        answered("/api/virtual/checkstate", () -> Host.tap(prepare.findViewById(R.id.tv_simulate_interview)));
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(CacheInterviewSimulateActivity.class.getName(), started.getComponent().getClassName());
        // The caching screen gets state 1 in its extra, and the cached continue record holds
        // module code 100.
        assertEquals(1, started.getIntExtra("simulate_interview_state", -1));
        assertEquals(100, AuditionCacheHelper.getSimulateContinueInterview(app).getModuleCode());

        // 2: a question shown, the run is unfinished: continued after it ...
        answered("/api/virtual/saveusersanswerlocation", () -> AnswerIndexUploader.getInstance()
                .uploadAnswerIndex(new UploadIndexParams("sv-1", 1, "ai_video"), null));
        answered("/api/virtual/checkstate", () -> Host.tap(prepare.findViewById(R.id.tv_simulate_interview)));
        assertEquals("是否继续之前的模拟面试？", text(ShadowDialog.getLatestDialog().findViewById(R.id.txt_title)));
        Buyer.tapDialog(R.id.btn_pos);
        started = shadowOf(app).getNextStartedActivity();
        assertEquals(CacheInterviewSimulateActivity.class.getName(), started.getComponent().getClassName());
        // Continuing passes state 3, and the cached index is 2, one past the uploaded index 1.
        assertEquals(3, started.getIntExtra("simulate_interview_state", -1));
        assertEquals(2, AuditionCacheHelper.getSimulateContinueInterview(app).getIndex());

        // ... or terminated, and then (3) bought anew.
        answered("/api/virtual/checkstate", () -> Host.tap(prepare.findViewById(R.id.tv_simulate_interview)));
        // This time the continue dialog is declined, which sends interviewterminat.
        answered("/api/virtual/interviewterminat", () -> Buyer.tapDialog(R.id.btn_neg));
        // The server's run state for the user with open id open-s is now 3.
        assertEquals(3, server.simulate().state(server.userByOpenId("open-s").get("wxuid").getAsString()));
        answered("/api/virtual/checkstate", () -> Host.tap(prepare.findViewById(R.id.tv_simulate_interview)));
        // State 3 sends the buyer back to the industry picker to buy again.
        assertEquals(SimulateBusinessActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aPaidRunOpensWithoutItsProgressOrWithAProcessThatDoesNotParse() {
        // Buyer.paidOrder leaves a paid order and the activity to start the status page from.
        Activity pay = Buyer.paidOrder(server);
        String orderNo = server.lastCall("/api/payment/createorder").answer.get("data").getAsString();

        // A first run has no progress; a process that does not parse is cached as nothing.
        for (String process : new String[]{"{\"industry\":\"金融\",\"sortedModules\":[\"ai_game\"],\"dicModule\":{}}", ""}) {
            JsonObject data = new JsonObject();
            data.addProperty("state", 1);
            data.addProperty("orderNo", orderNo);
            data.addProperty("processJson", process);
            if (process.isEmpty()) {
                data.add("moduleProcess", new JsonObject());
            }
            // Replaces the checkstate endpoint on each pass so it answers state 1 with this pass's
            // process.
            server.signedEndpoint("/api/virtual/checkstate", r -> AuditionServer.ok(data));
            // The status page is started directly with AliPayment and this order's number.
            PlatformPayStatusActivity.start(pay, "AliPayment", orderNo);
            Activity[] status = new Activity[1];
            answered("/api/payment/checkorder", () -> status[0] = opened(PlatformPayStatusActivity.class));
            answered("/api/virtual/checkstate", () -> Host.tap(status[0].findViewById(R.id.tv_multi_pay_status)));
            // Both the parsed process and the unparsable one must still lead to the caching
            // screen.
            assertEquals(CacheInterviewSimulateActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void aPositionThatDoesNotReachTheServerIsAFailureNotMissingInfo() {
        // With an order number stored, the uploader has its information, so only the failed
        // request decides the outcome.
        AuditionCacheHelper.setString(app, "order_number", "o-1");
        // The endpoint throws an IOException in place of answering.
        server.signedEndpoint("/api/virtual/saveusersanswerlocation", r -> {
            throw new java.io.IOException("no connection");
        });
        // An empty string marks that no callback has been heard yet; the array lets the callbacks
        // write to it.
        String[] heard = {""};
        AnswerIndexUploader.getInstance().uploadAnswerIndex(new UploadIndexParams("sv-1", 1, "ai_video"),
                new AnswerIndexUploader.UploadIndexCallback() {
                    @Override
                    public void onFailure() {
                        heard[0] = "failure";
                    }

                    @Override
                    public void onInfoMissing() {
                        heard[0] = "info missing";
                    }
                });
        // Waits until either callback fires, then requires onFailure rather than onInfoMissing.
        assertTrue(Host.waitFor(() -> !heard[0].isEmpty()));
        assertEquals("failure", heard[0]);
    }
}
