/*
 * Tests the home tab of MainActivity against the test server. The first test reads the options
 * grid and the picked option's detail, then checks that apply starts DKActivity for an open option
 * and shows the platform dialog for a locked one. The second test shows that a logged-out user
 * gets the login popup. Both reach the tab through LoanTestCase.openHome, which reads the notices
 * to the end first.
 */
package com.obrefen.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.api.core.net.bean.DebitOption;
import com.core.data.manager.UserManager;
import com.obrefen.match.R;
import com.obrefen.match.act.DKActivity;
import com.obrefen.match.act.dk.LoanTestCase;

import org.junit.Test;

public class HomeFragmentTest extends LoanTestCase {

    /**
     * Scrolling first and advancing 50 lets the grid bind the holder at this position, since
     * findViewHolderForAdapterPosition only finds laid-out rows.
     */
    private View item(int position) {
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView);
        grid.scrollToPosition(position);
        advance(50);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void optionsShowDetailAndApplyOpensLoanScreenOrDescription() throws Exception {
        newUser();
        View root = openHome();
        assertEquals("100", text(root, R.id.widget_scoreTxt));
        assertEquals(4, ((RecyclerView) main.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals("Rp 2.000.000", text(item(1), R.id.priceTxt));
        assertEquals("Points: 100+", text(item(1), R.id.scoreTxt));

        item(1).performClick();
        // The total is the amount plus the fee for the period: 2.000.000 + 134.000 = 2.014.000.
        assertEquals("14Hari", text(root, R.id.periodTxt));
        assertEquals("Rp 134.000", text(root, R.id.valueTxt));
        assertEquals("Rp 2.014.000", text(root, R.id.totalTxt));
        click(root, R.id.btn);
        // getNextStartedActivity takes the intent off the queue, so the null at the end proves
        // that the locked option started nothing new.
        Intent next = shadowOf(main).getNextStartedActivity();
        assertEquals(DKActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2000000, ((DebitOption) next.getSerializableExtra("Rate")).getDebitMoney());

        // The fourth option is locked, so apply shows the dialog's rule text instead of starting
        // DKActivity.
        item(3).performClick();
        click(root, R.id.btn);
        assertEquals("Opens after two loans repaid on time.", text(commonDialog(main), R.id.contentTxt));
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void applyWhileLoggedOutShowsLoginPopup() throws Exception {
        // Clearing the user makes the home tab open logged out.
        UserManager.clear();
        click(openHome(), R.id.btn);
        assertNotNull(popupView().findViewById(R.id.widget_phoneEdit));
        assertNull(shadowOf(main).getNextStartedActivity());
    }
}
