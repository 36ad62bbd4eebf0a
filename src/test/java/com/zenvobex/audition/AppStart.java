/*
 * Launches the app's launcher activity under Robolectric, then runs each named step, lets the app
 * settle and reports the result. screens is a stack of activity controllers, and current is the
 * activity on its top. settle pushes the activities the app starts, pops finished ones, resumes
 * the one below and runs the services the app started. Before each step the server's call count is
 * read, so serverCalls prints only the calls that step caused. show prints text, lists, pages and
 * a toast, then saves a numbered screenshot; views are looked up in a shown dialog first, then in
 * the activity.
 */
package com.zenvobex.audition;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTelephonyManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: runs the app in Robolectric from the manifest's launcher intent, with the server
 * stand-in on loopback, then plays the steps of the setting "audition.steps" (separated by ";"),
 * each as a person or the device would: tap:ID[#N], tapText:TEXT[#N], type:ID=TEXT, wait:MS, back,
 * push:registration=ID|received|opened, js:NAME.METHOD[=TEXT], pick:FILE,FILE..., call, network:off,
 * network:on, home, permissions:grant, permissions:deny (README lists what each does). After the start and after each
 * step it prints the visible text of the screen, its web pages' addresses and the server's calls,
 * and writes a PNG screenshot under target/screens/.
 * Settings: "audition.wechat.installed=true" marks WeChat installed in the host;
 * "audition.wechat.profile" is the sign-in stand-in's profile (JSON); "audition.permissions=granted"
 * gives the app its runtime permissions.
 * Run: mvn -q test -Dtest=AppStart -Daudition.steps="tap:tv_wechat_login"
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi", shadows = HostMediaRecorder.class)
public class AppStart {

    /**
     * The activity that steps act on; settle resets it to the top of screens.
     */
    private Activity current;
    /**
     * The top is the front screen; start pushes the launcher, and settle pushes and pops.
     */
    private final java.util.ArrayDeque<ActivityController<? extends Activity>> screens = new java.util.ArrayDeque<>();
    private int shot = 0;
    /**
     * The connection saved by the first network:off; a second off keeps it rather than saving
     * null, and network:on puts it back.
     */
    private android.net.NetworkInfo network;
    /**
     * Compared by identity, so a request counts as answered only if it is the same object, and a
     * new request for the same permissions can still be answered.
     */
    private final java.util.Set<ShadowActivity.PermissionsRequest> answered = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap<>());
    /**
     * Each service class is created once and then gets every later start command.
     */
    private final java.util.Map<String, org.robolectric.android.controller.ServiceController<? extends android.app.Service>> services = new java.util.HashMap<>();
    /**
     * Start id for startCommand, shared by all services and counting up from 1.
     */
    private int serviceStarts;

    @Test
    public void start() throws Exception {
        Host.server();
        if (Boolean.getBoolean("audition.wechat.installed")) {
            Host.installWeChat();
        }
        // Devices and permissions are set before launch so the first activity finds them when it
        // is created.
        devices();
        int before = Host.server().calls().size();
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> launcher = (Class<? extends Activity>) Class.forName(launch.getComponent().getClassName());
        // setup drives the launcher through create, start and resume, so it is visible before the
        // first report.
        screens.push(Robolectric.buildActivity(launcher, launch).setup());
        current = screens.peek().get();
        settle();
        show("start");
        serverCalls(before);
        String steps = System.getProperty("audition.steps", "");
        // Steps are trimmed and empty ones skipped: "tap:a; ;wait:100" runs tap:a and wait:100,
        // and an unset property runs none.
        for (String step : steps.split(";")) {
            step = step.trim();
            if (step.isEmpty()) {
                continue;
            }
            // Read per step so serverCalls lists only this step's calls.
            before = Host.server().calls().size();
            run(step);
            settle();
            show(step);
            serverCalls(before);
        }
    }

    private void run(String step) {
        if (step.startsWith("tap:")) {
            Host.tap(find(step.substring(4)));
        } else if (step.startsWith("tapText:")) {
            Host.tap(findText(step.substring(8)));
        } else if (step.startsWith("type:")) {
            // Split at the first '=' only: type:ID=a=b types "a=b", and type:ID with no '=' clears
            // the field.
            String[] parts = step.substring(5).split("=", 2);
            ((EditText) find(parts[0])).setText(parts.length > 1 ? parts[1] : "");
        } else if (step.startsWith("wait:")) {
            Host.advance(Duration.ofMillis(Long.parseLong(step.substring(5))));
        } else if (step.startsWith("js:")) {
            // What a page's script does through a bridge the screen registered: js:NAME.METHOD or js:NAME.METHOD=TEXT
            String[] parts = step.substring(3).split("=", 2);
            // Split at the first dot: js:app.close=x calls method close on bridge app with "x".
            // The bridge comes from the first WebView of the activity in layout order, and
            // getMethod finds only public methods that take one String or nothing.
            String[] call = parts[0].split("\\.", 2);
            java.util.List<View> pages = new java.util.ArrayList<>();
            collect(current.getWindow().getDecorView(), view -> view instanceof android.webkit.WebView, pages);
            Object bridge = shadowOf((android.webkit.WebView) pages.get(0)).getJavascriptInterface(call[0]);
            try {
                if (parts.length > 1) {
                    bridge.getClass().getMethod(call[1], String.class).invoke(bridge, parts[1]);
                } else {
                    bridge.getClass().getMethod(call[1]).invoke(bridge);
                }
            } catch (ReflectiveOperationException e) {
                // A missing method, or one that throws, is reported as a bad step with its cause.
                throw new IllegalArgumentException(step, e);
            }
        } else if (step.startsWith("push:")) {
            // A push as the push service delivers it: push:registration=ID, push:received, push:opened
            String[] parts = step.substring(5).split("=", 2);
            // received and opened get a notification_ prefix and the kind is upper-cased:
            // push:opened sends the NOTIFICATION_OPENED action, and push:registration=42 sends
            // REGISTRATION with id 42.
            String kind = parts[0].equals("received") || parts[0].equals("opened") ? "notification_" + parts[0] : parts[0];
            String app = current.getPackageName();
            // Package and category are both the app's, so only its own receivers get the
            // broadcast.
            Intent intent = new Intent("cn.jpush.android.intent." + kind.toUpperCase(java.util.Locale.ROOT))
                    .setPackage(app).addCategory(app);
            // Without '=' the registration id extra is an empty string.
            intent.putExtra("cn.jpush.android.REGISTRATION_ID", parts.length > 1 ? parts[1] : "");
            intent.putExtra("cn.jpush.android.ALERT", "您有一条新消息");
            intent.putExtra("cn.jpush.android.NOTIFICATION_ID", "1");
            current.sendBroadcast(intent);
        } else if (step.equals("back")) {
            // The back key, down and up, to the window in front: a shown dialog or the screen.
            Dialog dialog = ShadowDialog.getLatestDialog();
            android.view.Window.Callback front = dialog != null && dialog.isShowing() ? dialog : current;
            // Both halves are sent because an activity acts on back when the key comes up after it
            // saw the key go down.
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            front.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        } else if (step.startsWith("pick:")) {
            // The system's picker that the app opened last hands back the files: one as its data, several as clip data.
            String[] paths = step.substring(5).split(",");
            Intent picked = new Intent();
            android.content.ClipData clip = null;
            for (String path : paths) {
                android.net.Uri uri = android.net.Uri.fromFile(new File(path.trim()).getAbsoluteFile());
                // pick:a.jpg gives data and no clip; pick:a.jpg,b.jpg gives no data and one clip
                // with both items, the first starting it and the rest added.
                if (paths.length == 1) {
                    picked.setData(uri);
                } else if (clip == null) {
                    clip = android.content.ClipData.newRawUri("picked", uri);
                } else {
                    clip.addItem(new android.content.ClipData.Item(uri));
                }
            }
            picked.setClipData(clip);
            if (Host.outside == null) {
                throw new IllegalArgumentException("no picker open");
            }
            // Host.outside names the request being answered; clearing it makes a second pick
            // without a new picker fail.
            shadowOf(current).receiveResult(Host.outside, Activity.RESULT_OK, picked);
            Host.outside = null;
        } else if (step.equals("call")) {
            // The phone rings and the call's screen covers the app; the call ends and the person comes back.
            ShadowTelephonyManager telephony = shadowOf((TelephonyManager) current.getSystemService(Context.TELEPHONY_SERVICE));
            // Host.settle between changes lets listeners see the ringing state before the screen
            // stops, and the idle state before it resumes.
            telephony.setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
            Host.settle();
            screens.peek().pause().stop();
            Host.settle();
            telephony.setCallState(TelephonyManager.CALL_STATE_IDLE, "");
            Host.settle();
            screens.peek().restart().resume();
        } else if (step.equals("home")) {
            // The app goes to the background and is brought back.
            screens.peek().pause().stop();
            Host.settle();
            screens.peek().restart().resume();
        } else if (step.equals("network:off") || step.equals("network:on")) {
            ConnectivityManager connectivity = (ConnectivityManager) current.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (step.equals("network:off")) {
                network = network != null ? network : connectivity.getActiveNetworkInfo();
                shadowOf(connectivity).setActiveNetworkInfo(null);
            } else {
                shadowOf(connectivity).setActiveNetworkInfo(network);
            }
            // Sent with EXTRA_NO_CONNECTIVITY true for off, so receivers registered for
            // connectivity changes run.
            current.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION)
                    .putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, step.equals("network:off")));
        } else if (step.equals("pull:down") || step.equals("pull:up")) {
            // A finger drags the shown list's refresh layout: the list scrolls to its top or end first, and a drag
            // past its top (down) refreshes it, past its bottom (up) loads more.
            View layout = pick(new String[] {"refresh layout"},
                    shown(view -> view instanceof com.scwang.smart.refresh.layout.api.RefreshLayout && view.isShown()));
            // direction -1 means toward the top: canScrollVertically(-1) asks whether a view can
            // still scroll up, and the finger moves down by half the height, 500 px for a 1000 px
            // layout.
            int direction = step.equals("pull:down") ? -1 : 1;
            java.util.List<View> scrolling = new java.util.ArrayList<>();
            // Up to 20 drags. The views that can still scroll are gathered before each drag, so
            // the loop stops after the first drag made when none could, and that drag pulls the
            // header or footer.
            for (int i = 0; i < 20; i++) {
                scrolling.clear();
                collect(layout, view -> view != layout && view.canScrollVertically(direction), scrolling);
                drag(layout, -direction * layout.getHeight() / 2f);
                if (scrolling.isEmpty()) {
                    break;
                }
            }
            // The list's answer, then the layout closes its header or footer and shows the new rows.
            Host.waitFor(AppStart::noCallRunning);
            Host.settle();
            Host.advance(Duration.ofMillis(1000));
        } else if (step.equals("permissions:grant") || step.equals("permissions:deny")) {
            // The system's permission dialog answers the request that the screen has open.
            ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
            // No request, or the same one answered before, means no dialog is open to answer.
            if (request == null || !answered.add(request)) {
                throw new IllegalArgumentException("no permission request open on " + current.getClass().getSimpleName());
            }
            boolean grant = step.equals("permissions:grant");
            if (grant) {
                shadowOf(current.getApplication()).grantPermissions(request.requestedPermissions);
            } else {
                shadowOf(current.getApplication()).denyPermissions(request.requestedPermissions);
            }
            // Every permission of the request gets the same answer.
            int[] results = new int[request.requestedPermissions.length];
            java.util.Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
            // Called directly on the activity, as the system would after its dialog closes.
            current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        } else {
            throw new IllegalArgumentException("unknown step " + step);
        }
    }

    /** A finger's drag over the view from its middle, by that many pixels down (or up when negative), then lifted. */
    private static void drag(View view, float by) {
        // Ten moves 16 ms apart carry the finger in equal steps: with by 500 and height 1000 it
        // goes from y 500 to 550, 600 and on to 1000, where it lifts.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        long down = android.os.SystemClock.uptimeMillis();
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            Host.advance(Duration.ofMillis(16));
            view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                    android.view.MotionEvent.ACTION_MOVE, x, y + by * i / 10, 0));
        }
        view.dispatchTouchEvent(android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(),
                android.view.MotionEvent.ACTION_UP, x, y + by, 0));
        // Advances the clock a second so work started by the release has run before the next step.
        Host.advance(Duration.ofMillis(1000));
    }

    /** The Nth shown view (ID#N, N from 1; the first without #N) with that id, in a shown dialog first. */
    private View find(String idName) {
        String[] name = idName.split("#", 2);
        // getIdentifier looks the name up among the app's id resources; #N stays in name for pick.
        int id = current.getResources().getIdentifier(name[0], "id", current.getPackageName());
        return pick(name, shown(view -> view.getId() == id && view.isShown()));
    }

    /** The Nth clickable view (TEXT#N) that shows that text, or holds a view that shows it (a list row). */
    private View findText(String text) {
        String[] name = text.split("#", 2);
        java.util.List<View> rows = new java.util.ArrayList<>();
        for (View view : shown(view -> view instanceof android.widget.TextView && view.isShown()
                && name[0].contentEquals(((android.widget.TextView) view).getText()))) {
            // Climbs to the nearest clickable ancestor; a text with none is dropped.
            while (view != null && !view.isClickable()) {
                view = view.getParent() instanceof View ? (View) view.getParent() : null;
            }
            // Two matching texts in one clickable row count as one row, so #N counts rows.
            if (view != null && !rows.contains(view)) {
                rows.add(view);
            }
        }
        return pick(name, rows);
    }

    private View pick(String[] name, java.util.List<View> views) {
        // N counts from 1: #2 picks index 1, and a non-number after # throws
        // NumberFormatException.
        int n = name.length > 1 ? Integer.parseInt(name[1]) : 1;
        if (views.size() < n) {
            throw new IllegalArgumentException("no view " + String.join("#", name) + " on " + current.getClass().getSimpleName());
        }
        return views.get(n - 1);
    }

    /** The matching views of a shown dialog, or else of the screen, in the order they are laid out. */
    private java.util.List<View> shown(java.util.function.Predicate<View> match) {
        java.util.List<View> found = new java.util.ArrayList<>();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collect(dialog.getWindow().getDecorView(), match, found);
        }
        // The activity is searched only when the dialog has no match, so a view under a showing
        // dialog can still be found.
        if (found.isEmpty()) {
            collect(current.getWindow().getDecorView(), match, found);
        }
        return found;
    }

    /**
     * Depth-first, a parent before its children and children in index order; this order sets the
     * numbering that #N uses.
     */
    private static void collect(View view, java.util.function.Predicate<View> match, java.util.List<View> found) {
        if (match.test(view)) {
            found.add(view);
        }
        for (int i = 0; view instanceof android.view.ViewGroup && i < ((android.view.ViewGroup) view).getChildCount(); i++) {
            collect(((android.view.ViewGroup) view).getChildAt(i), match, found);
        }
    }

    /**
     * The host's devices on Robolectric's shadows: a front camera, a media player that plays any
     * clip for a second, and with "audition.permissions=granted" the camera, microphone, storage and
     * phone-state permissions already given (Robolectric has no permission screen to answer).
     */
    private static void devices() {
        android.hardware.Camera.CameraInfo front = new android.hardware.Camera.CameraInfo();
        front.facing = android.hardware.Camera.CameraInfo.CAMERA_FACING_FRONT;
        // Both camera ids report front-facing.
        org.robolectric.shadows.ShadowCamera.addCameraInfo(0, front);
        org.robolectric.shadows.ShadowCamera.addCameraInfo(1, front);
        // MediaInfo(1000, 0): a one-second duration with no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(1000, 0));
        if ("granted".equals(System.getProperty("audition.permissions"))) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CAMERA,
                    android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.READ_PHONE_STATE,
                    android.Manifest.permission.INTERNET);
        }
    }

    /**
     * Callbacks already told of their surface; weak keys let those of discarded views be
     * collected, and each callback is told only once.
     */
    private final java.util.Set<android.view.SurfaceHolder.Callback> told = java.util.Collections.newSetFromMap(new java.util.WeakHashMap<>());

    /** What a window does for each shown SurfaceView once its surface exists: tells its callbacks. */
    private void createSurfaces(View view) {
        if (view instanceof android.view.SurfaceView && view.isShown()) {
            org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf((android.view.SurfaceView) view).getFakeSurfaceHolder();
            // The callbacks are copied first because surfaceCreated may add or remove callbacks
            // while the loop runs.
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
        // Four rounds, since an answer may send another request that must finish too.
        for (int i = 0; i < 4; i++) {
            Host.settle();
            Host.waitFor(AppStart::noCallRunning);
        }
        boolean moved = true;
        while (moved) {
            moved = false;
            ActivityController<? extends Activity> next = Host.startNext();
            if (next != null) {
                // A newly started screen covers the top one, which is paused and stopped unless
                // already finishing; the loop below destroys finishing ones.
                if (!screens.isEmpty() && !screens.peek().get().isFinishing()) {
                    screens.peek().pause().stop();
                }
                screens.push(next);
                moved = true;
            }
            // Finished activities are destroyed from the top down, each uncovering and resuming
            // the one below.
            while (!screens.isEmpty() && screens.peek().get().isFinishing()) {
                screens.pop().pause().stop().destroy();
                if (!screens.isEmpty()) {
                    screens.peek().restart().resume();
                }
                moved = true;
            }
            // The loop repeats while anything moved, since a new screen or service can start
            // another.
            moved |= runServices();
            for (int i = 0; moved && i < 4; i++) {
                Host.settle();
            }
        }
        // If every activity finished, current stays the last one.
        if (!screens.isEmpty()) {
            current = screens.peek().get();
        }
        // Surfaces are created once current is known, so only the front screen's shown
        // SurfaceViews are told.
        createSurfaces(current.getWindow().getDecorView());
        Host.settle();
    }

    /** No HTTP call of the app is waiting for its answer. */
    private static boolean noCallRunning() {
        // Counts the calls the OkHttp dispatcher is running; queued calls are not counted.
        return com.lzy.okgo.OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0;
    }

    /** Runs the app's services that it started, as the system does: created once, then each start command. */
    private boolean runServices() {
        boolean ran = false;
        Intent intent;
        while ((intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            // Intents without a component, or for another package, are dropped.
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(current.getPackageName())) {
                continue;
            }
            String name = intent.getComponent().getClassName();
            if (!services.containsKey(name)) {
                try {
                    @SuppressWarnings("unchecked")
                    Class<? extends android.app.Service> type = (Class<? extends android.app.Service>) Class.forName(name);
                    services.put(name, Robolectric.buildService(type, intent).create());
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }
            // Each start gets the next id, so the first start of any service has id 1 and the
            // second start id 2.
            services.get(name).withIntent(intent).startCommand(0, ++serviceStarts);
            ran = true;
        }
        return ran;
    }

    /** The server stand-in's calls since then: the path and the answer's success and message. */
    private static void serverCalls(int before) {
        java.util.List<server.AuditionServer.Call> calls = Host.server().calls();
        // Only the calls since before: with 3 calls before and 5 now, the last 2 print, and a
        // missing success or message prints empty.
        for (server.AuditionServer.Call call : calls.subList(before, calls.size())) {
            System.out.println("---- server: " + call.path + " " + (call.answer.has("success") ? call.answer.get("success") : "")
                    + " " + (call.answer.has("message") ? call.answer.get("message").getAsString() : ""));
        }
    }

    private void show(String step) throws Exception {
        System.out.println("==== after " + step + ": " + current.getClass().getSimpleName());
        System.out.print(Host.visibleText(current.getWindow().getDecorView()));
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("---- dialog");
            System.out.print(Host.visibleText(dialog.getWindow().getDecorView()));
        }
        // Reset so a later step prints only a toast shown after it.
        if (ShadowToast.getLatestToast() != null) {
            System.out.println("---- toast: " + ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
        View root = current.getWindow().getDecorView();
        java.util.List<View> lists = new java.util.ArrayList<>();
        collect(root, view -> view instanceof androidx.recyclerview.widget.RecyclerView && view.isShown(), lists);
        for (View view : lists) {
            // How many rows the list holds, and which of them are on the screen.
            androidx.recyclerview.widget.RecyclerView list = (androidx.recyclerview.widget.RecyclerView) view;
            java.util.List<View> rows = new java.util.ArrayList<>();
            // Direct children of the list that overlap its visible height are the rows on screen.
            collect(list, row -> row.getParent() == list && row.getBottom() > 0 && row.getTop() < list.getHeight(), rows);
            int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
            // Adapter positions count from 0 and print from 1: rows at positions 0 to 4 of 12
            // print "12 rows, 1 to 5 shown".
            System.out.println("---- list: " + count + (count == 1 ? " row" : " rows")
                    + (rows.isEmpty() ? "" : ", " + (list.getChildAdapterPosition(rows.get(0)) + 1) + " to "
                    + (list.getChildAdapterPosition(rows.get(rows.size() - 1)) + 1) + " shown"));
        }
        java.util.List<View> pages = new java.util.ArrayList<>();
        collect(root, view -> view instanceof android.webkit.WebView && view.isShown(), pages);
        for (View page : pages) {
            System.out.println("---- web page: " + shadowOf((android.webkit.WebView) page).getLastLoadedUrl());
        }
        // At least 1 px each way, since createBitmap rejects a zero size before the first layout.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        // Numbered in order: the fourth screenshot of a run is 03-<activity>.png.
        File file = new File(dir, String.format("%02d-%s.png", shot++, current.getClass().getSimpleName()));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("---- screenshot: " + file.getPath());
        // Runs what is left on the main looper before the next step.
        shadowOf(current.getMainLooper()).idle();
    }
}
