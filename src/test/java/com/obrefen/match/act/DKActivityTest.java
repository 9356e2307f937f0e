/*
 * Tests DKActivity, the loan-profile screen: the completion percentages of each section, each row
 * opening its editor, and the next button, which is enabled only at 100% and then opens
 * DKInfoConfirmActivity with the bank info and the DebitOption. Another test checks that a reload
 * answered while the screen was stopped leaves no loading dialog on return. The last test checks
 * that an open loan and then an overdue loan each block the next button with a dialog, and that
 * the overdue dialog leads to the record tab of MainActivity. LoanTestCase supplies the user, the
 * dk and main activities, and the fill and openLoanScreen steps.
 */
package com.obrefen.match.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.api.core.net.bean.DebitOption;
import com.api.core.net.bean.DebitRequest;
import com.api.core.net.bean.UserBankInfo;
import com.app.bus.event.InfoChangedEvent;
import com.core.api.service.ApiService;
import com.google.gson.Gson;
import com.obrefen.match.R;
import com.obrefen.match.act.dk.DKInfoConfirmActivity;
import com.obrefen.match.act.dk.DKInfoContactEditV3Activity;
import com.obrefen.match.act.dk.DKInfoOtherActivity;
import com.obrefen.match.act.dk.DKInfoPersonalEditActivity;
import com.obrefen.match.act.dk.DKInfoPhotoEditActivity;
import com.obrefen.match.act.dk.DKInfoWorkEditActivity;
import com.obrefen.match.act.dk.LoanTestCase;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class DKActivityTest extends LoanTestCase {

    @Test
    public void percentagesRowsAndNextOnlyAtFullProfile() throws Exception {
        newUser();
        openLoanScreen();
        View root = dk.findViewById(R.id.nextBtn).getRootView();
        assertEquals("0%", text(root, R.id.personalTxt));
        assertEquals("60%", text(root, R.id.otherTxt));
        assertFalse(root.findViewById(R.id.nextBtn).isEnabled());
        // Rows and editors are parallel arrays: the i-th row must start the i-th editor.
        int[] rows = {R.id.personalRl, R.id.workinfoRl, R.id.contactRl, R.id.photoRl, R.id.otherRl};
        Class<?>[] editors = {DKInfoPersonalEditActivity.class, DKInfoWorkEditActivity.class,
                DKInfoContactEditV3Activity.class, DKInfoPhotoEditActivity.class, DKInfoOtherActivity.class};
        for (int i = 0; i < rows.length; i++) {
            click(root, rows[i]);
            // getNextStartedActivity removes each intent as it reads it, so every click is checked
            // only against the activity it started.
            assertEquals(editors[i].getName(), shadowOf(dk).getNextStartedActivity().getComponent().getClassName());
        }

        fill();
        // The event makes the screen reload the filled profile; the wait ends once overall
        // completion shows 100%.
        EventBus.getDefault().post(new InfoChangedEvent());
        waitFor("reload", textIs(root.findViewById(R.id.intergrityTxt), "100%"));
        assertEquals("100%", text(root, R.id.contactTxt));
        assertTrue(root.findViewById(R.id.nextBtn).isEnabled());
        click(root, R.id.nextBtn);
        Intent next = awaitStart(dk);
        assertEquals(DKInfoConfirmActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(user.getUserId(), ((UserBankInfo) next.getSerializableExtra("bankInfo")).getUserId());
        assertEquals(1000000, ((DebitOption) next.getSerializableExtra("Rate")).getDebitMoney());
    }

    @Test
    public void spinnerOfALoadAnsweredWhileAwayIsGoneOnReturn() throws Exception {
        newUser();
        ActivityController<DKActivity> screen = Robolectric.buildActivity(DKActivity.class,
                new Intent().putExtra("Rate", new DebitOption())).setup();
        dk = screen.get();
        waitFor("percentages", textIs(dk.findViewById(R.id.personalTxt), "%"));
        fill();
        EventBus.getDefault().post(new InfoChangedEvent());  // a reload with its spinner, then the user leaves
        // The screen is paused and stopped while the reload is still running, so the answer
        // arrives at a stopped activity; after start and resume, no loading dialog may remain.
        screen.pause().stop();
        waitFor("reload", textIs(dk.findViewById(R.id.intergrityTxt), "100%"));
        screen.start().resume();
        assertNull(dialog(dk, "loading"));
    }

    @Test
    public void openThenOverdueLoanShowDialogLeadingToRecords() throws Exception {
        newUser();
        fill();
        // Gson reads this leniently, so the unquoted keys and the value B are accepted.
        final UserBankInfo bank = new Gson().fromJson("{bankCode:'1',contact:'1',contactName:B}", UserBankInfo.class);
        // The bank is saved first because the loan request needs its bankId.
        final int bankId = ((UserBankInfo) call("bank", new Call() {
            public void run(ApiService api, Answer cb) {
                api.saveBankInfo(user.getUserId(), bank, cb);
            }
        })).getBankId();
        int debitId = Integer.parseInt(((DebitRequest) call("loan", new Call() {
            public void run(ApiService api, Answer cb) {
                // Submitting this request gives the user an unfinished loan before the screen
                // opens.
                api.submitDebitRequest(user.getUserId(), "1000000", 7, bankId, "", cb);
            }
        })).getDebitRecordId());
        openLoanScreen();

        String[] messages = {"You have a loan that is not finished yet", "You have an overdue loan, please repay it first"};
        // Pass 0 checks the open-loan dialog and dismisses it with reject. Pass 1 first sets the
        // loan to status 4, the overdue status, and then accepts, which must finish the screen and
        // switch main to tab 1.
        for (int i = 0; i < 2; i++) {
            if (i == 1) {
                server.setRecordStatus(debitId, 4, null);
            }
            click(dk.findViewById(R.id.nextBtn), R.id.nextBtn);
            View dialog = commonDialog(dk);
            assertEquals(messages[i], text(dialog, R.id.contentTxt));
            click(dialog, i == 0 ? R.id.rejectBtn : R.id.agreeBtn);
        }
        assertTrue(dk.isFinishing());
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        // No other screen is started; only main's record tab is shown.
        assertNull(shadowOf(dk).getNextStartedActivity());
    }
}
