/*
 * Builds and seeds interview rows and walks a user to the record list for the record tests.
 * interview() shapes one row, and seed() replaces the seed's interview list with the given rows.
 * open() logs in through WeChat and returns the record screen once its first page has loaded.
 * list() lays out the list so that its rows exist as child views the tests can tap.
 */
package com.zenvobex.audition.activities.main.interview.module.record;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.login.LoginDelegate;

import org.robolectric.Robolectric;

import server.AuditionServer;

/** The way to the record list that the J25-J27 tests share: a WeChat login, the mine tab, 我的记录. */
final class Records {

    private Records() {
    }

    /** A finished interview of the user, as the seed holds them. */
    static JsonObject interview(String openId, String code, String stateName, int tenantId) {
        JsonObject row = new JsonObject();
        row.addProperty("openId", openId);
        row.addProperty("interviewCode", code);
        row.addProperty("apId", "ap-" + code);
        row.addProperty("applicantId", 7);
        row.addProperty("jobId", 9);
        row.addProperty("companyName", "公司" + code);
        row.addProperty("jobTitle", "岗位" + code);
        row.addProperty("stateName", stateName);
        row.addProperty("description", "2026-11-01 10:00");
        // isOfficer is 1 exactly when tenantId is positive, so a tenantId of 0 marks a row without
        // an officer.
        row.addProperty("isOfficer", tenantId > 0 ? 1 : 0);
        row.addProperty("tenantId", tenantId);
        row.addProperty("reportReady", 1);
        return row;
    }

    /** Gives the seed these interviews only. */
    static void seed(AuditionServer server, JsonObject... rows) {
        JsonArray interviews = new JsonArray();
        for (JsonObject row : rows) {
            interviews.add(row);
        }
        // add replaces any interviews array already under records, so each call leaves exactly the
        // given rows, and calling it with no rows leaves an empty array.
        server.seed().getAsJsonObject("records").add("interviews", interviews);
    }

    /** Logs the user in with WeChat and opens 我的记录 from the mine tab; the first page is loaded. */
    static Activity open(AuditionServer server, String openId) {
        Host.installWeChat();
        // The profile is passed through a system property and cleared in finally, so a failing
        // login cannot leave it set for later tests.
        System.setProperty("audition.wechat.profile", "{\"openid\":\"" + openId + "\",\"uid\":\"u-" + openId
                + "\",\"name\":\"小明\",\"gender\":\"男\",\"iconurl\":\"\",\"province\":\"\",\"city\":\"\",\"country\":\"\",\"language\":\"zh_CN\"}");
        try {
            Activity login = Robolectric.buildActivity(LoginDelegate.class).setup().get();
            // The WeChat button is tapped only after the app version check has reached the server.
            assertTrue(Host.waitFor(() -> server.lastCall("/api/setting/getappversiondata") != null));
            Host.tap(login.findViewById(R.id.tv_wechat_login));
            assertTrue(Host.waitFor(() -> server.lastCall("/api/login/wechatlogin") != null));
            Host.settle();
        } finally {
            System.clearProperty("audition.wechat.profile");
        }
        // The main screen that the login started is created here.
        Activity main = Host.openStarted();
        Host.tap(main.findViewById(R.id.rb_nav_mine_item));
        Host.tap(main.findViewById(R.id.sb_user_interview_record));
        Activity records = Host.openStarted();
        // One second of clock passes before the test waits for the list's first request.
        Host.advance(java.time.Duration.ofSeconds(1));
        assertTrue(Host.waitFor(() -> server.lastCall("/api/usercenter/searchinterviewloglist") != null));
        Host.settle();
        return records;
    }

    static RecyclerView list(Activity records) {
        RecyclerView list = records.findViewById(R.id.recyclerView);
        // A layout of 1080 by 5000 makes the list bind its rows as children, so getChildAt works
        // in the tests.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 5000);
        return list;
    }
}
