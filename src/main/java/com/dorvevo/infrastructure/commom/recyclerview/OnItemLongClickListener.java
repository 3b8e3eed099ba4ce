/*
 * Callback for a long press on an adapter item; it receives the item's position, its data and the
 * pressed view.
 */
package com.dorvevo.infrastructure.commom.recyclerview;

import android.view.View;

public interface OnItemLongClickListener<T> {

    void onItemLongClick(int position, T data, View view);
}
