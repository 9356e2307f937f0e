/*
 * Checks the reminder dialog MainActivity shows at start for a logged-in user's loan. The dialog
 * opens with the record tab selected, and its title and term label follow the loan's status. Its
 * repay and extend buttons close it and start ATMActivity with type 4 or type 3 in the URL, while
 * close starts nothing. The server's record status is changed before each fresh start, so every
 * start reads the new status. reminder waits for the dialog tagged "reminder" and checks that it
 * is showing before returning its view.
 */
package com.obrefen.match.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.view.View;

import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;
import com.obrefen.match.fragment.RecordFragmentTest;

import org.junit.Test;

import java.util.concurrent.Callable;

public class MainActivityReminderTest extends AppTestCase {

    @Test
    public void reminderOfLoggedInUserOpensPaymentOrCloses() throws Exception {
        loadConfig();
        int id = RecordFragmentTest.loans(1)[0];
        MainActivity main = start(MainActivity.class, null);
        View reminder = reminder(main);
        assertTrue(main.findViewById(R.id.recordTxt).isSelected());
        assertEquals(main.getString(R.string.loan_status_reminder), text(reminder, R.id.titleTxt));
        assertEquals("7", text(reminder, R.id.termTxt));
        assertEquals("Note 1", text(reminder, R.id.descTxt));
        click(reminder, R.id.repaymentBtn);
        assertNull(dialog(main, "reminder"));
        // The repay URL ends in type=4; for example, user 5 and loan 9 give
        // <atmh5url>?userId=5&debitId=9&type=4.
        Intent atm = shadowOf(main).getNextStartedActivity();
        assertEquals(ATMActivity.class.getName(), atm.getComponent().getClassName());
        assertEquals(ConfigManager.getConfig().getAtmh5url() + "?userId=" + UserManager.getUserId() + "&debitId=" + id
                + "&type=4", atm.getStringExtra("Url"));

        // the next start of the app shows it again
        main = start(MainActivity.class, null);
        click(reminder(main), R.id.closeBtn);
        assertNull(dialog(main, "reminder"));
        // Close only dismisses the dialog; no activity is started.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void reminderTitleTermAndButtonsFollowTheStatus() throws Exception {
        // status, title, term label; repay and extend are offered for all but -1
        int[][] table = {
                {1, R.string.loan_status_reminder, R.string.reminder_loan_term},
                {-2, R.string.loan_status_repayment_failure, R.string.reminder_loan_term},
                {-1, R.string.loan_status_audit_failure, R.string.reminder_loan_term},
                {4, R.string.loan_status_overdue, R.string.reminder_Overdue_days}};
        // A single loan is reused, and only its status changes from row to row before each new
        // start of MainActivity.
        int id = RecordFragmentTest.loans(0)[0];
        loadConfig();
        for (int[] row : table) {
            int status = row[0];
            server.setRecordStatus(id, status, null);
            MainActivity main = start(MainActivity.class, null);
            View reminder = reminder(main);
            assertEquals(main.getString(row[1]), text(reminder, R.id.titleTxt));
            assertEquals(main.getString(row[2]), text(reminder, R.id.termTitleTxt));
            // overdue: the days past the due date, else the loan period
            assertEquals(status == 4 ? "1" : "7", text(reminder, R.id.termTxt));
            // Status -1 hides both buttons. For every other status, the extend button is tried and
            // must start a URL ending in type=3 and close the dialog.
            int offered = status == -1 ? View.GONE : View.VISIBLE;
            assertEquals(offered, reminder.findViewById(R.id.repaymentBtn).getVisibility());
            assertEquals(offered, reminder.findViewById(R.id.extendBtn).getVisibility());
            if (offered == View.VISIBLE) {
                click(reminder, R.id.extendBtn);
                assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("Url").endsWith("&type=3"));
                assertNull(dialog(main, "reminder"));
            }
        }
    }

    private static View reminder(final MainActivity main) throws Exception {
        waitFor("reminder", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return dialog(main, "reminder") != null;
            }
        });
        DialogFragment dialog = dialog(main, "reminder");
        // isShowing checks that the dialog is on screen, not merely added to the fragment manager.
        assertTrue(dialog.getDialog().isShowing());
        return dialog.getView();
    }
}
