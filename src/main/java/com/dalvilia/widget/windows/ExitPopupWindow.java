package com.dalvilia.widget.windows;

import android.content.Context;
import android.view.View;

import com.dalvilia.widget.R;

/**
 * Message with a confirm button (the caller's action) and a cancel button that closes the popup.
 */
public class ExitPopupWindow extends BasePopupWindow {

    public ExitPopupWindow(Context context, int width, int height) {

        super(context, width, height);
        contentView.findViewById(R.id.widget_exitCancelBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dismiss();
            }
        });
    }

    public void setOnConfirmListener(View.OnClickListener listener) {

        contentView.findViewById(R.id.widget_exitOkBtn).setOnClickListener(listener);
    }

    /**
     * false: Back does not close the popup (it takes no focus, so Back goes to the activity).
     */
    public void setCancelable(boolean cancelable) {

        setFocusable(cancelable);
    }

    @Override
    int getLayoutId() {

        return R.layout.view_window_exit;
    }
}
