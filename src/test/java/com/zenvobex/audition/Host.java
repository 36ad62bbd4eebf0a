/*
 * Gathers the helpers that every test uses to drive the app under Robolectric. One AuditionServer
 * is started lazily and shared by all tests; fresh() puts it back to its seed and clears the app's
 * own lasting state. Answers arrive while real time passes, so waitFor and settle alternate
 * main-looper idling with real sleeps, while advance moves only the looper's clock. The app's
 * started screens wait in Robolectric's queue until startNext opens them; it first plays WeChat's
 * part for any intent aimed at WeChat.
 */
package com.zenvobex.audition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.AuditionServer;

/**
 * What the tests and the start share: the server stand-in of this sandbox, running the main
 * looper while the network answers, opening the screens that the app starts, and reading a screen.
 */
public final class Host {

    /**
     * Static, and never replaced once set, so every test class in the run talks to the same
     * server; the synchronized server() keeps two threads from starting two servers.
     */
    private static AuditionServer server;

    private Host() {
    }

    /** The server of this sandbox, started once before the app reads its address. */
    public static synchronized AuditionServer server() {
        if (server == null) {
            try {
                server = AuditionServer.start();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /**
     * The server back at its seed, the app's background timers (which outlive a test's
     * activities) stopped and its answer cache emptied: each test starts from a fresh install.
     */
    public static AuditionServer fresh() throws IOException {
        AuditionServer s = server();
        s.reset();
        com.zenvobex.audition.service.DynamicSecretManager.getInstance().stop();
        com.zenvobex.audition.service.UploadDataManager.getInstance().stop();
        com.zenvobex.audition.util.InterviewCacheManager.getInstance(RuntimeEnvironment.getApplication()).deleteAll();
        return s;
    }

    /** Runs the main looper until the condition holds (about 10 s of real time at most). */
    public static boolean waitFor(BooleanSupplier condition) {
        // The condition is checked after each idle, so work the looper just ran can satisfy it at
        // once. Five hundred rounds of 20 ms bound the wait, and the check after the loop catches
        // an answer that landed during the last sleep; an interrupt returns false.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return condition.getAsBoolean();
    }

    /** Runs the main looper for half a second of real time, for answers nobody waits on. */
    public static void settle() {
        // There is nothing to watch here, so it always spends the full 25 × 20 ms; the closing
        // idle runs whatever the last sleep let arrive.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the app's timers run for that long. */
    public static void advance(Duration duration) {
        // Moves the looper's clock forward and runs whatever falls due, with no real sleep, so a
        // 30-second app timer fires at once while work on other threads gets no extra time.
        ShadowLooper.idleMainLooper(duration.toMillis(), java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /**
     * Taps a view as a person would: after a pause longer than the app's fast-click guard, with
     * ButterKnife's click debounce open again; a disabled view does nothing.
     */
    public static void tap(View view) {
        if (!view.isEnabled()) {
            System.out.println("---- disabled, the tap does nothing: " + describe(view));
            return;
        }
        try {
            // ButterKnife keeps its debounce gate in a static field, hence setBoolean on null;
            // after an earlier click the gate stays shut and this click would be dropped.
            java.lang.reflect.Field enabled = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
            // The app's own guard (AppManager.isFastClick) reads the real clock, not the looper's.
            java.lang.reflect.Field last = com.zenvobex.audition.util.AppManager.class.getDeclaredField("lastClickTime");
            last.setAccessible(true);
            // With zero as the last click time, any real clock reading is far past the guard's
            // window.
            last.setLong(com.zenvobex.audition.util.AppManager.getInstance(), 0L);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        // The 600 ms of looper time runs anything pending before the click, and the idle after
        // performClick runs what the click posted to the main thread.
        advance(Duration.ofMillis(600));
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String describe(View view) {
        if (view.getId() != View.NO_ID) {
            try {
                return view.getResources().getResourceEntryName(view.getId());
            } catch (android.content.res.Resources.NotFoundException e) {
                // an id made at run time: the text or the type below
            }
        }
        return view instanceof TextView ? ((TextView) view).getText().toString() : view.getClass().getSimpleName();
    }

    /** The profile that {@link #login()} signs in with. */
    public static final String PROFILE = "{\"openid\":\"open-1\",\"uid\":\"union-1\",\"name\":\"小红\",\"gender\":\"女\","
            + "\"iconurl\":\"\",\"province\":\"\",\"city\":\"\",\"country\":\"\",\"language\":\"zh_CN\"}";

    /**
     * Logs in the way a person does: WeChat installed, the sign-in stand-in's profile, a tap on
     * the login button; the server then holds the user and the app its caches and secret. The
     * main screen that the login starts is not opened.
     */
    public static void login() {
        installWeChat();
        System.setProperty("audition.wechat.profile", PROFILE);
        try {
            Activity login = Robolectric.buildActivity(com.zenvobex.audition.activities.login.LoginDelegate.class).setup().get();
            // Waits for the version-data call so the screen has the server's settings before the
            // tap.
            waitFor(() -> server().lastCall("/api/setting/getappversiondata") != null);
            tap(login.findViewById(R.id.tv_wechat_login));
            // peek leaves the started intent in the queue, so the wait only looks at it;
            // getNextStartedActivity then removes it, so a later startNext or openStarted does not
            // open the main screen.
            if (!waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)) {
                throw new IllegalStateException("login did not reach the main screen");
            }
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        } finally {
            // Cleared in finally, so a failed login leaves no profile behind for the next test.
            System.clearProperty("audition.wechat.profile");
        }
    }

    /** Opens a screen of the app as the app would start it. */
    public static <T extends Activity> T open(Class<T> type) {
        // The explicit Intent gives the activity a real getIntent(); setup takes it to resumed, so
        // its first requests may already be under way when this returns.
        return Robolectric.buildActivity(type, new Intent(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    /** WeChat's package in the host. */
    public static final String WECHAT = "com.tencent.mm";

    /**
     * Marks WeChat installed in the host, as the installed app stands: signed with WeChat's
     * certificate (the one the WeChat SDK expects of it) and naming its pay entry in its metadata.
     * What WeChat then does for the app is played by {@link #startNext()}.
     */
    public static void installWeChat() {
        PackageInfo info = new PackageInfo();
        info.packageName = WECHAT;
        info.applicationInfo = new android.content.pm.ApplicationInfo();
        info.applicationInfo.packageName = WECHAT;
        info.applicationInfo.metaData = new android.os.Bundle();
        // The signature is read from the SDK's private field, so it always equals the value the
        // SDK checks for.
        info.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", WECHAT + ".PayEntryActivity");
        try {
            java.lang.reflect.Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
            certificate.setAccessible(true);
            info.signatures = new android.content.pm.Signature[] {new android.content.pm.Signature((String) certificate.get(null))};
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /**
     * WeChat's part when the app hands it a pay request: the order is not paid there (the person
     * cancels), and WeChat calls the app back at its wxapi.WXPayEntryActivity with the pay response.
     */
    private static void weChatPays(Intent request) {
        // The caller's package comes from the request extras; PayReq.fromBundle rebuilds the order
        // so its prepayId and extData can be echoed, letting the app match the answer to the order
        // it sent.
        String app = request.getStringExtra("_mmessage_appPackage");
        com.tencent.mm.opensdk.modelpay.PayReq pay = new com.tencent.mm.opensdk.modelpay.PayReq();
        pay.fromBundle(request.getExtras());
        System.out.println("---- WeChat: pay request for " + pay.prepayId + " from " + app + ", cancelled");
        com.tencent.mm.opensdk.modelpay.PayResp answer = new com.tencent.mm.opensdk.modelpay.PayResp();
        answer.errCode = com.tencent.mm.opensdk.modelbase.BaseResp.ErrCode.ERR_USER_CANCEL;
        answer.prepayId = pay.prepayId;
        answer.extData = pay.extData;
        // Built with the SDK's own Args and send, so the app's entry activity parses it through
        // the same SDK code.
        com.tencent.mm.opensdk.channel.MMessageActV2.Args args = new com.tencent.mm.opensdk.channel.MMessageActV2.Args();
        args.targetPkgName = app;
        args.targetClassName = app + ".wxapi.WXPayEntryActivity";
        args.content = "pay";
        args.bundle = new android.os.Bundle();
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        // The wrapper reports WeChat's package name, so the message reads as sent from WeChat
        // rather than from the app.
        com.tencent.mm.opensdk.channel.MMessageActV2.send(new android.content.ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public String getPackageName() {
                return WECHAT;
            }
        }, args);
    }

    /** What the app opened last outside itself (a system picker, a settings page), if anything. */
    public static Intent outside;

    /** Opens the screen that the app started last, if any. */
    public static Activity openStarted() {
        ActivityController<? extends Activity> controller = startNext();
        return controller == null ? null : controller.get();
    }

    /** Opens the screen that the app started last, if any, and hands back its controller. */
    public static ActivityController<? extends Activity> startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Works through the queue in order: an intent with no component goes to outside, a WeChat
        // pay command gets answered, and any other WeChat intent is only logged. For a queue of a
        // chooser, a WeChat pay request and a detail screen, outside becomes the chooser, the
        // payment is cancelled back to the app, and the detail screen is built.
        while (next != null && (next.getComponent() == null || WECHAT.equals(next.getComponent().getPackageName()))) {
            if (next.getComponent() == null) {
                System.out.println("---- opened outside the app: " + next);
                outside = next;
            } else if (next.getIntExtra("_wxapi_command_type", 0) == com.tencent.mm.opensdk.constants.ConstantsAPI.COMMAND_PAY_BY_WX) {
                weChatPays(next);
            } else {
                System.out.println("---- opened in WeChat: " + next);
            }
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return Robolectric.buildActivity(type, next).setup();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text a person sees on the view tree, one piece a line. */
    public static String visibleText(View view) {
        StringBuilder out = new StringBuilder();
        collect(view, out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        // INVISIBLE and GONE both skip the view and its whole subtree, since nothing under them
        // shows.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            // Text wins over the hint; an empty TextView with no hint adds nothing, and a hint is
            // put in brackets so a test can tell it from typed text.
            if (text != null && text.length() > 0) {
                out.append(text).append('\n');
            } else if (((TextView) view).getHint() != null) {
                out.append('[').append(((TextView) view).getHint()).append("]\n");
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }
}
