/*
 * Robolectric tests that drive the message list screen against the AuditionServer that Host.fresh
 * returns, with a user logged in first. Each test opens the screen through open, which waits until
 * the server has recorded the first page request. The tests then check the adapter's row count and
 * the calls and user state that the server recorded. The second and third tests change the
 * server's handler or seed before opening, which shapes the answer the screen gets.
 */
package com.zenvobex.audition.activities.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.mine.user.MyMessagesActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import server.AuditionServer;

/** J7: the message list pages, marks a tapped row read, and shows its empty state. */
@RunWith(RobolectricTestRunner.class)
public class MessagesTest {

    /**
     * Set anew before each test; lastCall, seed and userByOpenId all read this one server's state,
     * so calls from an earlier test are not seen.
     */
    private AuditionServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Host.login();
    }

    /** The message list once the first page has been answered. */
    private RecyclerView open(Activity[] holder) {
        Activity messages = Host.open(MyMessagesActivity.class);
        holder[0] = messages;
        // Host's clock is moved 1100 ms so that work scheduled within that time runs before the
        // test waits for the first page request.
        Host.advance(Duration.ofMillis(1100));
        assertTrue(Host.waitFor(() -> server.lastCall("/api/message/getmessagelist") != null));
        // Settling after the request lets its answer reach the adapter before the caller counts
        // rows.
        Host.settle();
        return messages.findViewById(R.id.rv_message);
    }

    @Test
    public void pagesAppendAndATappedRowIsReadOnTheServer() {
        Activity[] holder = new Activity[1];
        RecyclerView list = open(holder);
        // The first answer is expected to hold 10 rows; the load more below must append its page,
        // so the count reaches 20 rather than staying at 10.
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 10));
        ((SmartRefreshLayout) holder[0].findViewById(R.id.refresh_layout_msg)).autoLoadMore(0, 1, 1f, false);
        Host.advance(Duration.ofMillis(500));
        assertTrue(Host.waitFor(() -> list.getAdapter().getItemCount() == 20));
        // pageIndex 2 in the latest list request shows that load more asked for the next page and
        // not for the first page again.
        assertEquals(2, server.lastCall("/api/message/getmessagelist").body.getAsJsonObject("page").get("pageIndex").getAsInt());

        // Measuring and laying out at a fixed 720 by 4000 size creates the row views, so
        // findViewByPosition(0) has a child view to return and tap.
        list.measure(0, 0);
        list.layout(0, 0, 720, 4000);
        View first = list.getLayoutManager().findViewByPosition(0);
        Host.tap(first);
        assertTrue(Host.waitFor(() -> server.lastCall("/api/message/updateusersmessagestate") != null));
        // The first row must be message m01; after the tap, the server's user record must also
        // list it under readMessages.
        assertEquals("m01", server.lastCall("/api/message/updateusersmessagestate").body.get("msgId").getAsString());
        assertTrue(server.userByOpenId("open-1").getAsJsonArray("readMessages").toString().contains("m01"));
    }

    @Test
    public void rowsWithoutPageInfoShowAndEndTheList() {
        // The replaced handler answers with a bare array of the seeded messages and no page
        // object, so all of them are expected to show from one answer.
        server.signedEndpoint("/api/message/getmessagelist", r -> AuditionServer.ok(server.seed().getAsJsonArray("messages")));
        Activity[] holder = new Activity[1];
        RecyclerView list = open(holder);
        assertEquals(server.seed().getAsJsonArray("messages").size(), list.getAdapter().getItemCount());
    }

    @Test
    public void noMessagesShowTheEmptyState() {
        // An empty messages array in the seed makes the first answer empty, and the screen must
        // then show the empty-state text.
        server.seed().add("messages", new JsonArray());
        Activity[] holder = new Activity[1];
        open(holder);
        assertTrue(Host.visibleText(holder[0].getWindow().getDecorView()).contains("没有消息"));
    }
}
