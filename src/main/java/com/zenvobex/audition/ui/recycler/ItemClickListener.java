/*
 * Callback contract for a tap or long press on an item's view, with that item's position.
 */
package com.zenvobex.audition.ui.recycler;

import android.view.View;

/**
 * 此接口主要用于子view点击事件的监听
 */
public interface ItemClickListener {

    //view 是子view
    void onItemClick(View view, int position);
    void onItemLongClick(View view, int position);
}
