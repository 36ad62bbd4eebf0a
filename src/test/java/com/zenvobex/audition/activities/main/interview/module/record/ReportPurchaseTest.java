/*
 * Walks a report purchase from the record list through the offer, pay and status pages, while the
 * server records each payment call. buy() is the shared step: it starts a new order from the offer
 * page, pays on the chosen platform, can mark the order paid on the server, and returns the status
 * page after that order's checkorder call. The test runs buy() twice from the same offer page,
 * first unpaid by Alipay and then paid by WeChat, and at the end opens the report and fetches it.
 */
package com.zenvobex.audition.activities.main.interview.module.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.record.report.ReportPayStatusActivity;
import com.zenvobex.audition.activities.main.interview.module.record.report.ReportProOrderActivity;
import com.zenvobex.audition.activities.main.interview.module.record.report.SeeReportPayActivity;
import com.zenvobex.audition.wxapi.WXPayEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import server.AuditionServer;

/**
 * J27: a submitted interview's report is bought from the record list. Needs the payment endpoints
 * (createorder, start, checkorder) of the mock interview's part of the server.
 */
@RunWith(RobolectricTestRunner.class)
public class ReportPurchaseTest {

    private AuditionServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Records.seed(server, Records.interview("open-27", "R27", "面试已提交", 0));
    }

    private Activity next(String path) {
        // The path is the assertion message, so a timeout names the call that never came.
        assertTrue(path, Host.waitFor(() -> server.lastCall(path) != null));
        Host.settle();
        return Host.openStarted();
    }

    /** Buys the report on the offer page with that platform, which answers "cancelled"; returns the status page. */
    private Activity buy(Activity offer, int platform, boolean markPaid) {
        // Counting before the tap separates this order's createorder call from the one an earlier
        // buy() made, since the offer page is reused.
        int orders = count("/api/payment/createorder");
        tap(offer.findViewById(R.id.tv_now_buy));
        assertTrue(Host.waitFor(() -> count("/api/payment/createorder") > orders));
        // The order number is the data of the createorder answer, and it is later matched against
        // the start and checkorder request bodies.
        String orderNo = server.lastCall("/api/payment/createorder").answer.get("data").getAsString();
        Activity pay = next("/api/payment/createorder");
        assertTrue(pay instanceof SeeReportPayActivity);
        tap(pay.findViewById(platform));
        int starts = count("/api/payment/start");
        tap(pay.findViewById(R.id.tv_go_confirm_pay));
        Host.advance(Duration.ofSeconds(1));
        assertTrue(Host.waitFor(() -> count("/api/payment/start") > starts));
        if (markPaid) {
            // The payment arrives at the server while the cashier is open.
            server.simulate().markPaid(orderNo);
        }
        Activity[] status = new Activity[1];
        // The status page is polled for because it opens only after the platform answers; the
        // one-slot array lets the lambda hand the activity out.
        assertTrue(Host.waitFor(() -> (status[0] = Host.openStarted()) != null));
        if (platform == R.id.iv_pay_wechat_platform) {
            // WeChat answers at WXPayEntryActivity, which opens the order's status page.
            assertTrue(status[0] instanceof WXPayEntryActivity && status[0].isFinishing());
            status[0] = Host.openStarted();
        }
        assertTrue(status[0] instanceof ReportPayStatusActivity);
        assertEquals(orderNo, server.lastCall("/api/payment/start").body.get("orderNumber").getAsString());
        // The wait is for the checkorder call of this order, not of an earlier one, so the status
        // shown belongs to this order.
        Host.waitFor(() -> server.lastCall("/api/payment/checkorder") != null
                && server.lastCall("/api/payment/checkorder").body.get("orderNumber").getAsString().equals(orderNo));
        Host.settle();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        return status[0];
    }

    private static void tap(android.view.View view) {
        Host.tap(view);
    }

    private int count(String path) {
        return (int) server.calls().stream().filter(c -> c.path.equals(path)).count();
    }

    @Test
    public void unpaidStaysUnpaidAndAPaidOrderOpensTheServersReport() throws Exception {
        Activity records = Records.open(server, "open-27");
        tap(Records.list(records).getChildAt(0));
        Activity transition = Host.openStarted();
        tap(transition.findViewById(R.id.tv_continue_see_report));
        Activity offer = Host.openStarted();
        assertTrue(offer instanceof ReportProOrderActivity);
        assertTrue(Host.waitFor(() -> server.lastCall("/api/interview/getinterviewreportinfo") != null));
        Host.settle();
        // After the report info call, the offer page shows a price of 29.9 against an original
        // price of 99.
        assertEquals("29.9", ((TextView) offer.findViewById(R.id.tv_report_pay_money)).getText().toString());
        assertEquals("原价99元/次", ((TextView) offer.findViewById(R.id.tv_original_price)).getText().toString());
        // Buying stays disabled until the agreement icon is tapped.
        assertFalse(offer.findViewById(R.id.tv_now_buy).isEnabled());
        tap(offer.findViewById(R.id.iv_agree_report_protocol));
        assertTrue(offer.findViewById(R.id.tv_now_buy).isEnabled());

        // Alipay without markPaid leaves the order unpaid, so the status page shows the pay-error
        // text and its button closes the page.
        Activity unpaid = buy(offer, R.id.iv_pay_aliapy_platform, false);
        assertEquals(unpaid.getString(R.string.string_pay_error), ((TextView) unpaid.findViewById(R.id.tv_pay_status)).getText().toString());
        tap(unpaid.findViewById(R.id.tv_multi_pay_status));
        assertTrue(unpaid.isFinishing());

        // The same offer page places a second order, this time by WeChat and marked paid, so the
        // status button offers 点击查看.
        Activity paid = buy(offer, R.id.iv_pay_wechat_platform, true);
        assertEquals("点击查看", ((TextView) paid.findViewById(R.id.tv_multi_pay_status)).getText().toString());
        tap(paid.findViewById(R.id.tv_multi_pay_status));
        // Opening the report goes through checkreportread before the report screen starts.
        Activity report = next("/api/interview/checkreportread");
        assertTrue(report instanceof InterviewReportActivity);
        // The web view must load the server's report page for this interview code, R27.
        String url = server.url() + "/report/report.html?interviewCode=R27";
        assertEquals(url, shadowOf((WebView) report.findViewById(R.id.web_view)).getLastLoadedUrl());
        // The page itself is fetched from the server to check that it holds the report heading.
        try (InputStream page = new URL(url).openStream()) {
            assertTrue(new String(page.readAllBytes(), StandardCharsets.UTF_8).contains("面试报告分析"));
        }
    }
}
