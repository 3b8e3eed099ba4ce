/*
 * Keeps the item list and the click and long-click listeners that RecyclerView adapters build on.
 * Subclasses bind rows from getDataSet() and call the listeners themselves. None of the mutators
 * notify the RecyclerView, so a caller that changes the list must call a notify method afterwards,
 * or the view keeps showing the old rows.
 */
package com.dorvevo.infrastructure.commom.adapter;

import androidx.recyclerview.widget.RecyclerView;

import com.dorvevo.infrastructure.commom.recyclerview.IViewHolder;
import com.dorvevo.infrastructure.commom.recyclerview.OnItemClickListener;
import com.dorvevo.infrastructure.commom.recyclerview.OnItemLongClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表数据和点击监听的基类；修改数据后由调用者notifyDataSetChanged
 */
public abstract class BaseRecycleAdapter<T> extends RecyclerView.Adapter<IViewHolder> {

    /**
     * getDataSet() returns this same instance, so edits made through it also skip notification.
     */
    private final List<T> mDataSet = new ArrayList<>();

    protected OnItemClickListener<T> mOnItemClickListener;

    protected OnItemLongClickListener<T> mOnItemLongClickListener;

    public void addData(T data) {
        mDataSet.add(data);
    }

    public void addData(List<T> data) {
        mDataSet.addAll(data);
    }

    public List<T> getDataSet() {
        return mDataSet;
    }

    public int getCount() {
        return mDataSet.size();
    }

    /**
     * Removes by index, and throws IndexOutOfBoundsException for any position outside 0 to size-1.
     */
    public void remove(int position) {
        mDataSet.remove(position);
    }

    public void removeAll() {
        mDataSet.clear();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener<T> listener) {
        mOnItemLongClickListener = listener;
    }
}
