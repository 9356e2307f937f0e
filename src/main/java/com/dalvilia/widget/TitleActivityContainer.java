package com.dalvilia.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * A screen's root: a title bar (back image + centred title, on this view's background colour) over
 * a content area. addView(View) sets the content; setOnClickListener sets the back action.
 */
public class TitleActivityContainer extends LinearLayout {

    private TextView titleText;
    private View backImage;
    private FrameLayout fillLayout;
    private ScrollView scrollView;
    private View errorView;
    private View content;
    private boolean fill = true;
    private boolean error;

    public TitleActivityContainer(Context context) {

        super(context);
        setOrientation(VERTICAL);
        // Inflating into this uses addView(View, LayoutParams), not the content addView(View) below.
        LayoutInflater.from(context).inflate(R.layout.widget_title_container, this, true);
        titleText = (TextView) findViewById(R.id.widget_titleTxt);
        backImage = findViewById(R.id.widget_backImg);
        fillLayout = (FrameLayout) findViewById(R.id.widget_fillFl);
        scrollView = (ScrollView) findViewById(R.id.widget_scrollSv);
        errorView = findViewById(R.id.widget_errorTxt);
    }

    public void setTitle(String title) {

        titleText.setText(title);
    }

    /**
     * The back action: bound to the back image, not to the whole view.
     */
    @Override
    public void setOnClickListener(View.OnClickListener listener) {

        backImage.setOnClickListener(listener);
    }

    /**
     * Sets the content below the title, replacing any earlier content.
     */
    @Override
    public void addView(View child) {

        content = child;
        place();
    }

    /**
     * true: the content fills the space under the title; false: it scrolls when taller.
     */
    public void setContainer(boolean fill) {

        this.fill = fill;
        place();
    }

    /**
     * Shows the retry view in place of the content (its click calls retry), or the content again.
     */
    public void setErrorState(boolean error, View.OnClickListener retry) {

        this.error = error;
        errorView.setOnClickListener(error && retry != null ? retry : null);
        errorView.setClickable(error);
        updateVisibility();
    }

    private void place() {

        fillLayout.removeAllViews();
        scrollView.removeAllViews();
        if (content != null) {
            if (content.getParent() != null) {
                ((ViewGroup) content.getParent()).removeView(content);
            }
            if (fill) {
                fillLayout.addView(content, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            } else {
                scrollView.addView(content, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
        updateVisibility();
    }

    private void updateVisibility() {

        errorView.setVisibility(error ? VISIBLE : GONE);
        fillLayout.setVisibility(!error && fill ? VISIBLE : GONE);
        scrollView.setVisibility(!error && !fill ? VISIBLE : GONE);
    }
}
