/*
 * Reserves a header-height gap above each row that starts a new sort letter and paints the header
 * into that gap in onDraw. Both steps share isGroupStart, which compares a row's letter with the
 * row before it in the caller's list. That list must therefore be sorted by letter and kept in
 * step with the adapter.
 */
package com.dalvilia.widget.sort;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.dalvilia.widget.R;

import java.util.List;

/**
 * Draws a letter header above the first row of each sort-letter group of the caller's list.
 */
public class TitleItemDecoration extends RecyclerView.ItemDecoration {

    private List<SortModel> items;
    private Paint backgroundPaint = new Paint();
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int titleHeight;
    private int textPadding;

    public TitleItemDecoration(Context context, List<SortModel> items) {

        this.items = items;
        titleHeight = context.getResources().getDimensionPixelSize(R.dimen.widget_sort_header_height);
        // Text starts half the header height in from the left edge.
        textPadding = titleHeight / 2;
        backgroundPaint.setColor(context.getResources().getColor(R.color.widget_header_bg));
        textPaint.setColor(context.getResources().getColor(R.color.widget_text_light));
        textPaint.setTextSize(context.getResources().getDimension(R.dimen.widget_sort_text));
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

        outRect.set(0, isGroupStart(parent.getChildAdapterPosition(view)) ? titleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas canvas, RecyclerView parent, RecyclerView.State state) {

        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (!isGroupStart(position)) {
                continue;
            }
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
            // The header sits directly above the child's top margin and fills the offset added by
            // getItemOffsets.
            int bottom = child.getTop() - params.topMargin;
            canvas.drawRect(left, bottom - titleHeight, right, bottom, backgroundPaint);
            // Centres the text vertically. Ascent is negative, so subtracting half of ascent plus
            // descent moves the baseline below the header's middle. For example, bottom 200,
            // height 40, ascent -30 and descent 8 give 180 + 11 = 191.
            float baseline = bottom - titleHeight / 2f - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(items.get(position).getSortLetter(), left + textPadding, baseline, textPaint);
        }
    }

    private boolean isGroupStart(int position) {

        if (position < 0 || position >= items.size()) {
            return false;
        }
        String letter = items.get(position).getSortLetter();
        // A null letter never starts a group; row 0 always does when it has a letter.
        return letter != null && (position == 0 || !letter.equals(items.get(position - 1).getSortLetter()));
    }
}
