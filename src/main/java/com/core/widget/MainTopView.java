/*
 * Inflates the score layout into this vertical, centred LinearLayout and keeps the score TextView
 * for setScore. A background set in XML is kept; the default top colour is used only when none is
 * set.
 */
package com.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obrefen.match.R;

/**
 * Head of the home page: the user's credit score over its label.
 */
public class MainTopView extends LinearLayout {

    private TextView scoreText;

    public MainTopView(Context context, AttributeSet attrs) {

        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        if (getBackground() == null) {
            setBackgroundResource(R.color.widget_top_bg);
        }
        LayoutInflater.from(context).inflate(R.layout.widget_main_top, this, true);
        scoreText = (TextView) findViewById(R.id.widget_scoreTxt);
    }

    public void setScore(int score) {

        // Shown as plain digits, so 650 becomes "650".
        scoreText.setText(String.valueOf(score));
    }
}
