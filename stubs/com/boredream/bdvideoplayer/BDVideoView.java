/*
 * Small stand-in for BDVideoPlayer's com.boredream.bdvideoplayer.BDVideoView (the library is not
 * served by Maven Central). It is a FrameLayout with a SurfaceView, a back button and a retry
 * text shown when playback fails; it plays an IVideoInfo's path with android.media.MediaPlayer
 * and follows the activity's lifecycle through onStart / onStop / onDestroy.
 */
package com.boredream.bdvideoplayer;

import android.content.Context;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.boredream.bdvideoplayer.bean.IVideoInfo;
import com.boredream.bdvideoplayer.listener.OnVideoControlListener;

/**
 * The library's view lays its own controls and gestures for seeking, volume and brightness over
 * the video, while here only the back and retry taps reach the listener.
 */
public class BDVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "BDVideoView";

    private final SurfaceView surfaceView;
    private final TextView backView;
    private final TextView retryView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    private boolean prepared;
    private boolean pausedByStop;
    private int lastError;
    private OnVideoControlListener controlListener;

    public BDVideoView(Context context) {
        this(context, null);
    }

    public BDVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BDVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT,
                Gravity.CENTER));

        backView = new TextView(context);
        backView.setText("返回");
        backView.setTextColor(Color.WHITE);
        backView.setPadding(24, 24, 24, 24);
        backView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onBack();
                }
            }
        });
        addView(backView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.TOP | Gravity.START));

        retryView = new TextView(context);
        retryView.setText("视频加载失败，点击重试");
        retryView.setTextColor(Color.WHITE);
        retryView.setVisibility(GONE);
        retryView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (controlListener != null) {
                    controlListener.onRetry(lastError);
                }
            }
        });
        addView(retryView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
    }

    public void setOnVideoControlListener(OnVideoControlListener listener) {
        this.controlListener = listener;
    }

    /** Drops any current video and plays info's path from the beginning. */
    public void startPlayVideo(IVideoInfo info) {
        releasePlayer();
        retryView.setVisibility(GONE);
        if (info == null || info.getVideoPath() == null || info.getVideoPath().length() == 0) {
            showError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
            return;
        }
        final String path = info.getVideoPath();
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p != player) {
                    return;
                }
                prepared = true;
                if (!pausedByStop) {
                    p.start();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                if (p == player) {
                    Log.w(TAG, "cannot play " + path + " (" + what + ", " + extra + ")");
                    showError(what);
                }
                return true;
            }
        });
        try {
            if (path.contains("://")) {
                mp.setDataSource(getContext(), Uri.parse(path));
            } else {
                mp.setDataSource(path);
            }
            if (surfaceHolder != null) {
                mp.setDisplay(surfaceHolder);
            }
            mp.prepareAsync();
        } catch (Exception e) {
            Log.w(TAG, "cannot play " + path, e);
            releasePlayer();
            showError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    /** Resumes a video that onStop paused. */
    public void onStart() {
        if (pausedByStop) {
            pausedByStop = false;
            if (player != null && prepared && !player.isPlaying()) {
                player.start();
            }
        }
    }

    /** Pauses a playing video; onStart resumes it. */
    public void onStop() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            pausedByStop = true;
        } else if (player != null && !prepared) {
            pausedByStop = true;
        }
    }

    /** Frees the player; the view shows nothing until startPlayVideo is called again. */
    public void onDestroy() {
        releasePlayer();
        pausedByStop = false;
    }

    private void showError(int what) {
        lastError = what;
        releasePlayer();
        retryView.setVisibility(VISIBLE);
    }

    private void releasePlayer() {
        MediaPlayer mp = player;
        player = null;
        prepared = false;
        if (mp != null) {
            mp.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            player.setDisplay(null);
        }
    }
}
