/*
 * Works like AppRadioButton, but setTextById also changes the stored id at run time. Text set
 * through plain setText leaves the id as it was.
 */
package com.dorvevo.musicstrip.widget.international;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 记住文字的资源id（布局里的android:text或setTextById），切换语言后按id重新读取
 */
public class AppTextView extends TextView {

    private int mTextId;

    public AppTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextId = ViewUtil.getTextId(attrs);
    }

    public void setTextById(int resId) {
        mTextId = resId;
        setText(resId);
    }

    void updateLanguage() {
        if (mTextId != 0) {
            setText(mTextId);
        }
    }
}
