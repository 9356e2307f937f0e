/*
 * Runs a loan application end to end. A new user with loaded config and a filled profile presses
 * next on the loan screen, and DKInfoConfirmActivity is started with the intent awaited from that
 * screen. The test checks the amount, term and repay figures and the tips popup, fills the bank
 * account fields, and picks a bank through DKBankChooseActivity by feeding the chooser's result
 * back to the confirm screen. It toggles the agree box to disable and then enable save, saves,
 * waits for the success popup, and asks the server's debit records for the single new loan.
 */
package com.obrefen.match.act.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.FragmentActivity;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import com.api.core.net.bean.UserDebitRecord;
import com.core.api.service.ApiService;
import com.obrefen.match.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class DKInfoConfirmActivityTest extends LoanTestCase {

    @Test
    public void bankAccountSavedThenLoanSubmittedAndListed() throws Exception {
        newUser();
        loadConfig();
        fill();
        click(openLoanScreen().findViewById(R.id.nextBtn), R.id.nextBtn);
        FragmentActivity confirm = start(DKInfoConfirmActivity.class, awaitStart(dk));
        View root = confirm.findViewById(R.id.rootView);
        // Amounts use dots as thousands separators, as in Rp 1.000.000.
        assertEquals("Rp 1.000.000", text(root, R.id.txt2));
        assertEquals("7 Hari", text(root, R.id.txt4));
        assertEquals("Rp 1.003.500", text(root, R.id.txt6));
        click(root, R.id.tipsImg);
        assertEquals("Rp 53.500", text(popupView(), R.id.interestTxt));
        assertEquals("Rp 10.000 per hari", text(popupView(), R.id.overdueTxt));
        click(popupView(), R.id.closeBtn);
        assertNull(popupView());

        // The account number field accepts digits only and the holder name accepts text; type
        // hands back the field so its input type can be read.
        assertEquals(InputType.TYPE_CLASS_NUMBER, type(root.findViewById(R.id.bankAccountTxt), "1234567890").getInputType());
        assertEquals(InputType.TYPE_CLASS_TEXT, type(root.findViewById(R.id.accountTxt), "Budi").getInputType());
        type(root.findViewById(R.id.branchTxt), "Jakarta");
        assertEquals("1234567890", text(root, R.id.bankAccountTxt));

        click(root, R.id.deposit);
        // The bank picker is started for a result, and its request intent is kept so the result
        // can be delivered against it.
        ShadowActivity.IntentForResult pick = shadowOf(confirm).getNextStartedActivityForResult();
        DKBankChooseActivity chooser = openBanks(pick.intent);
        ((EditText) chooser.findViewById(R.id.filter_edit)).setText("mandiri");
        // Filtering to "mandiri" leaves one row, and clicking it sets the result the confirm
        // screen receives.
        row(chooser.findViewById(R.id.rv), R.id.rv, 0).performClick();
        assertEquals("008", shadowOf(chooser).getResultIntent().getStringExtra("bankCode"));
        shadowOf(confirm).receiveResult(pick.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        // Receiving the chooser's result makes the deposit field show the bank's name.
        assertEquals("Bank Mandiri", text(root, R.id.deposit));

        click(root, R.id.agreeCb);
        // Unchecking agree disables save; the second click checks it again before saving.
        assertFalse(root.findViewById(R.id.saveBtn).isEnabled());
        click(root, R.id.agreeCb);
        click(root, R.id.saveBtn);
        waitFor("success popup", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popupView() != null;
            }
        });
        // The loading dialog must be gone once the success popup shows.
        assertNull(dialog(confirm, "loading"));
        ArrayList<UserDebitRecord> records = (ArrayList<UserDebitRecord>) call("records", new Call() {
            public void run(ApiService api, Answer cb) {
                api.getDebitRecords(user.getUserId(), cb);
            }
        });
        // The record's amount must equal the 1,000,000 shown on the confirm screen; the delta of 0
        // asks for an exact match.
        assertEquals(1000000, records.get(0).getDebitMoney(), 0);
        assertEquals(1, records.size());
        click(popupView(), R.id.saveBtn);
        assertTrue(confirm.isFinishing());
    }
}
