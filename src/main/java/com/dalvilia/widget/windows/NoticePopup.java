package com.dalvilia.widget.windows;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.dalvilia.widget.R;

/**
 * Shows one notice (title, scrolling content, its number) with a "next" button.
 */
public class NoticePopup extends BasePopupWindow {

    public NoticePopup(Context context, int width, int height) {

        super(context, width, height);
    }

    public void setContent(String title, String content, int index) {

        ((TextView) contentView.findViewById(R.id.widget_noticeTitleTxt)).setText(title);
        ((TextView) contentView.findViewById(R.id.widget_noticeContentTxt)).setText(content);
        ((TextView) contentView.findViewById(R.id.widget_noticeIndexTxt)).setText(String.valueOf(index + 1));
    }

    public void setNextListener(View.OnClickListener listener) {

        contentView.findViewById(R.id.widget_noticeNextBtn).setOnClickListener(listener);
    }

    /**
     * false: Back does not close the popup. Back reaches only a focusable popup, so it takes no focus
     * (Back then goes to the activity). Call before showing.
     */
    public void setCancelable(boolean cancelable) {

        setFocusable(cancelable);
    }

    /**
     * false: touches outside the popup do not close it.
     */
    public void setCloseOnOutside(boolean close) {

        setOutsideTouchable(close);
        // A focusable popup receives outside touches itself and would dismiss on them.
        setTouchInterceptor(close ? null : new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return event.getAction() == MotionEvent.ACTION_OUTSIDE
                        || (event.getAction() == MotionEvent.ACTION_DOWN && (event.getX() < 0 || event.getY() < 0
                        || event.getX() >= v.getWidth() || event.getY() >= v.getHeight()));
            }
        });
    }

    @Override
    int getLayoutId() {

        return R.layout.view_window_notice;
    }
}
