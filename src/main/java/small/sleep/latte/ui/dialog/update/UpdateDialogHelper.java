/*
 * Builds the update prompt on the same alert layout as MessageDialog, but wires it in a single
 * call instead of through a builder. The positive button works as a small state machine on its own
 * text and listener. 立即更新 starts download, which disables the button while OkGo writes the file.
 * The button is then either rebound to install the finished APK or re-enabled for a retry.
 * Installing goes through installApk, which chooses a content uri from ApkFileProvider or a plain
 * file uri depending on the Android version.
 */
package small.sleep.latte.ui.dialog.update;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;
import com.zenvobex.audition.R;

import java.io.File;

/**
 * The update dialog: shows the new version's notes and, on 立即更新, downloads the APK into
 * ApkDownloadConfig's folder and hands it to the system installer. A forced update has no cancel
 * button and cannot be dismissed.
 */
public class UpdateDialogHelper {

    /**
     * @param isUpdate "1" or "true" (any case) makes the update forced
     * @param url      the APK to download
     * @param appName  names the downloaded file
     * @param content  the version notes
     * @param pkg      the app's package, which names the provider that serves the APK to the
     *                 installer; the activity's package when empty
     */
    public static void showUpdateDialog(final Activity activity, String isUpdate, final String url,
                                        final String appName, String content, String pkg) {
        // A finishing activity or an empty url quietly shows nothing.
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(url)) {
            return;
        }
        final boolean forced = isForced(isUpdate);
        // packageName later forms the provider authority, as packageName + ".apkprovider".
        final String packageName = TextUtils.isEmpty(pkg) ? activity.getPackageName() : pkg;

        @SuppressLint("InflateParams") View view = LayoutInflater.from(activity).inflate(
                R.layout.view_audition_alertdialog, null);
        LinearLayoutCompat layoutBg = view.findViewById(R.id.lLayout_bg);
        AppCompatTextView titleView = view.findViewById(R.id.txt_title);
        final AppCompatTextView messageView = view.findViewById(R.id.txt_msg);
        AppCompatButton negativeButton = view.findViewById(R.id.btn_neg);
        final AppCompatButton positiveButton = view.findViewById(R.id.btn_pos);
        View lineImage = view.findViewById(R.id.img_line);

        titleView.setText("发现新版本");
        messageView.setText(content);
        messageView.setGravity(Gravity.START | Gravity.CENTER_VERTICAL);
        positiveButton.setText("立即更新");

        final Dialog dialog = new Dialog(activity, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // A forced dialog ignores back presses, and outside touches cancel neither kind.
        dialog.setCancelable(!forced);
        dialog.setCanceledOnTouchOutside(false);
        Point screenSize = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The card is 80% of the screen width, 864 px on a 1080 px screen.
        layoutBg.setLayoutParams(new FrameLayout.LayoutParams(
                (int) (screenSize.x * 0.8), ViewGroup.LayoutParams.WRAP_CONTENT));
        Window window = dialog.getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.dialog_zoom);
        }

        // The forced case hides the cancel button and the divider and gives the lone button the
        // single-button shape. The optional case leaves the layout's own button views as they are.
        if (forced) {
            negativeButton.setVisibility(View.GONE);
            lineImage.setVisibility(View.GONE);
            positiveButton.setBackgroundResource(R.drawable.alertdialog_single_selector);
        } else {
            negativeButton.setText("以后再说");
            negativeButton.setOnClickListener(v -> dialog.dismiss());
        }
        // This first listener is replaced only after a successful download. After a failure it
        // stays, so 重新下载 runs the same download again.
        positiveButton.setOnClickListener(v ->
                download(activity, dialog, messageView, positiveButton, url, appName, packageName, forced));
        dialog.show();
    }

    static boolean isForced(String isUpdate) {
        if (isUpdate == null) {
            return false;
        }
        String value = isUpdate.trim();
        // Whitespace is trimmed first, so " TRUE " counts as forced, while "0", "yes" or null do
        // not.
        return "1".equals(value) || "true".equalsIgnoreCase(value);
    }

    /**
     * Downloads the APK with the dialog showing its progress text. A finished download goes to the
     * installer; an optional update then closes the dialog, a forced one stays with 立即安装. A
     * failed download can be tried again.
     */
    private static void download(final Activity activity, final Dialog dialog, final AppCompatTextView messageView,
                                 final AppCompatButton positiveButton, String url, String appName,
                                 final String packageName, final boolean forced) {
        // The notes are saved before the progress message replaces them, so both outcomes can put
        // them back.
        final CharSequence notes = messageView.getText();
        // Disabling the button stops a second tap from starting a parallel download.
        positiveButton.setEnabled(false);
        positiveButton.setText("下载中...");
        messageView.setText("正在下载新版本，请稍候...");
        String folder = ApkDownloadConfig.getDownloadFolder(activity).getAbsolutePath();
        // The url doubles as the request tag, and the file is written into the folder under the
        // name apkFileName gives.
        OkGo.get(url).tag(url).execute(new FileCallback(folder, apkFileName(appName, url)) {
            @Override
            public void onSuccess(Response<File> response) {
                final File apk = response.body();
                messageView.setText(notes);
                positiveButton.setEnabled(true);
                positiveButton.setText("立即安装");
                // Rebinding makes later taps reinstall the saved file instead of downloading it
                // again.
                positiveButton.setOnClickListener(v -> installApk(activity, apk, packageName));
                // The installer opens at once. The button stays, so a forced dialog, which cannot
                // be closed, can open the installer again; dismissing is skipped when the activity
                // is finishing.
                installApk(activity, apk, packageName);
                if (!forced && !activity.isFinishing()) {
                    dialog.dismiss();
                }
            }

            @Override
            public void onError(Response<File> response) {
                // Every failure looks the same to the user, because the error in the response is
                // not inspected.
                messageView.setText(notes);
                positiveButton.setEnabled(true);
                positiveButton.setText("重新下载");
                Toast.makeText(activity.getApplicationContext(), "下载失败，请检查网络后重试", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * "<appName>.apk", else the url's last path segment.
     */
    static String apkFileName(String appName, String url) {
        // A non-empty app name wins outright: "Demo" gives "Demo.apk". Otherwise a url ending in
        // /files/v2.apk gives "v2.apk".
        if (!TextUtils.isEmpty(appName)) {
            return appName + ".apk";
        }
        String name = Uri.parse(url).getLastPathSegment();
        // A url with no path segment falls back to update.apk.
        if (TextUtils.isEmpty(name)) {
            return "update.apk";
        }
        // The suffix is added only when missing, so a last segment such as "latest" becomes
        // "latest.apk".
        return name.endsWith(".apk") ? name : name + ".apk";
    }

    /**
     * ACTION_VIEW of the APK's type: a content uri of ApkFileProvider from Android 7 on, a file
     * uri before.
     */
    static void installApk(Context context, File apk, String packageName) {
        // A missing or deleted file does nothing, so tapping 立即安装 has no effect once the APK is
        // gone.
        if (apk == null || !apk.isFile()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        // FLAG_ACTIVITY_NEW_TASK lets this start from any Context, including one that is not an
        // activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = ApkFileProvider.getUriForFile(context, packageName, apk);
            // The read grant lets the installer open the content uri carried by this intent.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(apk);
        }
        intent.setDataAndType(uri, ApkFileProvider.APK_MIME_TYPE);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(context.getApplicationContext(), "未找到安装程序", Toast.LENGTH_SHORT).show();
        }
    }
}
