/*
 * Base for popup windows whose content comes from a layout that a subclass names. The constructor
 * inflates that layout, sizes the window, applies the animation style, and makes the window
 * focusable and closable by a touch outside it. Subclasses then look up their own views in the
 * shared contentView.
 */
package com.dalvilia.widget.windows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

import com.dalvilia.widget.R;

public abstract class BasePopupWindow extends PopupWindow {

    private LayoutInflater inflater;
    protected View contentView;
    protected Context context;

    public BasePopupWindow(Context context, int width, int height) {

        super(context);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // getLayoutId runs here, inside the super constructor and before any subclass field is
        // set, so it must return a value that needs no subclass state.
        this.contentView = inflater.inflate(getLayoutId(), null);

        setContentView(contentView);
        setWidth(width);
        setHeight(height);


        setAnimationStyle(getWindowAnimationStyle());
        setBackgroundDrawable(new BitmapDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setFocusableEnabled(boolean focusable) {

        setFocusable(focusable);
    }

    public void setOutsideTouchableEnabled(boolean outsideTouchable) {

        setOutsideTouchable(outsideTouchable);
    }

    abstract int getLayoutId();

    protected int getWindowAnimationStyle() {

        return R.style.loginWindow;
    }


}
