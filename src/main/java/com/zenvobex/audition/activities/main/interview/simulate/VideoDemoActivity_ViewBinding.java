/*
 * Finds the BDVideoView by id for VideoDemoActivity and clears the field on unbind, which may run
 * only once.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.boredream.bdvideoplayer.BDVideoView;
import com.zenvobex.audition.R;

public class VideoDemoActivity_ViewBinding implements Unbinder {

    private VideoDemoActivity target;

    @UiThread
    public VideoDemoActivity_ViewBinding(VideoDemoActivity target) {
        // Searches the window's decor view for the video id.
        this(target, target.getWindow().getDecorView());
    }

    @UiThread
    public VideoDemoActivity_ViewBinding(VideoDemoActivity target, View source) {
        this.target = target;

        target.mBDVideoView = Utils.findRequiredViewAsType(source, R.id.bd_video, "field 'mBDVideoView'", BDVideoView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        VideoDemoActivity target = this.target;
        // A second unbind finds target already null and throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mBDVideoView = null;
    }
}
