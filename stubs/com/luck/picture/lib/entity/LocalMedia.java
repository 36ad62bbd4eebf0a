/*
 * Part of the PictureSelector stand-in (see PictureSelector): one picked item.
 */
package com.luck.picture.lib.entity;

public class LocalMedia {

    private final String path;
    private final long duration;
    private final int mimeType;
    private final String pictureType;

    public LocalMedia(String path, long duration, int mimeType, String pictureType) {
        this.path = path;
        this.duration = duration;
        this.mimeType = mimeType;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public long getDuration() {
        return duration;
    }

    public int getMimeType() {
        return mimeType;
    }

    public String getPictureType() {
        return pictureType;
    }

    /** The system picker neither crops nor compresses. */
    public boolean isCut() {
        return false;
    }

    public boolean isCompressed() {
        return false;
    }

    /**
     * Always null here, whereas the library's LocalMedia gives the cropped file's path once
     * cropping has run.
     */
    public String getCutPath() {
        return null;
    }

    public String getCompressPath() {
        return null;
    }
}
