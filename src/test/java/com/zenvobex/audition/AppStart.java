package com.zenvobex.audition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app in Robolectric from the manifest's launcher intent, with the server
 * stand-in on loopback, then plays the steps of the setting "audition.steps" (separated by ";"):
 * "tap:ID" taps the view with that id, "tapText:TEXT" taps the clickable view that shows that text
 * (a list row), "type:ID=TEXT" types into it, "wait:MS" lets that much time pass, "back" presses
 * back, "push:registration=ID", "push:received" and "push:opened" send the push service's
 * broadcasts. After the start and after each step it prints the visible text
 * of the screen and writes a PNG screenshot under target/screens/.
 * Settings: "audition.wechat.installed=true" marks WeChat installed in the host;
 * "audition.wechat.profile" is the sign-in stand-in's profile (JSON); "audition.permissions=granted"
 * gives the app its runtime permissions.
 * Run: mvn -q test -Dtest=AppStart -Daudition.steps="tap:tv_wechat_login"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostMediaRecorder.class)
public class AppStart {

    private Activity current;
    private final java.util.ArrayDeque<ActivityController<? extends Activity>> screens = new java.util.ArrayDeque<>();
    private int shot = 0;

    @Test
    public void start() throws Exception {
        Host.server();
        if (Boolean.getBoolean("audition.wechat.installed")) {
            Host.installWeChat();
        }
        devices();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        screens.push(Robolectric.buildActivity(launcher, launch).setup());
        current = screens.peek().get();
        settle();
        show("start");
        String steps = System.getProperty("audition.steps", "");
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            run(step);
            settle();
            show(step);
        }
    }

    private void run(String step) {
        if (step.startsWith("tap:")) {
            Host.tap(find(step.substring(4)));
        } else if (step.startsWith("tapText:")) {
            Dialog dialog = ShadowDialog.getLatestDialog();
            View view = dialog != null && dialog.isShowing() ? findText(dialog.getWindow().getDecorView(), step.substring(8)) : null;
            view = view != null ? view : findText(current.getWindow().getDecorView(), step.substring(8));
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            if (view == null) {
                throw new IllegalArgumentException("no clickable view shows " + step.substring(8));
            }
            Host.tap(view);
        } else if (step.startsWith("type:")) {
            String[] parts = step.substring(5).split("=", 2);
            ((EditText) find(parts[0])).setText(parts.length > 1 ? parts[1] : "");
        } else if (step.startsWith("wait:")) {
            Host.advance(Duration.ofMillis(Long.parseLong(step.substring(5))));
        } else if (step.startsWith("js:")) {
            // What a page's script does through a bridge the screen registered: js:NAME.METHOD or js:NAME.METHOD=TEXT
            String[] parts = step.substring(3).split("=", 2);
            String[] call = parts[0].split("\\.", 2);
            Object bridge = shadowOf(findWebView(current.getWindow().getDecorView())).getJavascriptInterface(call[0]);
            try {
                if (parts.length > 1) {
                    bridge.getClass().getMethod(call[1], String.class).invoke(bridge, parts[1]);
                } else {
                    bridge.getClass().getMethod(call[1]).invoke(bridge);
                }
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(step, e);
            }
        } else if (step.startsWith("push:")) {
            // A push as the push service delivers it: push:registration=ID, push:received, push:opened
            String[] parts = step.substring(5).split("=", 2);
            String app = current.getPackageName();
            Intent intent = new Intent("cn.jpush.android.intent." + parts[0].toUpperCase(java.util.Locale.ROOT))
                    .setPackage(app).addCategory(app);
            intent.putExtra("cn.jpush.android.REGISTRATION_ID", parts.length > 1 ? parts[1] : "");
            intent.putExtra("cn.jpush.android.ALERT", "您有一条新消息");
            intent.putExtra("cn.jpush.android.NOTIFICATION_ID", "1");
            current.sendBroadcast(intent);
        } else if (step.equals("back")) {
            current.onBackPressed();
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    private static android.webkit.WebView findWebView(View view) {
        if (view instanceof android.webkit.WebView) {
            return (android.webkit.WebView) view;
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            android.webkit.WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static View findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) view).getText())) {
            return view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private View find(String idName) {
        int id = current.getResources().getIdentifier(idName, "id", current.getPackageName());
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing() && dialog.findViewById(id) != null) {
            return dialog.findViewById(id);
        }
        View view = current.findViewById(id);
        if (view == null) {
            throw new IllegalArgumentException("no view " + idName + " on " + current.getClass().getSimpleName());
        }
        return view;
    }

    /**
     * The host's devices on Robolectric's shadows: a front camera, a media player that plays any
     * clip for a second, and with "audition.permissions=granted" the camera, microphone, storage and
     * phone-state permissions already given (Robolectric has no permission screen to answer).
     */
    private static void devices() {
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        if ("granted".equals(System.getProperty("audition.permissions"))) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.INTERNET);
        }
    }

    private final java.util.Set<android.view.SurfaceHolder.Callback> told = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** What a window does for each shown SurfaceView once its surface exists: tells its callbacks. */
    private void createSurfaces(View view) {
        if (view instanceof android.view.SurfaceView && view.isShown()) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            for (android.view.SurfaceHolder.Callback callback : new java.util.ArrayList<>(holder.getCallbacks())) {
                if (told.add(callback)) {
                    callback.surfaceCreated(holder);
                }
            }
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                createSurfaces(((android.view.ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Runs the looper while the network answers, and follows the screens the app opens. */
    private void settle() {
        for (int i = 0; i < 4; i++) {
            Host.settle();
        }
        boolean moved = true;
        while (moved) {
            moved = false;
            ActivityController<? extends Activity> next = Host.startNext();
            if (next != null) {
                if (!screens.isEmpty() && !screens.peek().get().isFinishing()) {
                    screens.peek().pause().stop();
                }
                screens.push(next);
                moved = true;
            }
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
                moved = true;
            }
            for (int i = 0; moved && i < 4; i++) {
                Host.settle();
            }
        }
        if (!screens.isEmpty()) {
            current = screens.peek().get();
        }
        createSurfaces(current.getWindow().getDecorView());
        Host.settle();
    }

    private void show(String step) throws Exception {
        System.out.println("==== after " + step + ": " + current.getClass().getSimpleName());
        System.out.print(Host.visibleText(current.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog");
            System.out.print(Host.visibleText(dialog.getWindow().getDecorView()));
        }
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("---- toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        View root = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, String.format("%02d-%s.png", shot++, current.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: " + file.getPath());
        shadowOf(current.getMainLooper()).idle();
    }
}
