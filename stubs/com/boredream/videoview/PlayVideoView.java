/*
 * Small stand-in for PlayVideoView (com.boredream.videoview), which is not served by Maven
 * Central. It is a FrameLayout holding a SurfaceView and plays one video (a file path or a
 * content/resource uri) with android.media.MediaPlayer, telling its Listener when playback
 * completes and its OnPlayVideoListener when the view is tapped. Calls made off the main thread
 * are run on the main thread, in the order they were made.
 */
package com.boredream.videoview;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

public class PlayVideoView extends FrameLayout implements SurfaceHolder.Callback {

    private static final String TAG = "PlayVideoView";

    /** Told when the current video has played to its end. */
    public interface Listener {
        void onCompletion();
    }

    /** Told when the user taps the video; view is this PlayVideoView. */
    public interface OnPlayVideoListener {
        void onPlayVideoClick(View view);
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final SurfaceView surfaceView;
    private SurfaceHolder surfaceHolder;
    private MediaPlayer player;
    private volatile Listener listener;

    public PlayVideoView(Context context) {
        this(context, null);
    }

    public PlayVideoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PlayVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void setOnPlayVideoListener(final OnPlayVideoListener onPlayVideoListener) {
        if (onPlayVideoListener == null) {
            setOnClickListener(null);
            return;
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onPlayVideoListener.onPlayVideoClick(PlayVideoView.this);
            }
        });
    }

    /** Puts the video surface above (true) or back among (false) the window's other surfaces. */
    public void setOrderOnTop(boolean onTop) {
        surfaceView.setZOrderOnTop(onTop);
        surfaceView.setZOrderMediaOverlay(onTop);
    }

    /** Drops any current video and starts playing path from its beginning. */
    public void setVideoPath(final String path) {
        if (!onMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    setVideoPath(path);
                }
            });
            return;
        }
        releasePlayer();
        if (path == null || path.length() == 0) {
            return;
        }
        final MediaPlayer mp = new MediaPlayer();
        player = mp;
        mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer p) {
                if (p == player) {
                    p.start();
                }
            }
        });
        mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer p) {
                if (p == player && listener != null) {
                    listener.onCompletion();
                }
            }
        });
        mp.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer p, int what, int extra) {
                Log.w(TAG, "cannot play " + path + " (" + what + ", " + extra + ")");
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
        }
    }

    /** Stops the current video if it is playing; the player stays until released. */
    public void stopIfPlaying() {
        if (!onMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    stopIfPlaying();
                }
            });
            return;
        }
        if (player != null) {
            try {
                if (player.isPlaying()) {
                    player.stop();
                }
            } catch (IllegalStateException e) {
                Log.w(TAG, "stop failed", e);
            }
        }
    }

    /** Stops and frees the player; a later setVideoPath makes a new one. */
    public void releasePlayer() {
        if (!onMainThread()) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    releasePlayer();
                }
            });
            return;
        }
        MediaPlayer mp = player;
        player = null;
        if (mp != null) {
            mp.release();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (player != null) {
            try {
                player.setDisplay(holder);
            } catch (IllegalStateException e) {
                Log.w(TAG, "setDisplay failed", e);
            }
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (player != null) {
            try {
                player.setDisplay(null);
            } catch (IllegalStateException e) {
                Log.w(TAG, "setDisplay failed", e);
            }
        }
    }

    private static boolean onMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
