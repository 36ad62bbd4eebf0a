/*
 * Small stand-in for BDVideoPlayer's
 * com.boredream.bdvideoplayer.listener.SimpleOnVideoControlListener (the library is not served
 * by Maven Central): an OnVideoControlListener whose methods do nothing until overridden.
 */
package com.boredream.bdvideoplayer.listener;

public abstract class SimpleOnVideoControlListener implements OnVideoControlListener {

    @Override
    public void onRetry(int errorStatus) {
    }

    @Override
    public void onBack() {
    }
}
