/*
 * Displays a single help question and its answer. onCreate sets the shared question layout, writes
 * both texts from string resources and lets the back button close the screen.
 */
package com.dorvevo.musicstrip.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dorvevo.musicstrip.R;
import com.dorvevo.musicstrip.base.BaseActivity;
import com.dorvevo.musicstrip.widget.international.AppTextView;

/**
 * Help screen showing question two and its answer.
 */
public class QuestionTwoActivity extends BaseActivity {

    /**
     * Needs an Activity context, since the intent carries no FLAG_ACTIVITY_NEW_TASK, which Android
     * requires when starting from other contexts.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, QuestionTwoActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before the findViewById calls below, which return null until a layout exists.
        setContentView(R.layout.question_activity);
        ((AppTextView) findViewById(R.id.question_tv)).setTextById(R.string.question_two);
        ((AppTextView) findViewById(R.id.answer_tv)).setTextById(R.string.answer_two);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
