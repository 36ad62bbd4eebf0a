/*
 * Part of the PictureSelector stand-in (see PictureSelector): the kinds of media, as numbers.
 */
package com.luck.picture.lib.config;

public final class PictureMimeType {

    private PictureMimeType() {
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }

    public static int ofAudio() {
        return 3;
    }

    /** The kind of a MIME type such as "image/jpeg": 1 image, 2 video, 3 audio. */
    public static int isPictureType(String pictureType) {
        if (pictureType == null) {
            return ofImage();
        }
        if (pictureType.startsWith("video")) {
            return ofVideo();
        }
        if (pictureType.startsWith("audio")) {
            return ofAudio();
        }
        return ofImage();
    }
}
