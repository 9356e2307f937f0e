/*
 * Robolectric tests for the widget dialogs and popups, each shown over a freshly set-up
 * BaseActivity. One Ear object serves as every listener and appends a short note per callback to a
 * StringBuilder. A test can therefore check the exact order of callbacks with a single string.
 * Popups are shown at the centre of the host's decor view and read back through popupView, and
 * dialogs are found by tag. The main looper is advanced to run posted and delayed work, such as
 * the loading dialog's timed close.
 */
package com.dalvilia.widget.windows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.api.core.net.bean.SelectItem;
import com.api.core.plugin.util.StringUtils;
import com.core.base.BaseActivity;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

public class WidgetDialogsTest extends AppTestCase {

    private ActivityController<BaseActivity> screen;
    private BaseActivity host;
    /**
     * JUnit creates a new test instance for each test method, so every test starts with an empty
     * note buffer.
     */
    private final Ear ear = new Ear();

    @Before
    public void openHost() {
        // setup() takes the activity through create, start, resume and visible, so dialogs and
        // popups can attach to a live window.
        screen = Robolectric.buildActivity(BaseActivity.class).setup();
        host = screen.get();
    }

    /**
     * Goes through the dialogs one by one; the final assertion checks that exactly these callbacks
     * fired, in this order.
     */
    @Test
    public void eachDialogOpensWithItsLayoutAndAnswersItsListener() throws Exception {
        // PaybackReminderDialog: see MainActivityReminderTest, through its caller
        CommonDialog plain = CommonDialog.newInstance("Tips", "<b>1%</b>", null, false, false);
        // show only commits a transaction; advance(0) runs it so that getView() is no longer null.
        plain.show(host.getFragmentManager(), "");
        advance(0);
        assertEquals("<b>1%</b>", text(plain.getView(), R.id.contentTxt));
        assertEquals(View.VISIBLE, plain.getView().findViewById(R.id.rejectBtn).getVisibility());
        plain.dismiss();
        // Here the same kind of markup comes out as plain "Exit?", unlike the first dialog;
        // tapping reject notes "reject;" and removes the fragment.
        CommonDialog common = CommonDialog.newInstance("Tips", "<b>Exit?</b>", "Cancel", "Exit", ear, false, true);
        common.show(host.getFragmentManager(), "");
        advance(0);
        assertEquals("Exit?", text(common.getView(), R.id.contentTxt));
        assertEquals("Cancel", text(common.getView(), R.id.rejectBtn));
        click(common.getView(), R.id.rejectBtn);
        assertFalse(common.isAdded());

        // Status 1 shows the success text, then after 3000 ms the dialog closes by itself and
        // calls onDismiss, which notes "closed;".
        host.showLoading(1, true, "", ear);
        assertEquals(host.getString(R.string.network_success), text(dialog(host, "loading").getView(), R.id.statusTxt));
        advance(3000);
        assertNull(dialog(host, "loading"));

        // The last constructor argument, 7, comes back as the id in onOptionSelected; tapping the
        // second row reports Female and closes the popup.
        OptionsWindow options = new OptionsWindow(host, 300, 400, 7);
        options.setItems(items("Male", "Female"));
        options.setListener(ear);
        ((RecyclerView) show(options).findViewById(R.id.optionsList)).getChildAt(1).performClick();
        assertFalse(options.isShowing());

        // Input id 3 starts with "Budi". The typed " Budi S " is reported trimmed, with hasChanged
        // true because it differs from the starting value.
        InformationInputWindow input = new InformationInputWindow(host, 300, -2);
        input.setInputValue(3, "Budi", false);
        input.setListener(ear);
        View inputView = show(input);
        ((EditText) inputView.findViewById(R.id.valueTxt)).setText(" Budi S ");
        click(inputView, R.id.okButton);
        assertFalse(input.isShowing());

        // paybackTxt shows the fourth argument, 1003500, run through StringUtils.formatDouble and
        // placed in the loan_fees_unit string.
        LoansFeeWindow fee = new LoansFeeWindow(host, 300, -2);
        fee.setFeeDetails(1000000, 53500, "2030-01-08", 1003500, 10000);
        fee.setCloseClickListener(ear);
        View feeView = show(fee);
        assertEquals(host.getString(R.string.loan_fees_unit, StringUtils.formatDouble(1003500, false)),
                text(feeView, R.id.paybackTxt));
        // Ear.onClick notes the clicked view's resource entry name, which gives "closeBtn;" here
        // and "saveBtn;" below.
        click(feeView, R.id.closeBtn);

        FeedbackWindow feedback = new FeedbackWindow(host, 300, -2);
        feedback.setSaveClickListener(ear);
        click(show(feedback), R.id.saveBtn);

        // no caller in the app: ATM unless upload is chosen
        PaymentWayDialog way = new PaymentWayDialog();
        way.listener = ear;
        way.show(host.getSupportFragmentManager(), "way");
        View wayView = dialog(host, "way").getView();
        // okBtn before any choice reports atm. After uploadView is tapped, the same button reports
        // upload. Dismissing then notes "way closed;".
        click(wayView, R.id.okBtn);
        click(wayView, R.id.uploadView);
        click(wayView, R.id.okBtn);
        way.dismiss();
        advance(0);

        // The loading dialog's timed close shows up as "closed;" between the reject tap and the
        // option.
        assertEquals("reject;closed;option 7 Female;input 3 Budi S true;closeBtn;saveBtn;atm;upload;way closed;",
                ear.heard.toString());
    }

    /**
     * A result (status 2) closes itself after 3000 ms. A showLoading(0) within that time turns the
     * same fragment back into a spinner that neither closes itself nor can be cancelled.
     */
    @Test
    public void loadingSpinsUntilSwitchedAndOnlyResultsCloseThemselves() throws Exception {
        host.showLoading(2, true, "wrong phone or password", null);
        DialogFragment loading = dialog(host, "loading");
        View view = loading.getView();
        assertEquals("wrong phone or password", text(view, R.id.statusTxt));
        // A result shows no animation on statusImg; switching to the spinner state below sets one.
        assertNull(view.findViewById(R.id.statusImg).getAnimation());
        advance(1000);
        // a new request before the failure closed: the same dialog spins and stays
        host.showLoading(0);
        assertSame(loading, dialog(host, "loading"));
        assertEquals(host.getString(R.string.network_loading), text(view, R.id.statusTxt));
        assertNotNull(view.findViewById(R.id.statusImg).getAnimation());
        assertFalse(loading.isCancelable());
        advance(3000);
        assertTrue(loading.getDialog().isShowing());

        // An empty failure message falls back to the network_failed string.
        host.showLoading(2, true, "", null);
        assertEquals(host.getString(R.string.network_failed), text(view, R.id.statusTxt));
        advance(3000);
        assertNull(dialog(host, "loading"));
    }

    /**
     * The timed close still happens, and still notifies its listener, after the host has been
     * paused and stopped.
     */
    @Test
    public void resultClosesItselfAfterTheScreenIsLeft() throws Exception {
        host.showLoading(1, true, "", ear);
        screen.pause().stop();
        advance(3000);
        assertEquals("closed;", ear.heard.toString());
    }

    /**
     * Listeners are optional: an options popup without one still closes on a tap, but the input
     * popup stays open until a listener is set.
     */
    @Test
    public void optionAndInputPopupsReportOnlyToAListener() throws Exception {
        OptionsWindow options = new OptionsWindow(host, 300, 400, 1);
        options.setItems(items("SD", "SMA"));
        // setItems(null) keeps the two earlier items, as the count check below shows.
        options.setItems(null);
        RecyclerView list = (RecyclerView) show(options).findViewById(R.id.optionsList);
        assertEquals(2, list.getAdapter().getItemCount());
        list.getChildAt(0).performClick();
        assertFalse(options.isShowing());

        InformationInputWindow input = new InformationInputWindow(host, 300, -2);
        // The true flag makes the field numeric (TYPE_CLASS_NUMBER). An untouched value is
        // reported with hasChanged false.
        input.setInputValue(5, "0215550101", true);
        View view = show(input);
        assertEquals(InputType.TYPE_CLASS_NUMBER, ((EditText) view.findViewById(R.id.valueTxt)).getInputType());
        click(view, R.id.okButton);
        assertTrue("no listener: stays open", input.isShowing());
        input.setListener(ear);
        click(view, R.id.okButton);
        assertEquals("input 5 0215550101 false;", ear.heard.toString());
    }

    /**
     * A popup needs a window token, so it is shown over the host's decor view. The result is the
     * latest popup's content, or null if that popup is not showing.
     */
    private View show(PopupWindow popup) {
        popup.showAtLocation(host.getWindow().getDecorView(), Gravity.CENTER, 0, 0);
        advance(0);
        return popupView();
    }

    private static ArrayList<SelectItem> items(String... texts) {
        ArrayList<SelectItem> items = new ArrayList<>();
        for (String text : texts) {
            SelectItem item = new SelectItem();
            item.setSelectText(text);
            items.add(item);
        }
        return items;
    }

    /** Every listener of the widgets; notes what it heard. */
    private class Ear implements CommonDialog.AgreeRejectListener, LoadingDialog.DismissListener,
            OptionsWindow.OptionSelectListener, InformationInputWindow.InputListener, View.OnClickListener,
            PaymentWayDialog.PaymentWayListener {
        final StringBuilder heard = new StringBuilder();

        public void onAgree() {
            heard.append("agree;");
        }

        public void onReject() {
            heard.append("reject;");
        }

        public void onDismiss() {
            heard.append("closed;");
        }

        public void onOptionSelected(int id, SelectItem item) {
            heard.append("option " + id + " " + item.getSelectText() + ";");
        }

        public void onConfirm(int id, String result, boolean hasChanged) {
            heard.append("input " + id + " " + result + " " + hasChanged + ";");
        }

        /**
         * Uses the resource entry name, so notes read "closeBtn;" rather than a numeric id.
         */
        public void onClick(View v) {
            heard.append(host.getResources().getResourceEntryName(v.getId()) + ";");
        }

        public void onUpload() {
            heard.append("upload;");
        }

        public void onAtm() {
            heard.append("atm;");
        }

        public void onDismissed() {
            heard.append("way closed;");
        }
    }
}
