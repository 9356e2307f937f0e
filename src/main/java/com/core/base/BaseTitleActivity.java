/*
 * Builds a subclass screen's layout in onCreate. A TitleActivityContainer in the title colour
 * becomes the content view, shows getTitleText, routes its back image to onBackClicked, and then
 * takes getContentView, placed to fill the area under the title.
 */
package com.core.base;

import android.os.Bundle;
import android.view.View;

import com.dalvilia.widget.TitleActivityContainer;
import com.obrefen.match.R;

/**
 * A screen under a title bar with a back button; subclasses give the content and the title.
 */
public abstract class BaseTitleActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TitleActivityContainer titleContainer = new TitleActivityContainer(this);
        titleContainer.setBackgroundColor(getResources().getColor(R.color.colorTitle));
        // Lets the root pad itself for the status bar and other system window insets.
        titleContainer.setFitsSystemWindows(true);
        setContentView(titleContainer);
        titleContainer.setTitle(getTitleText());
        // TitleActivityContainer binds this listener to its back image only, so taps elsewhere on
        // the screen do not call onBackClicked.
        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackClicked();
            }
        });
        titleContainer.addView(getContentView());
        titleContainer.setContainer(true);
    }

    protected abstract View getContentView();

    protected abstract String getTitleText();

    protected void onBackClicked() {
        finish();
    }
}
