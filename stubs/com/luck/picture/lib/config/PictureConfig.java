/*
 * Part of the PictureSelector stand-in (see PictureSelector): the request code of a pick.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {

    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
