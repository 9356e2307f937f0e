package com.dalvilia.widget.windows;

import android.content.Context;
import android.view.View;

import com.dalvilia.widget.R;

/**
 * "Leave without saving?" with leave and save buttons. The buttons only call their listeners; the
 * caller dismisses.
 */
public class ConfirmPopupWindow extends BasePopupWindow {

    public ConfirmPopupWindow(Context context, int width, int height) {

        super(context, width, height);
    }

    public void setLeaveListener(View.OnClickListener listener) {

        contentView.findViewById(R.id.widget_leaveBtn).setOnClickListener(listener);
    }

    public void setSaveListener(View.OnClickListener listener) {

        contentView.findViewById(R.id.widget_saveBtn).setOnClickListener(listener);
    }

    @Override
    int getLayoutId() {

        return R.layout.view_window_confirm;
    }
}
