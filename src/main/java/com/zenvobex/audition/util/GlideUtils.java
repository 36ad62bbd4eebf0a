package com.zenvobex.audition.util;

import android.content.Context;

import androidx.annotation.DrawableRes;
import androidx.appcompat.widget.AppCompatImageView;

import c.c.a.d_2;
import c.c.a.s.b_2;
import c.c.a.s.p.i_2;
import c.c.a.w.g_2;

public class GlideUtils {
    /***
     * 加载图片的Option
     */
    public static g_2 buildRequestOptions(int placeHolderDrawable, int errorDrawable) {
        // Each call returns a new option set built from the two drawable ids.
        return new g_2()
                .e(placeHolderDrawable)
                .b(errorDrawable)
                .a(b_2.PREFER_ARGB_8888)
                .f()
                .b(true)
                .a(i_2.a);
    }

    /**
     * Uses its own option set, so the options from buildRequestOptions are not applied here.
     */
    public static void loadResourceImage(Context context, AppCompatImageView openLogoImg, @DrawableRes int id) {
        g_2 options = new g_2()
                .a(i_2.d);

        d_2.f(context)
                .a(id)
                .a(options)
                .a(openLogoImg);
    }
}
