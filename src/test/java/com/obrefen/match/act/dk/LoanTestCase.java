package com.obrefen.match.act.dk;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.api.core.net.bean.UserAllInfo;
import com.api.core.net.bean.UserSignUp;
import com.core.api.service.ApiService;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;
import com.obrefen.match.act.DKActivity;
import com.obrefen.match.act.MainActivity;

import java.util.concurrent.Callable;

/** Base of the loan group's tests: the loan screen as a user reaches it, rows and popups. */
public abstract class LoanTestCase extends AppTestCase {

    protected UserSignUp user;
    protected MainActivity main;
    protected DKActivity dk;

    protected UserSignUp newUser() throws Exception {
        return user = signUp(newPhone(), "secret1");
    }

    protected static Object call(String what, Call call) throws Exception {
        return LoanProfile.call(what, call);
    }

    protected UserAllInfo info() throws Exception {
        return (UserAllInfo) call("user info", new Call() {
            public void run(ApiService api, Answer cb) {
                api.getAllUserInfo(user.getUserId(), cb);
            }
        });
    }

    /** Holds once the server's user info carries this text field value. */
    protected Callable<Boolean> saved(final String field, final String value) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return info().toString().contains("\"" + field + "\":\"" + value + "\"");
            }
        };
    }

    protected void fill() throws Exception {
        LoanProfile.fill(user.getUserId());
    }

    /** MainActivity's home tab with the server's options; its notices read to the end. */
    protected View openHome() throws Exception {
        main = start(MainActivity.class, null);
        waitFor("notices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popupView() != null && main.findViewById(R.id.detailRl).isShown();
            }
        });
        while (popupView() != null) {
            click(popupView(), R.id.widget_noticeNextBtn);
        }
        return main.findViewById(R.id.rootView);
    }

    /** Apply on the home tab's first option: DKActivity after its first load. */
    protected DKActivity openLoanScreen() throws Exception {
        click(openHome(), R.id.btn);
        dk = (DKActivity) startNext(main);
        waitFor("percentages", textIs(dk.findViewById(R.id.personalTxt), "%"));
        return dk;
    }

    /** The editor that this row of DKActivity opens. */
    protected Activity openEditor(int rowId) throws Exception {
        click(openLoanScreen().findViewById(rowId), rowId);
        return startNext(dk);
    }

    /** Holds when the text view ends with this text. */
    protected static Callable<Boolean> textIs(final View view, final String end) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(view, view.getId()).endsWith(end);
            }
        };
    }

    /** The intent of the activity that this one starts once the server has answered. */
    protected static Intent awaitStart(final Activity from) throws Exception {
        waitFor("next screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(from).peekNextStartedActivity() != null;
            }
        });
        return shadowOf(from).getNextStartedActivity();
    }

    /** DKBankChooseActivity with the server's eight banks. */
    protected static DKBankChooseActivity openBanks(Intent intent) throws Exception {
        final DKBankChooseActivity chooser = start(DKBankChooseActivity.class, intent);
        waitFor("banks", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ((RecyclerView) chooser.findViewById(R.id.rv)).getAdapter().getItemCount() == 8;
            }
        });
        return chooser;
    }

    /** The view of the platform dialog (CommonDialog, tag "") once it shows. */
    protected static View commonDialog(final Activity activity) throws Exception {
        waitFor("dialog", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                activity.getFragmentManager().executePendingTransactions();
                return activity.getFragmentManager().findFragmentByTag("") != null;
            }
        });
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag("")).getView();
    }

    /** A row of a list, laid out tall enough to hold every row. */
    protected static View row(View root, int listId, int position) {
        RecyclerView list = (RecyclerView) root.findViewById(listId);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static View row(Activity activity, int position) {
        return row(activity.findViewById(R.id.rootView), R.id.listView, position);
    }

    /** Types the value into the input popup that the view opened; returns the popup's field. */
    protected static EditText type(View opener, String value) {
        opener.performClick();
        View popup = popupView();
        EditText edit = (EditText) popup.findViewById(R.id.valueTxt);
        edit.setText(value);
        click(popup, R.id.okButton);
        return edit;
    }

    public interface Call extends LoanProfile.Call {
    }
}
