/*
 * Tests the records tab of MainActivity. The loans helper builds each user's loans through the
 * app's own client and then sets their statuses on the test server. Each test opens the tab with
 * recordTab and waits until the list holds the expected count. It then reads rows through row and
 * checks their texts, colours, visible lines and the pages that repay and extend start. The static
 * answer and call helpers share a one-slot result array, so only one request can be in flight at a
 * time.
 */
package com.obrefen.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.api.core.net.bean.DebitOption;
import com.api.core.net.bean.DebitRequest;
import com.api.core.net.bean.DebitResult;
import com.api.core.net.bean.UserBankInfo;
import com.api.core.net.bean.UserDebitRecord;
import com.api.core.plugin.util.StringUtils;
import com.core.api.service.ApiService;
import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;
import com.obrefen.match.act.ATMActivity;
import com.obrefen.match.act.MainActivity;
import com.obrefen.match.act.dk.LoanProfile;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RecordFragmentTest extends AppTestCase {

    @Test
    public void recordsTabShowsTheLoansAndOpensPaymentUntilLogout() throws Exception {
        loadConfig();
        // Two loans: the older one is repaid (3) and the newer one is through audit (1), so only
        // one row offers repayment.
        int[] ids = loans(3, 1);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = recordTab(main, 2);
        // The list is newest first, so row 0 is the second loan, ids[1].
        View row = row(list, 0);
        assertEquals(main.getString(R.string.loadn_number_unit1, ids[1] + ""), text(row, R.id.numberTxt));
        assertEquals(main.getString(R.string.loan_status_through_audit), text(row, R.id.statusTxt));
        click(row, R.id.repaymentBtn);
        Intent atm = shadowOf(main).getNextStartedActivity();
        assertEquals(ATMActivity.class.getName(), atm.getComponent().getClassName());
        // Repay builds the URL from the config's ATM page, the user id, the loan id and type 4;
        // extend on the same row uses type 3.
        assertEquals(ConfigManager.getConfig().getAtmh5url() + "?userId=" + UserManager.getUserId() + "&debitId=" + ids[1]
                + "&type=4", atm.getStringExtra("Url"));
        click(row, R.id.extendsLl);
        assertEquals(3, shadowOf(main).getNextStartedActivity().getIntExtra("Type", 0));

        View root = main.findViewById(R.id.rootView);
        click(root, R.id.rl3);
        click(root, R.id.signoutButton);
        // After sign-out the list is emptied in place, so the same adapter reports no rows.
        assertEquals(0, list.getAdapter().getItemCount());
    }

    @Test
    public void eachStatusShowsItsTextColourDatesAndButtons() throws Exception {
        // status, text, colour, then visible (1) or not: audit date, release date, due date,
        // amount due, extend, repay
        Object[][] table = {
                {-2, R.string.loan_status_repayment_failure, R.color.record_status_failed, "101111"},
                {-1, R.string.loan_status_audit_failure, R.color.record_status_failed, "100000"},
                {0, R.string.loan_status_auditing, R.color.record_status_auditing, "000000"},
                {1, R.string.loan_status_through_audit, R.color.record_status_pass, "111111"},
                {2, R.string.loan_status_repaid_audit, R.color.record_status_auditing, "011100"},
                {3, R.string.loan_status_repaid, R.color.record_status_pass, "111000"},
                {4, R.string.loan_status_overdue, R.color.record_status_failed, "111011"},
                {5, R.string.loan_status_auditing, R.color.record_status_auditing, "100000"},
                {6, R.string.loan_status_extend, R.color.record_status_auditing, "000000"}};
        loadConfig();
        // Newest first in the list: rows of different statuses follow each other and reuse views.
        int[] ids = loans(6, 1, 5, 4, 3, 2, -2, 0, -1);
        // The empty note makes the oldest row take the branch where the desc line is hidden; every
        // other loan got a "Note s" note.
        server.setRecordStatus(ids[0], 6, "");
        // The records are fetched through the client so the expected texts use the server's own
        // times, amounts and order.
        new ApiService().getDebitRecords(UserManager.getUserId(), RecordFragmentTest.<ArrayList<UserDebitRecord>>answer());
        @SuppressWarnings("unchecked")
        List<UserDebitRecord> records = (List<UserDebitRecord>) call("records");

        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = recordTab(main, 9);
        int[] lines = {R.id.auditTime, R.id.releaseTime, R.id.paymentTime, R.id.paymentAmount, R.id.extendsLl, R.id.repaymentRl};
        for (int p = 0; p < 9; p++) {
            UserDebitRecord r = records.get(p);
            // Table rows are indexed by status + 2: status -2 reads row 0, and status 6 reads row
            // 8.
            Object[] e = table[r.getStatus() + 2];
            View row = row(list, p);
            TextView status = (TextView) row.findViewById(R.id.statusTxt);
            String where = "status " + r.getStatus();
            assertEquals(where, main.getString((Integer) e[1]), status.getText().toString());
            assertEquals(where, main.getResources().getColor((Integer) e[2]), status.getCurrentTextColor());
            String[] texts = {main.getString(R.string.loan_status_audit_date, r.getAuditTime()),
                    main.getString(R.string.loan_status_release_loan_date, r.getReleaseLoanTime()),
                    main.getString(R.string.loan_status_payment_date, r.getRepaymentTime()),
                    main.getString(R.string.loan_status_payment_money, StringUtils.formatDouble(
                            r.getPayBackMoney() + r.getOverdueDay() * r.getOverdueMoney(), false))};
            for (int i = 0; i < lines.length; i++) {
                View line = row.findViewById(lines[i]);
                boolean shown = ((String) e[3]).charAt(i) == '1';
                assertEquals(where + " line " + i, shown, line.getVisibility() == View.VISIBLE);
                // Only the first four lines are text views; the extend and repay lines are
                // containers checked for visibility alone.
                if (shown && i < 4) {
                    assertEquals(where, texts[i], ((TextView) line).getText().toString());
                }
            }
            assertEquals(where, r.getAuditInfo().isEmpty() ? View.GONE : View.VISIBLE, row.findViewById(R.id.desc).getVisibility());
            // A pattern ending in "11" shows both extend and repay; this holds for statuses -2, 1
            // and 4, whose buttons are clicked here.
            if (((String) e[3]).endsWith("11")) {
                click(row, R.id.extendsLl);
                assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("Url").endsWith("&debitId=" + r.getDebitId() + "&type=3"));
                click(row, R.id.repaymentBtn);
                assertTrue(shadowOf(main).getNextStartedActivity().getStringExtra("Url").endsWith("&debitId=" + r.getDebitId() + "&type=4"));
            }
        }
    }

    @Test
    public void paymentPageOpensOnlyWithPaymethodOne() throws Exception {
        loans(1);
        MainActivity main = start(MainActivity.class, null);
        RecyclerView list = recordTab(main, 1);
        // The config is loaded only after the tab is shown, and paymethod is then set to 0. The
        // null result relies on the row reading paymethod at click time.
        loadConfig();
        ConfigManager.getConfig().setPaymethod(0);
        View row = row(list, 0);
        click(row, R.id.repaymentBtn);
        click(row, R.id.extendsLl);
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    /**
     * A new logged-in user (password "secret1") whose loans, oldest first, have the given statuses;
     * made through the app's client: profile, bank account, one request per loan. Returns their ids.
     */
    public static int[] loans(int... statuses) throws Exception {
        // The user gets a filled profile and one bank account, and every loan uses the first loan
        // option of the server's debit styles.
        int user = signUp(newPhone(), "secret1").getUserId();
        LoanProfile.fill(user);
        ApiService api = new ApiService();
        UserBankInfo bank = new UserBankInfo();
        bank.setBankCode("014");
        bank.setContact("1234567890");
        bank.setContactName("Budi Santoso");
        api.saveBankInfo(user, bank, answer());
        int bankId = ((UserBankInfo) call("bank")).getBankId();
        ConfigManager.requestDebit(answer());
        DebitOption option = ((DebitResult) call("debit styles")).getDebitStyle().get(0);

        int[] ids = new int[statuses.length];
        for (int i = 0; i < ids.length; i++) {
            // The previous loan is marked repaid before each new request, so every request is made
            // with no other loan open. The final statuses are set only after all loans exist.
            if (i > 0) {
                server.setRecordStatus(ids[i - 1], 3, null);
            }
            api.submitDebitRequest(user, option.getDebitMoney() + "", option.getDebitPeriod(), bankId, "test", answer());
            // The server answers with the record id as a string.
            ids[i] = Integer.parseInt(((DebitRequest) call("loan " + i)).getDebitRecordId());
        }
        for (int i = 0; i < ids.length; i++) {
            server.setRecordStatus(ids[i], statuses[i], "Note " + statuses[i]);
        }
        return ids;
    }

    /**
     * A single result slot is shared by every request: answer() resets it and call() waits until
     * it is filled, so requests must run one after another.
     */
    private static final Object[] result = new Object[1];

    private static <T> Answer<T> answer() {
        result[0] = null;
        return new Answer<T>(result);
    }

    private static Object call(String what) throws Exception {
        waitFor(what, done(result));
        // A non-empty String in the slot is taken as the error text; any other value is returned
        // as the answer.
        if (result[0] instanceof String && !"".equals(result[0])) {
            throw new AssertionError(what + " failed: " + result[0]);
        }
        return result[0];
    }

    /** The list of the record tab, once it has this many rows. */
    public static RecyclerView recordTab(MainActivity main, final int rows) throws Exception {
        // rl2 selects the records tab. The wait is for an exact count, so extra or missing rows
        // time out.
        click(main.findViewById(R.id.rootView), R.id.rl2);
        final RecyclerView list = (RecyclerView) main.findViewById(R.id.debitList);
        waitFor("records", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getItemCount() == rows;
            }
        });
        return list;
    }

    /** The row at a position, scrolled into view. */
    public static View row(RecyclerView list, int position) {
        // advance(0) runs the layout that the scroll posted; without it the holder for an
        // off-screen position would be null.
        list.scrollToPosition(position);
        advance(0);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
