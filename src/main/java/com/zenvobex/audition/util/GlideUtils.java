/*
 * Wraps Glide image loading: one method builds reusable request options with placeholder and error
 * images, and the other loads a drawable resource straight into an image view.
 */
package com.zenvobex.audition.util;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

public class GlideUtils {
    /***
     * 加载图片的Option
     */
    public static RequestOptions buildRequestOptions(int placeHolderDrawable, int errorDrawable) {
        // The memory cache is skipped while the disk cache keeps both source and decoded data, so
        // each load reads back from disk; ARGB_8888 decodes at full colour depth.
        return new RequestOptions()
                .placeholder(placeHolderDrawable)
                .error(errorDrawable)
                .format(DecodeFormat.PREFER_ARGB_8888)
                .dontAnimate()
                .skipMemoryCache(true)
                .diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    public static void loadResourceImage(Context context, AppCompatImageView imageView, @DrawableRes int id) {
        RequestOptions options = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.RESOURCE);

        Glide.with(context)
                .load(id)
                .apply(options)
                .into(imageView);
    }
}
