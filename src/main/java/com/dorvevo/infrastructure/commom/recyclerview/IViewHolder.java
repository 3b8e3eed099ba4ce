/*
 * Concrete ViewHolder that BaseRecycleAdapter is typed on. It adds nothing, so adapters wrap the
 * inflated item view in it directly or in an empty subclass.
 */
package com.dorvevo.infrastructure.commom.recyclerview;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * BaseRecycleAdapter使用的ViewHolder
 */
public class IViewHolder extends RecyclerView.ViewHolder {

    public IViewHolder(View itemView) {
        super(itemView);
    }
}
