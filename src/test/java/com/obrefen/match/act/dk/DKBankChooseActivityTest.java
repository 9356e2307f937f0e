/*
 * Checks the bank list in DKBankChooseActivity: eight banks in alphabetical order, letter headers
 * drawn as top decorations on the first row of each initial, a side bar that jumps to a letter,
 * and a filter field. The bank helper scrolls a position into view before reading it, because a
 * RecyclerView only has holders for rows it has laid out.
 */
package com.obrefen.match.act.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.obrefen.match.R;

import org.junit.Test;

/** Job 16; the pick and its result are part of DKInfoConfirmActivityTest. */
public class DKBankChooseActivityTest extends LoanTestCase {

    /**
     * Set at the start of the test; bank() reads rows from it.
     */
    private RecyclerView list;

    /** The row at this position, scrolled into view. */
    private View bank(int position) {
        list.scrollToPosition(position);
        advance(50);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void banksSortedWithHeadersSideBarAndFilter() throws Exception {
        DKBankChooseActivity chooser = openBanks(null);
        list = (RecyclerView) chooser.findViewById(R.id.rv);
        LinearLayoutManager layout = (LinearLayoutManager) list.getLayoutManager();
        String[] order = {"Bank Central Asia (BCA)", "Bank Danamon", "Bank Mandiri", "Bank Negara Indonesia (BNI)",
                "Bank Permata", "Bank Rakyat Indonesia (BRI)", "Bank Tabungan Negara (BTN)", "CIMB Niaga"};
        // Walking bottom up scrolls each row into view in turn; only rows 0 and 7 begin a new
        // initial (B and C), so only they get header space.
        for (int i = 7; i >= 0; i--) {
            assertEquals(order[i], text(bank(i), R.id.widget_sortNameTxt));
            assertEquals(i == 0 || i == 7, layout.getTopDecorationHeight(bank(i)) > 0);
        }
        // Before the side bar is used, the last bank is not fully on screen.
        assertTrue(layout.findLastCompletelyVisibleItemPosition() < 7);
        View side = chooser.findViewById(R.id.sideBar);
        // The touch lands at 2.5/27 of the bar's height, the middle of the third of 27 equal
        // slots, which the assertion below takes as C.
        side.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, side.getHeight() * 2.5f / 27, 0));
        advance(50);
        assertEquals(7, layout.findLastCompletelyVisibleItemPosition());  // "C": CIMB Niaga

        EditText filter = (EditText) chooser.findViewById(R.id.filter_edit);
        String[] typed = {"bni", "cn", "zz", ""};  // name, initials, nothing, cleared
        // Row counts expected for each typed filter; an empty filter brings back all eight banks.
        int[] found = {1, 1, 0, 8};
        for (int i = 0; i < typed.length; i++) {
            filter.setText(typed[i]);
            assertEquals(found[i], list.getAdapter().getItemCount());
        }
        filter.setText("cn");
        // With "cn" typed, CIMB Niaga is the only row left and sits at position 0.
        assertEquals("CIMB Niaga", text(bank(0), R.id.widget_sortNameTxt));
    }
}
