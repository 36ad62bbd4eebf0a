/*
 * Checks the feedback form and the agreement pages against a fresh AuditionServer with a logged-in
 * user. The feedback tests fill the form's views, tap submit, and read what the server stored
 * under the user with open id open-1, down to the bytes of uploaded images. The agreement test
 * starts ProtocolActivity for each agreement URL, checks that its WebView loaded that URL, and
 * reads the URL itself for an HTML heading.
 */
package com.zenvobex.audition.activities.main.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zenvobex.audition.AppConstants;
import com.zenvobex.audition.Host;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.module.RecordingFileUploader;
import com.zenvobex.audition.activities.main.interview.protocol.ProtocolActivity;
import com.zenvobex.audition.activities.main.mine.user.FeedBackActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import server.AuditionServer;

/** J9 feedback and J10 the agreement pages. */
@RunWith(RobolectricTestRunner.class)
public class FeedbackAndProtocolTest {

    private AuditionServer server;

    @Before
    public void setUp() throws Exception {
        server = Host.fresh();
        Host.login();
    }

    @Test
    public void feedbackIsCheckedThenSubmitted() {
        Activity feedback = Host.open(FeedBackActivity.class);
        // The four feedback categories must be visible, in this order.
        assertTrue(Host.visibleText(feedback.getWindow().getDecorView()).contains("功能异常\n产品建议\n安全问题\n其他\n"));
        View submit = feedback.findViewById(R.id.iv_feedback_layout_sub);
        Host.tap(feedback.findViewById(R.id.iv_app_product));
        Host.tap(submit);
        // A category alone is not enough: empty content stops the submit with a toast.
        assertEquals("请输入您的反馈意见", ShadowToast.getTextOfLatestToast());

        ((EditText) feedback.findViewById(R.id.et_input_feedback)).setText("希望增加夜间模式");
        ((EditText) feedback.findViewById(R.id.et_input_interview_code)).setText("ABC");
        // The three-character code ABC is refused before any request, which is why savefeedback
        // has no call yet.
        Host.tap(submit);
        assertEquals(View.VISIBLE, feedback.findViewById(R.id.tv_interview_code_error).getVisibility());
        assertNull(server.lastCall("/api/setting/savefeedback"));

        ((EditText) feedback.findViewById(R.id.et_input_interview_code)).setText("ABCD1234EFGH5678");
        // The sixteen-character code is accepted; only these two lengths are exercised.
        Host.tap(submit);
        assertTrue(Host.waitFor(() -> server.lastCall("/api/setting/savefeedback") != null));
        JsonObject sent = server.userByOpenId("open-1").getAsJsonArray("feedback").get(0).getAsJsonObject();
        assertEquals("希望增加夜间模式", sent.get("content").getAsString());
        // Type 2 is the category picked with iv_app_product.
        assertEquals(2, sent.get("type").getAsInt());
        assertEquals("ABCD1234EFGH5678", sent.get("interviewCode").getAsString());
        // With no pictures picked, the stored feedback has no images key at all.
        assertFalse(sent.has("images"));
        // The success toast shows only after the answer is handled, hence the settle before
        // reading it.
        Host.settle();
        assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedImagesReachTheServerAndTheFeedbackNamesThem() throws Exception {
        FeedBackActivity feedback = Host.open(FeedBackActivity.class);
        RecyclerView grid = feedback.findViewById(R.id.rv_feedback);
        // The first grid cell's image starts the picker; the test takes that intent from the
        // activity's started-for-result queue.
        Host.tap(grid.getChildAt(0).findViewById(R.id.fiv_image));
        Intent picker = shadowOf(feedback).getNextStartedActivityForResult().intent;
        // The picker hands back two items as clip data: a file and a shared (content://) image.
        File photo = new File(feedback.getCacheDir(), "photo.jpg");
        Files.write(photo.toPath(), "first image".getBytes(StandardCharsets.UTF_8));
        Uri shared = Uri.parse("content://media/external/images/media/7");
        shadowOf(feedback.getContentResolver()).registerInputStream(shared,
                new ByteArrayInputStream("second image".getBytes(StandardCharsets.UTF_8)));
        ClipData clip = ClipData.newRawUri("images", Uri.fromFile(photo));
        clip.addItem(new ClipData.Item(shared));
        Intent picked = new Intent();
        picked.setClipData(clip);
        // Delivers the clip data as the picker's RESULT_OK result, which the screen handles as two
        // picked images.
        shadowOf(feedback).receiveResult(picker, Activity.RESULT_OK, picked);
        // Two of at most four images are now shown in the counter.
        assertEquals("2/4", ((TextView) feedback.findViewById(R.id.tv_select_image_size)).getText().toString());

        Host.tap(feedback.findViewById(R.id.iv_app_other));
        ((EditText) feedback.findViewById(R.id.et_input_feedback)).setText("截图见附件");
        Host.tap(feedback.findViewById(R.id.iv_feedback_layout_sub));
        assertTrue(Host.waitFor(() -> server.lastCall("/api/setting/savefeedback") != null));
        JsonObject sent = server.userByOpenId("open-1").getAsJsonArray("feedback").get(0).getAsJsonObject();
        JsonArray images = sent.getAsJsonArray("images");
        assertEquals(2, images.size());
        // The first image keeps its file name on the server; the shared one is checked only by its
        // bytes.
        assertEquals("photo.jpg", images.get(0).getAsString());
        String[] bytes = {"first image", "second image"};
        for (int i = 0; i < 2; i++) {
            // Uploads are stored under RecordingFileUploader.BUCKET_NAME, a slash and the name
            // recorded in the feedback.
            byte[] kept = server.uploadedFile(RecordingFileUploader.BUCKET_NAME + "/" + images.get(i).getAsString());
            assertEquals(bytes[i], new String(kept, StandardCharsets.UTF_8));
        }
    }

    @Test
    public void agreementPagesLoadFromTheServer() throws Exception {
        for (String url : new String[]{AppConstants.PRIVACY_PROTOCOL_URL, AppConstants.SERVICE_PROTOCOL_URL,
                AppConstants.PAY_PROTOCOL_URL, AppConstants.PAY_REPORT_PROTOCOL_URL}) {
            // A new caller for each URL; its started intent is taken off the application's queue
            // and used to build ProtocolActivity, so the page gets the URL.
            Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
            ProtocolActivity.start(caller, url);
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            Activity page = Robolectric.buildActivity(ProtocolActivity.class, started).setup().get();
            WebView web = page.findViewById(R.id.web_view);
            assertEquals(url, shadowOf(web).getLastLoadedUrl());
            // Opens each URL directly and expects an h1 in the body, so every agreement URL must
            // serve a page.
            try (InputStream in = new URL(url).openStream()) {
                assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("<h1>"));
            }
        }
    }
}
