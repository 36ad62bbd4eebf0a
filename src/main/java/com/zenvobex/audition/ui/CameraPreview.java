/*
 * Shows the front camera's live preview inside the largest circle that fits this view. When the
 * surface is created, startCamera opens the camera, attaches it to this view's holder, picks a
 * preview size for a 100dp square, rotates the picture and starts the preview; when the surface is
 * destroyed, releaseCamera frees it. onMeasure rebuilds the circular path from the measured size,
 * and draw clips each frame to that path. A preview callback may be set before or after the camera
 * opens, and togglePreview and setPreviewing switch frames on and off on the open camera.
 */
package com.zenvobex.audition.ui;

import app.ui.util.DisplayUtils;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Region;
import android.hardware.Camera;
import android.os.Build;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.zenvobex.audition.util.ViewHelper;

import java.io.IOException;
import java.util.List;

/**
 * ------------------------------------------------
 * <p>
 * A high level camera preview class
 * <p>
 * -------------------------------------------------
 */

public class CameraPreview extends SurfaceView implements SurfaceHolder.Callback {


    /**
     * Passed to Camera.open as the camera id each time the surface is created.
     */
    private static final int DEFAULT_CAMERA_ID = Camera.CameraInfo.CAMERA_FACING_FRONT;
    private Camera camera;
    /**
     * Records whether startPreview was called last; togglePreview decides which way to switch from
     * it.
     */
    private boolean previewing;
    private Path clipPath;//圆形剪切区域
    private Point center;//中心点
    private Camera.PreviewCallback previewCallback;
    /**
     * Kept for converting 100dp to pixels when the preview size is chosen.
     */
    private Context context;

    public CameraPreview(Context context) {
        super(context);
        this.context = context;
        initView();
    }

    public CameraPreview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initView();
    }

    public CameraPreview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initView();
    }

    private void initView() {
        //set focusable
        this.setFocusable(true);
        this.setFocusableInTouchMode(true);

        SurfaceHolder holder = getHolder();
        // Registers this view for surface events, so the camera is opened in surfaceCreated and
        // released in surfaceDestroyed.
        holder.addCallback(this);

        clipPath = new Path();
        center = new Point();
    }

    /**
     * Needs an open camera, which exists only between a successful startCamera and the next
     * releaseCamera. Returns the new state, e.g. true after a stopped preview is started again.
     */
    public boolean togglePreview() {
        if (previewing) {
            previewing = false;
            camera.stopPreview();
        } else {
            previewing = true;
            camera.startPreview();
        }

        return previewing;
    }

    /**
     * Starts or stops the camera preview.
     */
    public void setPreviewing(boolean state) {
        if (!state) {
            previewing = false;
            camera.stopPreview();
        } else {
            previewing = true;
            camera.startPreview();
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //取得控件宽和高
        final int width = MeasureSpec.getSize(widthMeasureSpec);
        final int height = MeasureSpec.getSize(heightMeasureSpec);
        //算出里面最大的圆
        center.x = width >> 1;
        center.y = height >> 1;
        final int radius = center.x > center.y ? center.y : center.x;
        //生成剪切区
        clipPath.reset();
        clipPath.addCircle(center.x, center.y, radius, Path.Direction.CCW);

        setMeasuredDimension(width, height);
    }

    @Override
    public void draw(Canvas canvas) {
        // From API 26 the single-argument clipPath is used, which intersects with the current
        // clip; earlier levels replace the clip with the circle.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            canvas.clipPath(clipPath);
        } else {
            canvas.clipPath(clipPath, Region.Op.REPLACE);
        }
        super.draw(canvas);
    }

    private void startCamera(SurfaceHolder surfaceHolder) {

        try {
            if (ViewHelper.hasFrontCamera()) {
                // A camera still held is stopped and freed first, so this view never holds two
                // cameras and the id is free to open again.
                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.lock();
                    camera.release();
                    camera = null;
                }


                camera = Camera.open(DEFAULT_CAMERA_ID);

                // The surface is attached before startPreview, since a preview with no display
                // shows nothing.
                camera.setPreviewDisplay(surfaceHolder);

                Camera.Parameters params = camera.getParameters();
                List<Camera.Size> sizeList = params.getSupportedPreviewSizes();
                // The preview size is picked from the supported list against
                // DisplayUtils.dpToPx(context, 100.0F) in both dimensions.
                Camera.Size previewSize = ViewHelper.chooseOptimalPreviewSize(sizeList,
                        DisplayUtils.dpToPx(context, 100.0F),
                        DisplayUtils.dpToPx(context, 100.0F));

                params.setPreviewSize(previewSize.width, previewSize.height);

                camera.setParameters(params);

                // Rotates the preview picture 90 degrees clockwise.
                camera.setDisplayOrientation(90);

                // A callback stored earlier through setPreviewCallback is attached here to the
                // newly opened camera.
                if (previewCallback != null) {
                    camera.setPreviewCallback(previewCallback);
                }

                camera.startPreview();

                // Set only after startPreview returns, so a failure on the way leaves the flag
                // unchanged.
                previewing = true;
            } else {
                // Without a front camera nothing is opened, and any camera still held is freed.
                this.releaseCamera();

            }
        } catch (IOException | RuntimeException exception) {
            // A camera that cannot be opened or configured (busy, or no permission) leaves the
            // preview empty.
            exception.printStackTrace();
            this.releaseCamera();
        }

    }

    /**
     * Stores the callback for cameras opened later and applies it at once to an open one; null
     * detaches it. Returns this for chaining.
     */
    public CameraPreview setPreviewCallback(Camera.PreviewCallback previewCallback) {
        this.previewCallback = previewCallback;

        if (camera != null) {
            camera.setPreviewCallback(previewCallback);
        }

        return this;
    }

    /**
     * release the camera for other applications
     */
    public void releaseCamera() {
        // Locked on this view, so two callers can't release the same camera at once.
        synchronized (this) {
            try {
                if (camera != null) {
                    camera.stopPreview();
                    camera.setPreviewCallback(null);
                    camera.lock();
                    camera.release();
                    camera = null;
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                // The reference is dropped even when releasing threw, so the next startCamera
                // opens a fresh camera.
                camera = null;
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        this.startCamera(holder);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        this.releaseCamera();
    }
}
