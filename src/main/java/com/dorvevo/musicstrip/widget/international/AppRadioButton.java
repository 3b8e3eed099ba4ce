/*
 * Gets its text id once from the layout attributes through ViewUtil.getTextId; ViewUtil.update
 * calls updateLanguage while walking a view tree.
 */
package com.dorvevo.musicstrip.widget.international;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RadioButton;

/**
 * 记住布局里android:text的资源id，切换语言后按id重新读取
 */
public class AppRadioButton extends RadioButton {

    private final int mTextId;

    public AppRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTextId = ViewUtil.getTextId(attrs);
    }

    void updateLanguage() {
        if (mTextId != 0) {
            setText(mTextId);
        }
    }
}
