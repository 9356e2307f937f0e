/*
 * A reminder dialog, 85% of the screen wide, that shows one UserDebitRecord passed under the
 * "UserDebitRecord" argument. onCreateView finds the views, then the record's status decides the
 * term label, the title, and whether the extend and repayment buttons appear. Its buttons only
 * forward to a RepaymentActionListener, and none of them dismisses the dialog itself.
 */
package com.dalvilia.widget.windows;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.core.net.bean.UserDebitRecord;
import com.api.core.plugin.util.StringUtils;
import com.dalvilia.widget.R;

public class PaybackReminderDialog extends DialogFragment {

    private TextView titleText;
    private TextView descTitleText;
    private TextView descText;
    private TextView loanText;
    private TextView repaymentText;
    private TextView termText;
    private TextView dateText;
    private Button repaymentButton;
    private Button extendButton;
    private ImageView closeButton;

    /**
     * Set in onCreateView and used to load the money format strings.
     */
    private Context context;

    private RepaymentActionListener listener;
    /**
     * The record read from the arguments, which bindRecord displays.
     */
    private UserDebitRecord record;
    private TextView termTitleText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // Width is 85% of the display and height wraps the content. On a 1080-pixel-wide
            // screen, (int)(1080 * 0.85) gives 918.
            dialog.getWindow().setLayout((int) (dm.widthPixels * 0.85), ViewGroup.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature must be removed before content is attached, so this comes first.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        View rootView = inflater.inflate(R.layout.view_window_repayment_tips, container, false);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        this.context = getContext();
        this.record = (UserDebitRecord) getArguments().getSerializable("UserDebitRecord");
        this.titleText = (TextView) rootView.findViewById(R.id.titleTxt);
        this.loanText = (TextView) rootView.findViewById(R.id.loanTxt);
        this.repaymentText = (TextView) rootView.findViewById(R.id.repaymentTxt);
        this.termText = (TextView) rootView.findViewById(R.id.termTxt);
        this.dateText = (TextView) rootView.findViewById(R.id.dateTxt);
        this.termTitleText = (TextView) rootView.findViewById(R.id.termTitleTxt);
        this.descTitleText = (TextView) rootView.findViewById(R.id.descTitleTxt);
        this.descText = (TextView) rootView.findViewById(R.id.descTxt);
        this.repaymentButton = (Button) rootView.findViewById(R.id.repaymentBtn);
        this.extendButton = (Button) rootView.findViewById(R.id.extendBtn);
        this.closeButton = (ImageView) rootView.findViewById(R.id.closeBtn);

        // Status 4 labels the term row with the overdue-days string and every other status with
        // the loan term. This matches the value bindRecord puts in that row.
        int label = record.getStatus() == 4 ? R.string.reminder_Overdue_days : R.string.reminder_loan_term;
        setTermTitle(getResources().getString(label));
        Log.d("ReminderWindow", "status:" + record.getStatus());
        // Statuses 1, 4 and -2 show the extend button and bind its click. For any other status it
        // is hidden and left unbound.
        if (record.getStatus() == 1 || record.getStatus() == 4 || record.getStatus() == -2) {
            extendButton.setVisibility(View.VISIBLE);
            bindExtendClick();
        } else {
            extendButton.setVisibility(View.GONE);
        }
        if (record != null) {
            bindRecord(record);
        }

        // Back press and a touch outside cannot close it, so closing is left to the listener's
        // onClose or to other caller code.
        setCancelable(false);
        return rootView;
    }


    /**
     * Maps status to a title and to repayment button visibility. Statuses -2, -1 and 4 get the
     * repayment-failure, audit-failure and overdue titles; 1 and any other status keep the
     * reminder title. The repayment button shows only for -2, 4 and 1.
     */
    private void bindRecord(UserDebitRecord record) {
        int titleRes = R.string.loan_status_reminder;
        if (record.getStatus() == -2) {
            titleRes = R.string.loan_status_repayment_failure;
            setRepaymentVisible(true);
        } else if (record.getStatus() == -1) {
            titleRes = R.string.loan_status_audit_failure;
            setRepaymentVisible(false);
        } else if (record.getStatus() == 4) {
            titleRes = R.string.loan_status_overdue;
            setRepaymentVisible(true);
        } else if (record.getStatus() == 1) {
            setRepaymentVisible(true);
        } else {
            setRepaymentVisible(false);
        }


        setTitle(getResources().getString(titleRes));
        setDebitMoney(record.getDebitMoney());
        setPayBackMoney(record.getPayBackMoney());
        setRepaymentDate(record.getRepaymentTime());

        // Repayment and close clicks are bound for every status, even when the repayment button is
        // hidden.
        bindRepaymentClick();
        bindCloseClick();

        // The period, or for status 4 (labelled overdue days) the days overdue, as text.
        setTerm((record.getStatus() == 4 ? record.getOverdueDay() : record.getDebitPeroid()) + "");
        setDescription(record.getAuditInfo());
    }

    private void setTitle(String title) {
        this.titleText.setText(title);
    }

    private void setDebitMoney(double debitMoney) {
        // Both money rows use the loan_fees_unit format with the same number formatting.
        loanText.setText(String.format(context.getResources().getString(R.string.loan_fees_unit), StringUtils.formatDouble(debitMoney, false)));
    }

    private void setPayBackMoney(double payBackMoney) {
        repaymentText.setText(String.format(context.getResources().getString(R.string.loan_fees_unit), StringUtils.formatDouble(payBackMoney, false)));
    }

    private void setTerm(String term) {
        this.termText.setText(term);
    }

    private void setRepaymentDate(String date) {
        this.dateText.setText(date);
    }

    private void setDescription(String description) {
        this.descText.setText(description);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden button gives up its space in the layout.
     */
    private void setRepaymentVisible(boolean visible) {
        this.repaymentButton.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * The listener field is read at click time, so a listener set after the dialog is shown still
     * receives the click; the same holds for the repayment and close handlers.
     */
    private void bindExtendClick() {
        extendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onExtend();
                }
            }
        });
    }

    private void bindRepaymentClick() {
        repaymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRepayment();
                }
            }
        });
    }

    private void bindCloseClick() {
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onClose();
                }
            }
        });
    }

    public void setListener(RepaymentActionListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks for the three buttons; whether the dialog closes is up to the implementation.
     */
    public interface RepaymentActionListener {
        void onExtend();

        void onRepayment();

        void onClose();
    }

    /**
     * Sets the term row's label, which onCreateView picks by status.
     */
    private void setTermTitle(String title) {
        this.termTitleText.setText(title);
    }

}
