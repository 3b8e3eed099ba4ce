/*
 * Displays one help question with its answer. onCreate loads the shared question layout, puts
 * string resources into its question and answer views and lets the back button finish the screen.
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
 * Help screen showing question six and its answer.
 */
public class QuestionSixActivity extends BaseActivity {

    /**
     * Pass an Activity context, as the intent adds no FLAG_ACTIVITY_NEW_TASK, which Android
     * requires when starting from other contexts.
     */
    public static void startActivity(Context context) {
        context.startActivity(new Intent(context, QuestionSixActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede the findViewById calls below, which return null until a layout is set.
        setContentView(R.layout.question_activity);
        ((AppTextView) findViewById(R.id.question_tv)).setTextById(R.string.question_six);
        ((AppTextView) findViewById(R.id.answer_tv)).setTextById(R.string.answer_six);
        findViewById(R.id.back_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
