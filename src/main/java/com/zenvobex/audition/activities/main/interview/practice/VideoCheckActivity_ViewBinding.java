/*
 * Connects VideoCheckActivity's mBDVideoView to the view with id bd_video_check, and unbind()
 * clears it again. The one-argument constructor searches the activity's decor view, so the content
 * view must be set before binding.
 */
package com.zenvobex.audition.activities.main.interview.practice;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.boredream.bdvideoplayer.BDVideoView;
import com.zenvobex.audition.R;

/**
 * Binds the single video view of VideoCheckActivity. A layout without bd_video_check throws when
 * binding.
 */
public class VideoCheckActivity_ViewBinding implements Unbinder {

    /**
     * Null once unbind() has run, which is how a second unbind is detected.
     */
    private VideoCheckActivity target;

    @UiThread
    public VideoCheckActivity_ViewBinding(VideoCheckActivity target) {
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoCheckActivity_ViewBinding(VideoCheckActivity target, View source) {
        this.target = target;

        target.mBDVideoView = Utils.findRequiredViewAsType(source, R.id.bd_video_check, "field 'mBDVideoView'", BDVideoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoCheckActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before the field makes a repeated unbind throw.
        this.target = null;

        target.mBDVideoView = null;
    }
}
