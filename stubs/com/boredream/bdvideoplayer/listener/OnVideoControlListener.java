/*
 * Small stand-in for BDVideoPlayer's com.boredream.bdvideoplayer.listener.OnVideoControlListener
 * (the library is not served by Maven Central): what a BDVideoView's controls report.
 */
package com.boredream.bdvideoplayer.listener;

public interface OnVideoControlListener {

    /** The user tapped retry after playback failed; errorStatus is the player's error code. */
    void onRetry(int errorStatus);

    /** The user tapped the back button of the player. */
    void onBack();
}
