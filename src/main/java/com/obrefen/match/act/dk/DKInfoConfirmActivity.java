/*
 * Lets the user review a loan's amount, period and repayment, edit the payout bank details and
 * submit the loan. start passes the amount and period strings, a DebitOption and an optional saved
 * UserBankInfo as extras. onCreate fills the fee rows from the DebitOption and the bank rows from
 * the UserBankInfo. Submitting makes two chained server calls: submitBank saves the bank details
 * taken from the on-screen text, and only a saved record with a non-zero id leads to submitLoan,
 * which sends the loan request with that id. Each of the three popups dims the window to half
 * alpha until it is dismissed.
 */
package com.obrefen.match.act.dk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.base.event.RefreshEvent;
import com.api.core.net.ResultCallback;
import com.api.core.net.bean.DebitOption;
import com.api.core.net.bean.DebitRequest;
import com.api.core.net.bean.UserBankInfo;
import com.api.core.plugin.facebook.FacebookHelper;
import com.api.core.plugin.util.DisplayUtils;
import com.api.core.plugin.util.ScreenUtils;
import com.api.core.plugin.util.StringUtils;
import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.core.api.service.ApiService;
import com.core.base.BaseTitleActivity;
import com.obrefen.match.R;
import com.obrefen.match.act.WebViewActivity;
import com.dalvilia.widget.windows.FeedbackWindow;
import com.dalvilia.widget.windows.InformationInputWindow;
import com.dalvilia.widget.windows.LoansFeeWindow;

import org.greenrobot.eventbus.EventBus;

import java.util.HashMap;
import java.util.Map;

public class DKInfoConfirmActivity extends BaseTitleActivity {
    DebitOption debitOption;
    UserBankInfo bankInfo;

    private String debit;
    private String period;
    private TextView feeTxt, periodTxt, payBackTxt, depositTxt, accountTxt;
    private TextView bankAccountTxt, branchTxt;
    private CheckBox agreeCheck;
    private TextView agreementTxt;
    private Button saveBtn;

    private InformationInputWindow inputPopup;
    private boolean selectedFlag;

    /**
     * These extra keys must match the ones onCreate reads. The option and bank info come back
     * through getSerializableExtra, and info may be null, which showBankInfo turns into blank
     * rows.
     */
    public static void start(Context context, String debit, String period, DebitOption debitOption, UserBankInfo info) {
        Intent intent = new Intent();
        intent.setClass(context, DKInfoConfirmActivity.class);
        intent.putExtra("Debit", debit);
        intent.putExtra("Period", period);
        intent.putExtra("Rate", debitOption);
        intent.putExtra("bankInfo", info);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        debit = getIntent().getStringExtra("Debit");
        period = getIntent().getStringExtra("Period");

        this.debitOption = (DebitOption) getIntent().getSerializableExtra("Rate");
        bankInfo = (UserBankInfo) getIntent().getSerializableExtra("bankInfo");

        // initViews must come first, because showFees and showBankInfo write into the TextViews it
        // looks up.
        initViews();
        showFees();
        showBankInfo(bankInfo);
    }

    private void initViews() {
        feeTxt = (TextView) findViewById(R.id.txt2);
        periodTxt = (TextView) findViewById(R.id.txt4);
        payBackTxt = (TextView) findViewById(R.id.txt6);

        depositTxt = (TextView) findViewById(R.id.deposit);
        depositTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.setClass(DKInfoConfirmActivity.this, DKBankChooseActivity.class);
                // Request code 1 is the one onActivityResult checks before taking the chosen bank.
                startActivityForResult(intent, 1);
            }
        });

        bankAccountTxt = (TextView) findViewById(R.id.bankAccountTxt);
        bankAccountTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The bank code row opens the input popup in number mode; the branch and contact
                // name rows below pass false.
                showInputPopup(bankAccountTxt, 1, bankAccountTxt.getText().toString(), true);
            }
        });
        branchTxt = (TextView) findViewById(R.id.branchTxt);
        branchTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputPopup(branchTxt, 2, branchTxt.getText().toString(), false);
            }
        });

        accountTxt = (TextView) findViewById(R.id.accountTxt);
        accountTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showInputPopup(accountTxt, 3, accountTxt.getText().toString(), false);
            }
        });

        agreeCheck = (CheckBox) findViewById(R.id.agreeCb);
        agreeCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                // The save button follows the checkbox, so submitting is only possible while the
                // agreement is ticked.
                if (isChecked)
                    saveBtn.setEnabled(true);
                else
                    saveBtn.setEnabled(false);
            }
        });

        findViewById(R.id.tipsImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showFeeDetails();
            }
        });

        agreementTxt = (TextView) findViewById(R.id.agreement);
        agreementTxt.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);//下划线
        agreementTxt.getPaint().setAntiAlias(true);//抗锯齿
        agreementTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                WebViewActivity.start(DKInfoConfirmActivity.this, 3, ConfigManager.getConfig().getAgreementUrl2());
            }
        });
        saveBtn = (Button) findViewById(R.id.saveBtn);
        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submitBank();
            }
        });

        // Ticked here, after saveBtn has been assigned, because the checkbox listener above calls
        // saveBtn.
        agreeCheck.setChecked(true);
    }

    /**
     * Does nothing when no DebitOption was passed, leaving the three rows as laid out. The two
     * money values go through formatDouble before being put into the unit string.
     */
    private void showFees() {
        if (debitOption != null) {
            feeTxt.setText(getResources().getString(R.string.loan_fees_unit, "" + StringUtils.formatDouble(debitOption.getDebitMoney(), false)));
            periodTxt.setText(getResources().getString(R.string.loadn_days_unit, "" + debitOption.getDebitPeriod()));
            payBackTxt.setText(getResources().getString(R.string.loan_fees_unit, "" + StringUtils.formatDouble(debitOption.getPayBackMoney(), false)));
        }
    }

    /**
     * Also stores its argument in bankInfo, which submitBank reads for the bank id and the
     * fallback bni code. A null argument blanks all four rows.
     */
    private void showBankInfo(UserBankInfo bankInfo) {
        this.bankInfo = bankInfo;
        depositTxt.setText(bankInfo == null ? "" : bankInfo.getBankName());
        bankAccountTxt.setText(bankInfo == null ? "" : bankInfo.getBankCode());
        branchTxt.setText(bankInfo == null ? "" : bankInfo.getSubBankName());
        accountTxt.setText(bankInfo == null ? "" : bankInfo.getContactName());
    }

    /**
     * The saved values are read from the visible rows rather than from bankInfo, so edits made in
     * the popups are what gets sent. Bank id 0 is sent when there was no stored record.
     * showLoading(0) is followed by hideLoading or showLoading(2) in the callbacks.
     */
    private void submitBank() {
        showLoading(0);
        ApiService apiService = new ApiService();
        UserBankInfo userBankInfo = new UserBankInfo();
        userBankInfo.setUserId(UserManager.getUserId());
        userBankInfo.setBankId(bankInfo != null ? bankInfo.getBankId() : 0);
        userBankInfo.setBankCode(bankAccountTxt.getText().toString());
        userBankInfo.setBankName(depositTxt.getText().toString());
        userBankInfo.setSubBankName(branchTxt.getText().toString());
        userBankInfo.setContact("");
        userBankInfo.setContactName(accountTxt.getText().toString());
        // A bank picked in the chooser takes precedence. Otherwise the stored record's bni code is
        // kept, or an empty string is used when there is no record.
        if (StringUtils.isEmpty(selectedBniCode))
            userBankInfo.setBniBankCode(bankInfo == null ? "" : bankInfo.getBniBankCode());
        else
            userBankInfo.setBniBankCode(selectedBniCode);
        FacebookHelper.logEvent(this, "Event_Loan_Bank_Submit");
        apiService.saveBankInfo(UserManager.getUserId(), userBankInfo, new ResultCallback<UserBankInfo>() {
            @Override
            public void onResult(boolean success, UserBankInfo result) {
                // The saved record replaces bankInfo, so submitLoan sends the saved id. A zero id
                // ends the flow here with the failure state.
                bankInfo = result;
                if (result.getBankId() != 0)
                    submitLoan();
                else
                    showLoading(2);
            }

            @Override
            public void onError(int errorCode, String error) {
                FacebookHelper.logEventWithValue(DKInfoConfirmActivity.this, "Event_Loan_Bank_Submit_Failed", errorCode);
                showLoading(2, true, error, null);
            }
        });
    }

    private String selectedBniCode;

    /**
     * Only the bank name row and selectedBniCode change here. The chooser's bankCode extra becomes
     * the bni code sent on save, not the text of the bank code row.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1 && resultCode == RESULT_OK) {
            selectedBniCode = data.getStringExtra("bankCode");
            String bankName = data.getStringExtra("bankName");
            depositTxt.setText(bankName);
        }
    }

    /**
     * Called only after submitBank has replaced bankInfo with the saved record, so the bank id
     * sent is the one the server returned. The amount is a string built from the DebitOption, not
     * the Debit extra.
     */
    private void submitLoan() {
        FacebookHelper.logEvent(this, "Event_Loan_Submit");
        ApiService apiService = new ApiService();
        apiService.submitDebitRequest(UserManager.getUserId(), "" + debitOption.getDebitMoney(), debitOption.getDebitPeriod(), bankInfo.getBankId(), "", new ResultCallback<DebitRequest>() {
            @Override
            public void onResult(boolean success, DebitRequest request) {
                // Success is judged by a non-empty debit record id in the reply. Only then is
                // loading hidden, the result popup shown and LoanSuccess reported to both trackers
                // with the user id.
                if (!StringUtils.isEmpty(request.getDebitRecordId())) {
                    hideLoading();
                    showSuccessPopup();
                    Map<String, Object> data = new HashMap<>();
                    data.put("UserId", UserManager.getUserId());
                    trackEvent("LoanSuccess", data);
                    reportEvent("LoanSuccess", data);
                } else
                    showLoading(2);
            }

            @Override
            public void onError(int errorCode, String error) {
                FacebookHelper.logEventWithValue(DKInfoConfirmActivity.this, "Event_Loan_Submit_Failed", errorCode);
                showLoading(2, true, error, null);
                // The failure event carries the user id, the server message and the error code.
                Map<String, Object> data = new HashMap<>();
                data.put("UserId", UserManager.getUserId());
                data.put("error", error);
                data.put("code", errorCode);
                trackEvent("LoanFailed", data);
                reportEvent("LoanFailed", data);
            }
        });
    }

    /**
     * Dismissing the popup restores full alpha and posts a RefreshEvent on the default EventBus.
     * Its save button dismisses it and then finishes this activity. Any exception while building
     * or showing it is printed, and the screen stays as it was.
     */
    private void showSuccessPopup() {
        try {
            closeKeyboard();
            // Screen width minus 30dp. For example, a 1080px screen at density 3 gives 1080 - 90 =
            // 990px.
            int popupWidth = ScreenUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, 30f);
            final FeedbackWindow feedbackWindow = new FeedbackWindow(this, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            feedbackWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                    EventBus.getDefault().post(new RefreshEvent());
                }
            });
            feedbackWindow.setSaveClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    feedbackWindow.dismiss();
                    finish();
                }
            });
            setWindowAlpha(0.5f);
            feedbackWindow.showAtLocation((View) findViewById(R.id.rootView), Gravity.CENTER, 0, 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected View getContentView() {
        return LayoutInflater.from(this).inflate(R.layout.activity_information_confirm, null);
    }

    @Override
    protected String getTitleText() {
        return getResources().getString(R.string.title_information_confirmation);
    }

    @Override
    protected void onBackClicked() {
        finish();
    }

    /**
     * Hardware back goes through onBackClicked, so both back paths only finish the activity.
     */
    @Override
    public void onBackPressed() {
        onBackClicked();
    }

    /**
     * Each call creates a new window. Confirming writes the value into target and records its
     * changed flag in selectedFlag.
     */
    private void showInputPopup(final TextView target, int id, String value, boolean isNumber) {
        try {
            int popupWidth = ScreenUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, 30f);
            // Kept in a field so onDestroy can dismiss whichever popup is open; the dismiss
            // listener sets it back to null.
            inputPopup = new InformationInputWindow(this, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            inputPopup.showAtLocation((View) findViewById(R.id.rootView), Gravity.CENTER, 0, 0);
            inputPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                    inputPopup = null;
                }
            });
            // The popup opens filled with the row's current text, in number mode or text mode as
            // the caller asked.
            inputPopup.setInputValue(id, value, isNumber);
            inputPopup.showKeyboard(this);
            setWindowAlpha(0.5f);
            inputPopup.setListener(new InformationInputWindow.InputListener() {
                @Override
                public void onConfirm(int id, String value, boolean hasChanged) {
                    selectedFlag = hasChanged;
                    target.setText(value);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Dismisses an input popup that is still showing, so it does not outlive the activity's
     * window. An error from dismiss is printed, and destruction still continues.
     */
    @Override
    protected void onDestroy() {
        try {
            if (inputPopup != null && inputPopup.isShowing()) {
                inputPopup.dismiss();
                inputPopup = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Returns at once while the activity is finishing. All five fee values come from debitOption;
     * with no option passed, the exception is caught and printed and no popup appears.
     */
    private void showFeeDetails() {
        try {
            if (isFinishing())
                return;
            int popupWidth = ScreenUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, 30f);
            final LoansFeeWindow loansFeeWindow = new LoansFeeWindow(this, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            loansFeeWindow.setFeeDetails(debitOption.getDebitMoney(), debitOption.getDebitFee(), "" + debitOption.getDebitPeriod(), debitOption.getPayBackMoney(), debitOption.getOverdueDayInterest());
            loansFeeWindow.setCloseClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    loansFeeWindow.dismiss();
                }
            });
            loansFeeWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1f);
                }
            });
            loansFeeWindow.showAtLocation((View) findViewById(R.id.rootView), Gravity.CENTER, 0, 0);
            setWindowAlpha(0.5f);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
