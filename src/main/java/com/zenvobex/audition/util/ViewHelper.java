/*
 * Sizes and positions video, camera-preview and container views by assigning new
 * RelativeLayout.LayoutParams, so the target views are expected to sit in a RelativeLayout parent.
 * Each layout method replaces the view's previous LayoutParams outright, so rules and margins set
 * elsewhere are lost. Other helpers pick a camera preview size for a screen, check for a front
 * camera, probe a Camera for permission and usability, block text selection in an EditText, and
 * set a small-text hint. The camera-permission and text-selection helpers read and write private
 * framework fields by reflection; on failure they print the error and carry on.
 */
package com.zenvobex.audition.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.hardware.Camera;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;

import com.boredream.videoview.PlayVideoView;
import com.zenvobex.audition.ui.CameraPreview;

import app.ui.util.DisplayUtils;

import java.lang.reflect.Field;
import java.util.List;

public class ViewHelper {
    /**
     * 设置SurfaceView的布局参数
     *
     * @param surfaceView  目标SurfaceView
     * @param surfaceWidth 宽度
     * @param surfaceHeight 高度
     */
    public static void setSurfaceSize(SurfaceView surfaceView, int surfaceWidth, int surfaceHeight) {
        // Size is in pixels, with zero margins and no rules, so the view sits at the parent's
        // top-left.
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        layParams.leftMargin = 0;
        layParams.topMargin = 0;
        surfaceView.setLayoutParams(layParams);
    }

    public static  void layoutVideoAbove(Context context, final PlayVideoView videoView, int btnId){
        final int surfaceHeight = DisplayUtils.getScreenHeight() - DisplayUtils.dpToPx(context,210) - DisplayUtils.dpToPx(context,35) - DisplayUtils.getStatusBarHeight(context);
        // 根据屏幕高度计算视频视图的大小（宽高比 800:1080）
        // Width keeps 800:1080 of the height using integer division, e.g. a height of 1000 px
        // gives 800000 / 1080 = 740 px. The height is the screen height minus 210 dp, 35 dp and
        // the status bar.
        int surfaceWidth = surfaceHeight * 800 / 1080;
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        layParams.leftMargin = 0;
        layParams.topMargin = 0;
        // setMargins zeroes all four margins, including the right and bottom ones.
        layParams.setMargins(0, 0, 0, 0);
        // The view sits above the sibling with id btnId and is centred horizontally; btnId should
        // name a sibling in the same RelativeLayout.
        layParams.addRule(RelativeLayout.ABOVE, btnId);
        layParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        videoView.setLayoutParams(layParams);
    }

    public static  void positionVideoTopRight(Context context, final PlayVideoView videoView){
        // A 90 x 135 dp box pinned to the parent's right edge, 25 dp from the top and 10 dp from
        // the right. positionVideoCorner and positionVideoCornerAlt apply the same values.
        int surfaceWidth = DisplayUtils.dpToPx(context,90);
        int surfaceHeight = DisplayUtils.dpToPx(context,135);
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        layParams.leftMargin = 0;
        layParams.topMargin = 0;
        layParams.setMargins(0, DisplayUtils.dpToPx(context,25), DisplayUtils.dpToPx(context,10), 0);
        layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layParams);
    }

    public static  void positionVideoCorner(Context context, final PlayVideoView videoView){
       int surfaceWidth = DisplayUtils.dpToPx(context,90);
       int surfaceHeight = DisplayUtils.dpToPx(context,135);
       RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
       layParams.leftMargin = 0;
       layParams.topMargin = 0;
       layParams.setMargins(0, DisplayUtils.dpToPx(context,25), DisplayUtils.dpToPx(context,10), 0);
       layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layParams);
    }

    public static  void positionVideoCompact(Context context, final PlayVideoView videoView){
        int surfaceWidth = DisplayUtils.dpToPx(context,90);
        // Same placement as positionVideoTopRight, but 121 dp tall instead of 135 dp.
        int surfaceHeight = DisplayUtils.dpToPx(context,121);
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        layParams.leftMargin = 0;
        layParams.topMargin = 0;
        layParams.setMargins(0, DisplayUtils.dpToPx(context,25), DisplayUtils.dpToPx(context,10), 0);
        layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layParams);
    }

    public static  void positionVideoCornerAlt(Context context, final PlayVideoView videoView){
        int surfaceWidth = DisplayUtils.dpToPx(context,90);
        int surfaceHeight = DisplayUtils.dpToPx(context,135);
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(surfaceWidth, surfaceHeight);
        layParams.leftMargin = 0;
        layParams.topMargin = 0;
        layParams.setMargins(0, DisplayUtils.dpToPx(context,25), DisplayUtils.dpToPx(context,10), 0);
        layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        videoView.setLayoutParams(layParams);
    }

    public static  void layoutFullWidthAbove(Context context, final RelativeLayout layFeatureInfo, int btnId){
        // Full width with height wrapping content, placed above btnId with a 10 dp gap beneath.
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layParams.leftMargin = 0;
        layParams.topMargin = 0;
        layParams.bottomMargin = DisplayUtils.dpToPx(context,10);
        layParams.addRule(RelativeLayout.ABOVE, btnId);
        layFeatureInfo.setLayoutParams(layParams);
    }

    /**
     * 设置预览 SurfaceView 的布局参数。
     *
     * @param context        应用程序上下文。
     * @param surfaceView    预览 SurfaceView。
     * @param width          目标宽度。
     * @param height         目标高度。
     * @param marginLeft     左边距。
     * @param marginTop      上边距。
     * @param marginRight    右边距。
     * @param marginBottom   下边距。
     */
    public static void setSurfaceLayout(Context context, SurfaceView surfaceView, int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Width and height are in pixels as given. setMargins replaces the zeroed left and top
        // margins, and with ALIGN_PARENT_RIGHT, marginRight is the gap from the parent's right
        // edge.
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(width, height);
        layParams.leftMargin = 0;
        layParams.topMargin = 0;
        layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        surfaceView.setLayoutParams(layParams);
    }

    /**
     * 设置 CameraPreview 的布局参数
     *
     */
    public static void setCustomViewLayout(Context context, CameraPreview surfaceView, int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Same layout as setSurfaceLayout, applied to a CameraPreview.
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(width, height);
        layParams.leftMargin = 0;
        layParams.topMargin = 0;
        layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        surfaceView.setLayoutParams(layParams);
    }


    /**
     * 设置 RelativeLayout 的布局参数
     *
     */
    public static void setRelativeLayoutParams(Context context, RelativeLayout layout, int width, int height, int marginLeft, int marginTop, int marginRight, int marginBottom) {
        // Same layout as setSurfaceLayout, applied to a RelativeLayout.
        RelativeLayout.LayoutParams layParams = new RelativeLayout.LayoutParams(width, height);
        layParams.leftMargin = 0;
        layParams.topMargin = 0;
        layParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layParams.setMargins(marginLeft, marginTop, marginRight, marginBottom);
        layout.setLayoutParams(layParams);
    }

    /**
     * 选择最优的预览大小。
     *
     * @param previewSizes  可用的预览大小列表。
     * @param screenWidth   屏幕宽度。
     * @param screenHeight  屏幕高度。
     * @return 最优预览大小。
     */
    public static Camera.Size chooseOptimalPreviewSize(List<Camera.Size> previewSizes, int screenWidth, int screenHeight) {
        // size.width/size.height is compared with screenHeight/screenWidth. A 1080x1920 screen
        // gives 1.78, which a 1920x1080 size matches within 0.1. Among the matches, the size whose
        // height is closest to screenHeight wins (here |1080 - 1920| = 840). Ties keep the earlier
        // size because the test is strict.
        final double ASPECT_TOLERANCE = 0.1;
        Camera.Size optimalSize = null;
        double targetRatio = (double) screenHeight / screenWidth;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = screenHeight;

        for (Camera.Size size : previewSizes) {
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE) continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }

        // When no size is within tolerance, the ratio is ignored and the closest height wins. The
        // result is null only for an empty list.
        if (optimalSize == null) {
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : previewSizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }


        return optimalSize;
    }

    public static boolean hasFrontCamera() {
        // Walks each camera id, reusing one CameraInfo, and returns true at the first front-facing
        // camera; with no cameras it returns false.
        int numberOfCameras = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        for (int i = 0; i < numberOfCameras; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            if (Camera.CameraInfo.CAMERA_FACING_FRONT == cameraInfo.facing) {
                return true;
            }
        }
        return false;
    }

    /**
     * 通过反射读取 Camera 的 mHasPermission，出错时视为有权限
     *
     */
    public static boolean hasCameraPermission(Camera camera) {
        boolean permissionGranted = true;
        try {
            // Any failure, including a missing field or a null camera, leaves the default true.
            Field permissionField = camera.getClass().getDeclaredField("mHasPermission");
            permissionField.setAccessible(true);
            permissionGranted = (boolean) permissionField.get(camera);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return permissionGranted;
    }

    /**
     * 判断 Camera 是否可用
     *
     */
    public static boolean isCameraAvailable(Camera camera) {
        // A null Parameters result or an exception from getParameters gives false.
        try {
            // A null camera throws here and also yields false through the catch.
            Camera.Parameters parameters = camera.getParameters();
            if (parameters == null) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
        return true;
    }

    /**
     * 禁止 EditText 长按及选中文字
     *
     */
    @SuppressLint("ClickableViewAccessibility")
    public static void disableTextSelection(EditText et) {
        if (et == null) {
            return;
        }
        try {
            // Consuming the long click stops a selection from starting by long press.
            et.setOnLongClickListener(v -> true);
            et.setLongClickable(false);
            et.setTextIsSelectable(false);
            // onCreateActionMode returns false, which refuses the selection action mode, so no
            // copy or paste bar appears.
            et.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                    return false;
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    return false;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }
            });
            // On every ACTION_DOWN, the controllers are disabled before the view handles the
            // touch. Returning false still passes the event to the EditText for focus and cursor
            // placement.
            et.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    disableInsertionAndSelectionControllers(et);
                }
                return false;
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 禁用 EditText 的插入及选择功能的控制器
     *
     */
    private static void disableInsertionAndSelectionControllers(EditText et) {
        try {
            // Reads TextView's private mEditor, then sets Editor's two boolean controller flags to
            // false. Any reflection failure, such as an absent field or a null editor, is printed
            // and leaves the controllers as they were.
            Field editorField = TextView.class.getDeclaredField("mEditor");
            editorField.setAccessible(true);
            Object editor = editorField.get(et);
            Class<?> editorClass = Class.forName("android.widget.Editor");

            Field mInsertionControllerEnabledField = editorClass.getDeclaredField("mInsertionControllerEnabled");
            mInsertionControllerEnabledField.setAccessible(true);
            mInsertionControllerEnabledField.set(editor, false);

            Field mSelectionControllerEnabledField = editorClass.getDeclaredField("mSelectionControllerEnabled");
            mSelectionControllerEnabledField.setAccessible(true);
            mSelectionControllerEnabledField.set(editor, false);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 设置 EditText 的提示信息
    public static void setInviteHint(AppCompatEditText editText) {
        // The hint asks the user to paste the whole invitation SMS or enter a 16-character
        // invitation code. The size span makes the whole hint 11 sp, and the text is wrapped in a
        // SpannedString before being set.
        SpannableString ss = new SpannableString("请复制整条邀请短信或输入16位邀请码！");//定义hint的值
        AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(11, true);//设置字体大小 true表示单位是sp
        ss.setSpan(sizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        editText.setHint(new SpannedString(ss));
    }
}
