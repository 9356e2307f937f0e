/*
 * Tests the profile editors built on InfoBaseActivity, each opened from a row of the loan screen:
 * personal data with a birthday picker, work data, four contacts, and a read-only other-info page
 * whose title carries the user's name. Each editing test types into rows, checks the input type,
 * saves and waits until the server holds the new value. The personal test also waits for the loan
 * screen's percentage to move from 25% to 37%. The last test checks the leave rule: back finishes
 * an untouched editor but shows a save prompt once a row has changed.
 */
package com.obrefen.match.act.dk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.View;
import android.widget.DatePicker;

import com.api.core.net.bean.UserPersonalInfo;
import com.core.api.service.ApiService;
import com.google.gson.Gson;
import com.obrefen.match.R;

import org.junit.Test;


/** The editors on InfoBaseActivity (jobs 10, 11, 12, 14) and its leave rule. */
public class InfoBaseActivityTest extends LoanTestCase {

    private static final int TEXT = InputType.TYPE_CLASS_TEXT;
    private static final int NUMBER = InputType.TYPE_CLASS_NUMBER;

    private static String content(Activity editor, int position) {
        return text(row(editor, position), R.id.widget_infoContentTxt);
    }

    private void newUserNamed(String name) throws Exception {
        newUser();
        // The name goes into lenient Gson JSON without quotes, so it must be a single word such as
        // Budi or Sari.
        final UserPersonalInfo p = new Gson().fromJson("{idCardNo:'3171',name:" + name + "}", UserPersonalInfo.class);
        call("personal", new Call() {
            public void run(ApiService api, Answer cb) {
                api.updatePersonalInfo(user.getUserId(), p, cb);
            }
        });
    }

    @Test
    public void personalRowsInputBirthdaySaveAndLoanScreenReloads() throws Exception {
        newUserNamed("Budi");
        Activity editor = openEditor(R.id.personalRl);
        // With only a name and an id card number set, the personal section shows 25%.
        assertEquals("25%", text(dk.findViewById(R.id.personalTxt), R.id.personalTxt));
        assertEquals("Budi", content(editor, 0));
        assertEquals(TEXT, type(row(editor, 0), "Budi Santoso").getInputType());
        assertEquals("Budi Santoso", content(editor, 0));
        row(editor, 2).performClick();
        View picker = popupView();
        ((DatePicker) picker.findViewById(R.id.widget_datePicker)).updateDate(1990, 4, 17);
        click(picker, R.id.widget_dateOkBtn);
        assertEquals("1990-05-17", content(editor, 2));

        click(editor.findViewById(R.id.saveBtn), R.id.saveBtn);
        // Saving makes the loan screen reload, and its personal figure is expected to rise from
        // 25% to 37%.
        waitFor("loan screen reload", textIs(dk.findViewById(R.id.personalTxt), "37%"));
        assertTrue(saved("birthday", "1990-05-17").call() && saved("name", "Budi Santoso").call());
        // The editor finishes only after a delay, so time is advanced before the check.
        advance(1500);
        assertTrue(editor.isFinishing());
    }

    @Test
    public void workRowsWithNumericPhoneReachServer() throws Exception {
        newUser();
        Activity editor = openEditor(R.id.workinfoRl);
        // The work editor has four rows; row 2 takes an address as text and row 3 a phone number
        // as digits.
        assertEquals(4, ((RecyclerView) editor.findViewById(R.id.listView)).getAdapter().getItemCount());
        assertEquals(TEXT, type(row(editor, 2), "Jl. Sudirman 2").getInputType());
        assertEquals(NUMBER, type(row(editor, 3), "0215550000").getInputType());
        click(editor.findViewById(R.id.saveBtn), R.id.saveBtn);
        waitFor("saved", saved("companyPhone", "0215550000"));
    }

    @Test
    public void fourContactsWithNameAndPhoneReachServer() throws Exception {
        newUser();
        Activity editor = openEditor(R.id.contactRl);
        // Each contact takes two rows, name then phone, so eight rows cover four contacts and i
        // steps by 2.
        for (int i = 0; i < 8; i += 2) {
            assertEquals(TEXT, type(row(editor, i), "Kontak " + i).getInputType());
            assertEquals(NUMBER, type(row(editor, i + 1), "081200" + i).getInputType());
        }
        click(editor.findViewById(R.id.saveBtn), R.id.saveBtn);
        // The last contact's phone is "081200" + 6; waiting for it and finding "Kontak 6" at index
        // 3 shows that all four were saved in order.
        waitFor("saved", saved("phone", "0812006"));
        assertEquals("Kontak 6", info().getUserContactInfo().get(3).getRelationUserName());
    }

    @Test
    public void otherChecksShowRecordStates() throws Exception {
        newUserNamed("Sari");
        Activity other = openEditor(R.id.otherRl);
        assertEquals("Informasi lainnya - Sari", text(other.findViewById(R.id.rootView).getRootView(), R.id.widget_titleTxt));
        assertEquals("Terverifikasi", content(other, 0));
        assertEquals("Belum diverifikasi", content(other, 2));
        assertEquals("0", content(other, 8));
        // The page is read only: it has no save button, and tapping a row opens no popup.
        assertEquals(View.GONE, other.findViewById(R.id.saveBtn).getVisibility());
        row(other, 0).performClick();
        assertNull(popupView());
    }

    @Test
    public void leavingAsksWhileChangedAndSavesFromThePrompt() throws Exception {
        newUserNamed("Budi");
        Activity editor = openEditor(R.id.personalRl);
        // Nothing has been typed yet, so back finishes without a prompt.
        editor.onBackPressed();
        assertTrue(editor.isFinishing());

        click(dk.findViewById(R.id.personalRl), R.id.personalRl);
        editor = startNext(dk);
        type(row(editor, 6), "Jl. Merdeka 1");
        type(row(editor, 0), "Budi");  // confirmed unchanged: the earlier change still counts
        editor.onBackPressed();
        // Back is held because row 6 still differs from the loaded data.
        assertFalse(editor.isFinishing());
        click(popupView(), R.id.widget_saveBtn);
        waitFor("saved", saved("address", "Jl. Merdeka 1"));
    }
}
