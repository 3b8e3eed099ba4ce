/*
 * Callback for a tap on an adapter item; it receives the item's position, its data and the tapped
 * view.
 */
package com.dorvevo.infrastructure.commom.recyclerview;

import android.view.View;

public interface OnItemClickListener<T> {

    void onItemClick(int position, T data, View view);
}
