/*
 * Turns string resource ids, each wrapped in a TitleItem, into list rows inflated through the base
 * adapter's inflater.
 */
package com.dorvevo.musicstrip.set;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.adapter.BaseAdapter;
import com.dorvevo.musicstrip.widget.international.AppTextView;

/**
 * 帮助页的问题列表适配器，每行显示一个问题标题
 */
public class TitleAdapter extends BaseAdapter<TitleAdapter.TitleItem> {

    public TitleAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row is reused and only has its text reset, so no row keeps an old title; the
        // cast below needs title_item's root view to be an AppTextView.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.title_item, parent, false);
        }
        ((AppTextView) convertView).setTextById(getItem(position).stringId);
        return convertView;
    }

    public static class TitleItem {
        int stringId;

        public TitleItem(int stringId) {
            this.stringId = stringId;
        }
    }
}
