/*
 * Sets up a candidate for the simulated-interview tests. logIn() signs in through the WeChat login
 * screen and then caches an interview with code CODE as both the formal interview and the
 * interview module. paidOrder() opens the pay page of industry 1, places an order and marks it
 * paid on the server, then drops the screen that the payment starts. tapDialog() taps a button on
 * the newest dialog.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.login.LoginDelegate;
import com.zenvobex.audition.model.dto.InterviewModuleDto;
import com.zenvobex.audition.util.AuditionCacheHelper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.network.JsonUtils;
import server.AuditionServer;

/** A candidate logged in by WeChat, holding an interrupted interview as the interview-code check caches it. */
final class Buyer {

    static final String CODE = "SIMULATE00000001";

    private Buyer() {
    }

    static void logIn(AuditionServer server) {
        Context app = RuntimeEnvironment.getApplication();
        Host.installWeChat();
        // The profile is passed through a system property and cleared in finally, so it never
        // outlives the login.
        System.setProperty("audition.wechat.profile", "{\"openid\":\"open-s\",\"uid\":\"union-s\",\"name\":\"小红\",\"gender\":\"女\","
                + "\"iconurl\":\"\",\"province\":\"\",\"city\":\"\",\"country\":\"\",\"language\":\"zh_CN\"}");
        try {
            Activity login = Robolectric.buildActivity(LoginDelegate.class).setup().get();
            assertTrue(Host.waitFor(() -> server.lastCall("/api/setting/getappversiondata") != null));
            // Settling after the version check lets the login screen finish loading before the
            // WeChat button is tapped.
            Host.settle();
            Host.tap(login.findViewById(R.id.tv_wechat_login));
            assertTrue(Host.waitFor(() -> server.lastCall("/api/login/wechatlogin") != null));
            Host.settle();
        } finally {
            System.clearProperty("audition.wechat.profile");
        }
        // The DTO is parsed from a whole success envelope, the same shape as a server answer, and
        // is then cached twice below.
        InterviewModuleDto interview = JsonUtils.fromJson("{\"success\":true,\"message\":\"成功\",\"data\":{\"interviewCode\":\"" + CODE
                + "\",\"apId\":\"ap-1\",\"applicantId\":11,\"jobId\":21,\"interviewState\":3,\"companyName\":\"示例公司\","
                + "\"jobTitle\":\"产品经理\"}}", InterviewModuleDto.class);
        AuditionCacheHelper.saveFormalInterview(app, interview);
        AuditionCacheHelper.saveInterviewModule(app, interview);
        // Every started activity is drained, so later peeks see only what the tests themselves
        // start.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
            // the main screen that the login started
        }
    }

    /** The pay page of industry 1 with its order paid on the server; the platform choice that it opens is skipped. */
    static Activity paidOrder(AuditionServer server) {
        Application app = RuntimeEnvironment.getApplication();
        Activity pay = Robolectric.buildActivity(SimulatePayActivity.class,
                new Intent(app, SimulatePayActivity.class).putExtra("industry_code", 1)).setup().get();
        // The taps wait until the page has asked for its interview info.
        assertTrue(Host.waitFor(() -> server.lastCall("/api/virtual/getvirtualinterviewinfo") != null));
        Host.tap(pay.findViewById(R.id.iv_agree_pay_protocol));
        Host.tap(pay.findViewById(R.id.tv_confirm_pay));
        assertTrue(Host.waitFor(() -> server.lastCall("/api/payment/createorder") != null));
        // The data of the createorder answer is the order number, and that order is marked paid on
        // the server.
        server.simulate().markPaid(server.lastCall("/api/payment/createorder").answer.get("data").getAsString());
        assertTrue(Host.waitFor(() -> shadowOf(app).peekNextStartedActivity() != null));
        // Clearing the started activity keeps the caller from taking it as the next screen.
        shadowOf(app).clearNextStartedActivities();
        return pay;
    }

    /** Taps a button of the dialog shown last. */
    static void tapDialog(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View button = dialog.findViewById(id);
        Host.tap(button);
    }
}
