/*
 * ListView adapter base that holds the data list, plus the context and LayoutInflater that
 * subclasses use in getView; count, item and id all come from that list. None of the mutators
 * notify, so callers must call notifyDataSetChanged after changing the data.
 */
package com.dorvevo.musicstrip.adapter;

import android.content.Context;
import android.view.LayoutInflater;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView适配器的基类，持有数据列表；修改数据后由调用者notifyDataSetChanged
 */
public abstract class BaseAdapter<T> extends android.widget.BaseAdapter {

    protected Context mContext;
    protected LayoutInflater mInflater;
    /**
     * getDataSet() returns this same list, not a copy.
     */
    private final List<T> mDataSet = new ArrayList<>();

    public BaseAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    public BaseAdapter(Context context, List<T> data) {
        this(context);
        // Copies the elements of the given list; a null list makes addAll throw
        // NullPointerException.
        addData(data);
    }

    public Context getContext() {
        return mContext;
    }

    @Override
    public int getCount() {
        return mDataSet.size();
    }

    @Override
    public T getItem(int position) {
        return mDataSet.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so ids do not stay with an item across inserts or removals.
        return position;
    }

    public List<T> getDataSet() {
        return mDataSet;
    }

    public void addData(T data) {
        mDataSet.add(data);
    }

    public void addData(List<T> data) {
        mDataSet.addAll(data);
    }

    public void removeAll() {
        mDataSet.clear();
    }
}
