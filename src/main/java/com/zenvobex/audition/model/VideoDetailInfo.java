/*
 * Adapts a public title and video path to the player library's IVideoInfo interface, and is
 * Serializable so Java serialization can write the pair as one object.
 */
package com.zenvobex.audition.model;

import com.boredream.bdvideoplayer.bean.IVideoInfo;

import java.io.Serializable;

/**
 * 视频播放信息
 * title and videoPath are public fields that callers set directly.
 */
public class VideoDetailInfo implements IVideoInfo, Serializable {

    public String title;
    public String videoPath;

    @Override
    public String getVideoTitle() {
        return title;
    }

    @Override
    public String getVideoPath() {
        return videoPath;
    }
}
