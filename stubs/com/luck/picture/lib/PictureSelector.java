/*
 * Small stand-in for PictureSelector 2.2.x (com.luck.picture.lib), whose API the app is written
 * against; the registry serves only a later, different version. It picks images with the
 * system's own picker (ACTION_GET_CONTENT, several at once) and turns the picked items into
 * LocalMedia.
 */
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    private final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(activity, mimeType);
    }

    /** The items picked before this pick (selectionMedia), and how many a pick may hold. */
    static List<LocalMedia> selected = new ArrayList<>();
    static int maxSelectNum = 9;

    /** The items picked before, then those that the picker handed back in its result intent. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<LocalMedia> result = new ArrayList<>(selected);
        selected = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ClipData clip = data.getClipData();
        if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) {
                result.add(media(clip.getItemAt(i).getUri()));
            }
        } else if (data.getData() != null) {
            result.add(media(data.getData()));
        }
        return result.size() > maxSelectNum ? result.subList(0, maxSelectNum) : result;
    }

    private static LocalMedia media(Uri uri) {
        String path = "file".equals(uri.getScheme()) ? uri.getPath() : uri.toString();
        return new LocalMedia(path, 0, PictureMimeType.ofImage(), "image/jpeg");
    }
}
