/*
 * Plays back one recorded answer passed in as a serialized VideoDetailInfo. start() puts the info
 * into the intent extras, initData() reads it back into videoDetailInfo, and initListeners()
 * installs the player callbacks and starts playback only if that read succeeded. The activity's
 * start, pause and destroy steps are forwarded to the player, each guarded against a view field
 * that has already been unbound.
 */
package com.zenvobex.audition.activities.main.interview.practice;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import butterknife.BindView;

import com.boredream.bdvideoplayer.BDVideoView;
import com.boredream.bdvideoplayer.listener.SimpleOnVideoControlListener;
import com.zenvobex.audition.R;
import com.zenvobex.audition.activities.main.interview.InterviewPrepareActivity;
import com.zenvobex.audition.model.VideoDetailInfo;

import app.ui.BaseAppCompatActivity;

/**
 * 练习回看：播放练习环节刚录下的作答视频（VideoDetailInfo 的 videoPath），返回即打开面试准备页并关闭。
 */
public class VideoCheckActivity extends BaseAppCompatActivity {

    /**
     * The one key shared by start() and initData(); a different key on either side would leave
     * videoDetailInfo null and nothing would play.
     */
    private static final String VIDEO_DETAIL_INFO_KEY = "video_detail_info";

    @BindView(R.id.bd_video_check)
    BDVideoView mBDVideoView = null;

    /**
     * Stays null when the activity is opened without extras or without this key, and every use
     * checks for that.
     */
    private VideoDetailInfo videoDetailInfo = null;

    public static void start(Activity context, VideoDetailInfo info) {
        Intent intent = new Intent(context, VideoCheckActivity.class);
        Bundle bundle = new Bundle();
        bundle.putSerializable(VIDEO_DETAIL_INFO_KEY, info);
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_video_check;
    }

    @Override
    protected void initData() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getSerializable gives null for a missing key; a value of another type stored under
            // the key would fail this cast.
            videoDetailInfo = (VideoDetailInfo) bundle.getSerializable(VIDEO_DETAIL_INFO_KEY);
        }
    }

    @Override
    protected void initListeners() {
        mBDVideoView.setOnVideoControlListener(new SimpleOnVideoControlListener() {
            // A failed playback can be tried again from the start.
            @Override
            public void onRetry(int errorStatus) {
                if (videoDetailInfo != null) {
                    mBDVideoView.startPlayVideo(videoDetailInfo);
                }
            }

            @Override
            public void onBack() {
                // Back from the player does not simply return to the previous screen: it opens the
                // preparation page and then finishes this one.
                InterviewPrepareActivity.start(VideoCheckActivity.this);
                finish();
            }
        });
        if (videoDetailInfo != null) {
            mBDVideoView.startPlayVideo(videoDetailInfo);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Null when bindings are cleared, so the lifecycle calls are guarded.
        if (mBDVideoView != null) {
            mBDVideoView.onStart();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mBDVideoView != null) {
            // The player is stopped on pause but started again only from onStart.
            mBDVideoView.onStop();
        }
    }

    @Override
    protected void onDestroy() {
        if (mBDVideoView != null) {
            // Released before the superclass teardown runs.
            mBDVideoView.onDestroy();
        }
        super.onDestroy();
    }
}
