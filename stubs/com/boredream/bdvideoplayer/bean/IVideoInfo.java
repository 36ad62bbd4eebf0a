/*
 * Small stand-in for BDVideoPlayer's com.boredream.bdvideoplayer.bean.IVideoInfo (the library
 * is not served by Maven Central): the video a BDVideoView plays, by title and path.
 */
package com.boredream.bdvideoplayer.bean;

import java.io.Serializable;

public interface IVideoInfo extends Serializable {

    String getVideoTitle();

    /** A file path or a uri (content://, android.resource://, http://...). */
    String getVideoPath();
}
