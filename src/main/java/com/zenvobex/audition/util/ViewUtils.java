/*
 * Sets the visibility of any number of views in one call.
 */
package com.zenvobex.audition.util;

import android.view.View;

public class ViewUtils {
    /**
     *  View.VISIBLE, View.INVISIBLE, View.GONE
     */
    public static void setGone(View... views){
        // Each argument must be non-null here: a null entry throws when setVisibility is called on
        // it.
        for(View v : views){
            v.setVisibility(View.GONE);
        }
    }

    public static void setVisible(View... views){
        for(View v : views){
            // A null view among the arguments is ignored.
            if (v != null) {
                v.setVisibility(View.VISIBLE);
            }
        }
    }
    public static void setInvisible(View... views){
        for(View v : views){
            if (v != null) {
                v.setVisibility(View.INVISIBLE);
            }
        }
    }
}
