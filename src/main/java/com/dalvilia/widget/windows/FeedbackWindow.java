/*
 * Popup window that shows the feedback layout; callers attach their own handler to its save button
 * through setSaveClickListener.
 */
package com.dalvilia.widget.windows;

import android.content.Context;
import android.view.View;

import com.dalvilia.widget.R;

public class FeedbackWindow extends BasePopupWindow {


    public FeedbackWindow(Context context, int width, int height) {

        super(context, width, height);
    }

    public void setSaveClickListener(View.OnClickListener listener) {

        contentView.findViewById(R.id.saveBtn).setOnClickListener(listener);
    }

    @Override
    int getLayoutId() {

        return R.layout.view_window_feedback;
    }

}
