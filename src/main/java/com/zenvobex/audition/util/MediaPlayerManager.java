/*
 * Holds one MediaPlayer shared by the process, created on the first getPlayer call. start and
 * pause act only if the player exists. release frees it and clears the field, so the next
 * getPlayer call creates a new player.
 */
package com.zenvobex.audition.util;

import android.media.MediaPlayer;

public final class MediaPlayerManager {
    private static MediaPlayer player;

    private MediaPlayerManager() {
    }

    public static MediaPlayer getPlayer() {
        if (player == null) {
            synchronized (MediaPlayerManager.class) {
                if (player == null) {
                    player = new MediaPlayer();
                }
            }
        }
        return player;
    }

    public static void start() {
        if (player != null) {
            player.start();
        }
    }

    public static void pause() {
        if (player != null) {
            player.pause();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
