/*
 * Part of the PictureSelector stand-in (see PictureSelector): the choices of one pick.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelectionModel {

    private final Activity activity;
    private final int mimeType;
    private int maxSelectNum = 9;

    PictureSelectionModel(Activity activity, int mimeType) {
        this.activity = activity;
        this.mimeType = mimeType;
    }

    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        this.maxSelectNum = maxSelectNum;
        PictureSelector.maxSelectNum = maxSelectNum;
        return this;
    }

    /**
     * The items already picked: the system picker cannot show them, so they are kept here and the
     * result hands them back ahead of the new picks, as the library's own picker does.
     */
    public PictureSelectionModel selectionMedia(List<LocalMedia> selected) {
        PictureSelector.selected = new ArrayList<>(selected);
        return this;
    }

    /** Opens the system's picker; its answer reaches the activity's onActivityResult. */
    public void forResult(int requestCode) {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType(mimeType == PictureMimeType.ofAudio() ? "audio/*" : "image/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, maxSelectNum > 1);
        activity.startActivityForResult(intent, requestCode);
    }
}
