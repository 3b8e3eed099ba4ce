package com.dorvevo.musicstrip.widget.tablayout;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

/**
 * A row of tab titles over a ViewPager: tapping a title opens its page, and the title of the page
 * shown is highlighted.
 */
public class SlidingTabLayout extends LinearLayout {

    /**
     * String array the titles come from, so they can be read again in another language.
     */
    private int mArrayId;

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setArrayId(int arrayId) {
        mArrayId = arrayId;
    }

    public void setViewPager(ViewPager viewPager, String[] titles) {
        removeAllViews();
        for (int i = 0; i < titles.length; i++) {
            TextView tab = new TextView(getContext());
            tab.setText(titles[i]);
            tab.setGravity(Gravity.CENTER);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    viewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                select(position);
            }
        });
        select(viewPager.getCurrentItem());
    }

    /**
     * Reads the titles again from the array given to setArrayId.
     */
    public void refreshTitles() {
        if (mArrayId == 0) {
            return;
        }
        String[] titles = getResources().getStringArray(mArrayId);
        for (int i = 0; i < getChildCount() && i < titles.length; i++) {
            ((TextView) getChildAt(i)).setText(titles[i]);
        }
    }

    private void select(int position) {
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            tab.setSelected(i == position);
            tab.setTextColor(i == position ? Color.WHITE : 0xFF333333);
            tab.setBackgroundColor(i == position ? 0xFF0068B7 : Color.TRANSPARENT);
        }
    }
}
