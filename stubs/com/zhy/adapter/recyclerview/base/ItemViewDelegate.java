/*
 * Small stand-in for base-rvadapter's com.zhy.adapter.recyclerview.base.ItemViewDelegate (the
 * library is not served by Maven Central): one kind of row of a MultiItemTypeAdapter, with its
 * layout, the test for which items it shows, and how it binds an item.
 */
package com.zhy.adapter.recyclerview.base;

public interface ItemViewDelegate<T> {

    int getItemViewLayoutId();

    boolean isForViewType(T item, int position);

    void convert(ViewHolder holder, T t, int position);
}
