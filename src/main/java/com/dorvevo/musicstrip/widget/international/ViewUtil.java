/*
 * Reads text resource ids from layout attributes. After a language change it applies the saved
 * language to the view's resources, then refreshes every language-aware view in the tree.
 */
package com.dorvevo.musicstrip.widget.international;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.dorvevo.infrastructure.infrastructure.base.BaseApplication;
import com.dorvevo.musicstrip.widget.tablayout.SlidingTabLayout;

public class ViewUtil {

    /**
     * getAttributeResourceValue finds attributes by namespace and name, so this must match the
     * android: prefix used in the layouts.
     */
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";

    /**
     * @return 布局里android:text的资源id，直接写的文字或没有时为0
     */
    static int getTextId(AttributeSet attrs) {
        // A null AttributeSet, as for a view made in code, gives 0 like plain text does.
        return attrs == null ? 0 : attrs.getAttributeResourceValue(ANDROID_NS, "text", 0);
    }

    /**
     * 切换语言后调用：把保存的语言应用到这个界面的资源，再刷新view下所有AppTextView、
     * AppRadioButton和标签栏的文字
     */
    public static void updateViewLanguage(View view) {
        if (view == null) {
            return;
        }
        Context application = view.getContext().getApplicationContext();
        // The language is applied only when the application is a BaseApplication; otherwise the
        // views just read their texts again with the current resources.
        if (application instanceof BaseApplication) {
            ((BaseApplication) application).applyLanguage(view.getResources());
        }
        // The walk starts at the given view, so passing the root of a screen refreshes the whole
        // screen.
        update(view);
    }

    private static void update(View view) {
        if (view instanceof AppTextView) {
            ((AppTextView) view).updateLanguage();
        } else if (view instanceof AppRadioButton) {
            ((AppRadioButton) view).updateLanguage();
        } else if (view instanceof SlidingTabLayout) {
            ((SlidingTabLayout) view).refreshTitles();
        }
        // Checked apart from the chain above so a SlidingTabLayout, itself a ViewGroup, also has
        // its children visited.
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                update(group.getChildAt(i));
            }
        }
    }
}
