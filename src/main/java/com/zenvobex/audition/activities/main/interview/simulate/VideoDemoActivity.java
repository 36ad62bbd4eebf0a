/*
 * Plays a demo video bundled as a raw resource in a BDVideoView and forwards the activity
 * lifecycle to the player: onStart to onStart, onPause to onStop and onDestroy to onDestroy. Back
 * in the player destroys it and finishes the screen.
 */
package com.zenvobex.audition.activities.main.interview.simulate;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.boredream.bdvideoplayer.BDVideoView;
import com.boredream.bdvideoplayer.listener.SimpleOnVideoControlListener;
import com.zenvobex.audition.R;
import com.zenvobex.audition.model.VideoDetailInfo;

import app.ui.BaseAppCompatActivity;

public class VideoDemoActivity extends BaseAppCompatActivity {

    @BindView(R.id.bd_video)
    BDVideoView mBDVideoView = null;


    public static void start(Activity context) {
        // The bundle stays empty; the screen takes no arguments.
        Intent intent = new Intent(context, VideoDemoActivity.class);
        Bundle bundle = new Bundle();
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_demo;
    }

    @Override
    protected void initListeners() {
        // Playback starts in initListeners, after the view has been bound, with an empty title.
        VideoDetailInfo info = new VideoDetailInfo();
        info.title = "";
        // bundled demo video, addressed by its raw resource id
        info.videoPath = "android.resource://" + activity.getPackageName() + "/" + R.raw.video_demo;
        mBDVideoView.setOnVideoControlListener(new SimpleOnVideoControlListener() {
            @Override
            public void onRetry(int errorStatus) {

            }

            // The back callback calls onDestroy() and then finishes the screen. onDestroy calls it
            // again afterwards.
            @Override
            public void onBack() {
                mBDVideoView.onDestroy();
                finish();
            }
        });
        mBDVideoView.startPlayVideo(info);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null-checked because unbinding clears the view.
        if(mBDVideoView != null) {
            mBDVideoView.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(mBDVideoView != null) {
            // Stops the player whenever the screen pauses; onStart calls the player's onStart
            // again on return.
            mBDVideoView.onStop();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(mBDVideoView != null) {
            mBDVideoView.onDestroy();
        }
    }
}
