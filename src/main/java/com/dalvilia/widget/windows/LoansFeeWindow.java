/*
 * A popup listing a loan's amount, fee, due date, payback sum and overdue fee. The constructor
 * looks up the text views in the inflated layout. setFeeDetails fills them, passing each money
 * value through StringUtils.formatDouble and a string resource format.
 */
package com.dalvilia.widget.windows;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.api.core.plugin.util.StringUtils;
import com.dalvilia.widget.R;

public class LoansFeeWindow extends BasePopupWindow {

    private TextView amountText;
    private TextView interestText;
    private TextView dueDateText;
    private TextView paybackText;
    private TextView overdueText;


    public LoansFeeWindow(Context context, int width, int height) {
        super(context, width, height);

        this.amountText = (TextView) contentView.findViewById(R.id.amountTxt);
        this.interestText = (TextView) contentView.findViewById(R.id.interestTxt);
        this.dueDateText = (TextView) contentView.findViewById(R.id.dueDateTxt);
        this.paybackText = (TextView) contentView.findViewById(R.id.paybackTxt);
        this.overdueText = (TextView) contentView.findViewById(R.id.overdueTxt);
    }

    public void setFeeDetails(double loanAmount, double fees, String dateTime, double returnMoney, double overdueFees) {

        // The amount, fee and payback share the loan_fees_unit format, the overdue fee uses its
        // own tips format, and the due date is shown as passed.
        this.amountText.setText(formatFeeText(R.string.loan_fees_unit, StringUtils.formatDouble(loanAmount, false)));
        this.interestText.setText(formatFeeText(R.string.loan_fees_unit, StringUtils.formatDouble(fees, false)));
        this.dueDateText.setText(dateTime);
        this.paybackText.setText(formatFeeText(R.string.loan_fees_unit, StringUtils.formatDouble(returnMoney, false)));
        this.overdueText.setText(formatFeeText(R.string.loan_fees_overdue_tips, StringUtils.formatDouble(overdueFees, false)));
    }



    private String formatFeeText(int format, String value){
        // Formats value into the resource format string, using the context stored by the base
        // constructor.
        return String.format(context.getResources().getString(format), value);
    }

    public void setCloseClickListener(View.OnClickListener listener) {

        // Nothing in this class wires the close button, so what a click does depends entirely on
        // the listener passed here.
        contentView.findViewById(R.id.closeBtn).setOnClickListener(listener);
    }

    @Override
    int getLayoutId() {
        return R.layout.view_window_loans_fee;
    }
}
