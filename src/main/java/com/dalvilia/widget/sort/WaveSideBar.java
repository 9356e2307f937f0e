/*
 * Splits its padded height into equal slots, one per character of LETTERS, draws each letter
 * centred in its slot and maps touch heights back to a slot index. Drawing and touch handling
 * share the selected index. It is set while a finger is down, drawn in the accent colour, and
 * reset to -1 on release or cancel.
 */
package com.dalvilia.widget.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dalvilia.widget.R;

/**
 * A column of the letters A-Z and #. Touching or sliding over a letter reports it once per change.
 */
public class WaveSideBar extends View {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int textColor;
    private int selectedColor;
    private int selected = -1;
    private OnLetterChangeListener listener;

    public WaveSideBar(Context context, AttributeSet attrs) {

        super(context, attrs);
        textColor = getResources().getColor(R.color.widget_text_light);
        selectedColor = getResources().getColor(R.color.widget_accent);
        paint.setTextSize(getResources().getDimension(R.dimen.widget_side_text));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListener(OnLetterChangeListener listener) {

        this.listener = listener;
    }

    private float itemHeight() {

        // For example, height 540 with no padding gives 20 px per letter across the 27 characters.
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) LETTERS.length();
    }

    @Override
    protected void onDraw(Canvas canvas) {

        float itemHeight = itemHeight();
        Paint.FontMetrics metrics = paint.getFontMetrics();
        float x = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        for (int i = 0; i < LETTERS.length(); i++) {
            paint.setColor(i == selected ? selectedColor : textColor);
            // Slot i spans itemHeight*i to itemHeight*(i+1). Shifting the baseline by half of
            // ascent plus descent centres the glyph on the slot's middle.
            float centerY = getPaddingTop() + itemHeight * (i + 0.5f);
            canvas.drawText(String.valueOf(LETTERS.charAt(i)), x, centerY - (metrics.ascent + metrics.descent) / 2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                float itemHeight = itemHeight();
                // Before layout the height is zero, so there are no slots to hit, and the division
                // below is skipped.
                if (itemHeight <= 0) {
                    return true;
                }
                int index = (int) ((event.getY() - getPaddingTop()) / itemHeight);
                // Clamping lets a finger sliding above or below the bar keep the first or last
                // letter. For example, y 530 with 20 px slots gives 26, which is "#".
                index = Math.max(0, Math.min(LETTERS.length() - 1, index));
                // Reporting only on change keeps the listener from firing for every move event
                // within one slot.
                if (index != selected) {
                    selected = index;
                    invalidate();
                    if (listener != null) {
                        listener.onLetterChanged(String.valueOf(LETTERS.charAt(index)));
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                selected = -1;
                invalidate();
                // Consuming every event keeps the whole gesture on this view.
                return true;
            default:
                return true;
        }
    }

    public interface OnLetterChangeListener {

        void onLetterChanged(String letter);
    }
}
