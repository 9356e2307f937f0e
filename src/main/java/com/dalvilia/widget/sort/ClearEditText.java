/*
 * Shows the clear drawable as the right compound drawable while the text is non-empty and keeps
 * the other three compound drawables. Releasing a touch inside the drawable's strip empties the
 * text, which then hides the drawable through onTextChanged.
 */
package com.dalvilia.widget.sort;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

import com.dalvilia.widget.R;

/**
 * An EditText that shows a clear button at its right end while it holds text; tapping it clears.
 */
public class ClearEditText extends EditText {

    private Drawable clearDrawable;

    public ClearEditText(Context context, AttributeSet attrs) {

        super(context, attrs);
        clearDrawable = getResources().getDrawable(R.drawable.widget_clear);
        // Drawables given to setCompoundDrawables need bounds, or they draw at zero size.
        clearDrawable.setBounds(0, 0, clearDrawable.getIntrinsicWidth(), clearDrawable.getIntrinsicHeight());
        updateClearButton();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {

        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Also called from the TextView constructor, before clearDrawable is set.
        if (clearDrawable != null) {
            updateClearButton();
        }
    }

    private void updateClearButton() {

        Drawable[] drawables = getCompoundDrawables();
        setCompoundDrawables(drawables[0], drawables[1], length() > 0 ? clearDrawable : null, drawables[3]);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The strip runs from the start of the right padding area, where the drawable sits, to the
        // plain right padding. For example, width 300, total right padding 60 and right padding 10
        // give x from 240 to 290.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() >= getWidth() - getTotalPaddingRight()
                && event.getX() <= getWidth() - getPaddingRight()) {
            setText("");
            return true;
        }
        return super.onTouchEvent(event);
    }
}
