/*
 * Shows the loan-information screen for one chosen debit option, with the overall and per-section
 * completion of the user's profile. Amount, period and option come from the launching intent, and
 * the full profile is loaded from ApiService on attach. The profile is reloaded after an
 * InfoChangedEvent, a positive activity result or an error-state retry. Each section row opens its
 * edit screen with its part of the loaded profile. The next button is enabled only at 100%
 * overall; it fetches bank info and hands everything to the confirm screen. isStopped decides
 * whether loading and error messages appear, and a SubmitRebitEvent closes the screen.
 */
package com.obrefen.match.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.app.bus.event.SubmitRebitEvent;
import com.app.bus.event.InfoChangedEvent;
import com.api.core.net.ResultCallback;
import com.api.core.net.bean.DebitOption;
import com.api.core.net.bean.UserAllInfo;
import com.api.core.net.bean.UserBankInfo;
import com.api.core.plugin.util.JsonHelper;
import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.core.api.service.ApiService;
import com.core.base.BaseActivity;
import com.obrefen.match.R;
import com.obrefen.match.act.dk.DKInfoConfirmActivity;
import com.obrefen.match.act.dk.DKInfoContactEditV3Activity;
import com.obrefen.match.act.dk.DKInfoOtherActivity;
import com.obrefen.match.act.dk.DKInfoPersonalEditActivity;
import com.obrefen.match.act.dk.DKInfoPhotoEditActivity;
import com.obrefen.match.act.dk.DKInfoWorkEditActivity;
import com.dalvilia.widget.TitleActivityContainer;
import com.dalvilia.widget.windows.CommonDialog;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * B版 pinjam信息
 */
public class DKActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The activity's whole content view: the inflated layout is added into it, and its error state
     * carries the reload retry.
     */
    private TitleActivityContainer titleContainer;
    /**
     * 数据完整度
     */
    private TextView integrityText;
    private TextView personalText;
    private TextView workInfoText;
    private TextView contactText;
    private TextView photoText;
    private TextView otherText;
    private TextView tongDunText;

    private Button nextButton;
    private ProgressBar progressBar;

    /**
     * Null until the first load callback stores a profile, so onClick ignores row taps until then.
     */
    private UserAllInfo userAllInfo;
    /**
     * Money, period and option are kept only to be passed unchanged to DKInfoConfirmActivity when
     * the user submits.
     */
    private String debitMoney;
    private String debitPeriod;
    DebitOption debitOption;
    /**
     * True between onStop and onStart. Reloads can still arrive while stopped (events,
     * onActivityResult), so loading and error messages are shown only when this is false; a
     * spinner is hidden either way.
     */
    private boolean isStopped;

    /**
     * Does nothing when no user is stored. option must be non-null because its getters are called.
     * Money and period go as separate string extras, and the whole option goes as a Serializable
     * under "Rate".
     */
    public static void start(Context context, DebitOption option) {
        if (UserManager.getUser() == null) return;
        Intent intent = new Intent();
        intent.setClass(context, DKActivity.class);
        intent.putExtra("Debit", option.getDebitMoney());
        intent.putExtra("Period", option.getDebitPeriod());
        intent.putExtra("Rate", option);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 使用自定义Title
        titleContainer = new TitleActivityContainer(this);
        titleContainer.setBackgroundColor(getResources().getColor(R.color.colorTitle));
        titleContainer.setFitsSystemWindows(true);
        setContentView(titleContainer);
        titleContainer.setTitle(getResources().getString(R.string.title_loan_information));
        titleContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // These keys must match the ones written in start, or the fields stay null.
        debitMoney = getIntent().getStringExtra("Debit");
        debitPeriod = getIntent().getStringExtra("Period");
        debitOption = (DebitOption) getIntent().getSerializableExtra("Rate");
        Log.d("LoanInfo", " option : " + JsonHelper.toJson(debitOption));

        // Inflated without a parent and then added to titleContainer, so the ids below are found
        // once it is in the content view.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_information_loan_b, null, false);
        titleContainer.addView(view);
        // 下一步
        nextButton = (Button) view.findViewById(R.id.nextBtn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitDebit();
            }
        });

        // 数据完整度
        integrityText = (TextView) view.findViewById(R.id.intergrityTxt);
        personalText = (TextView) view.findViewById(R.id.personalTxt);
        workInfoText = (TextView) view.findViewById(R.id.workinfoTxt);
        contactText = (TextView) view.findViewById(R.id.contactTxt);
        photoText = (TextView) view.findViewById(R.id.photoTxt);
        otherText = (TextView) view.findViewById(R.id.otherTxt);
        tongDunText = (TextView) view.findViewById(R.id.tongDunTxt);

        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // Looked up on the activity rather than the inflated view, which works only because the
        // view was added to the content view above.
        findViewById(R.id.personalRl).setOnClickListener(this);
        findViewById(R.id.workinfoRl).setOnClickListener(this);
        findViewById(R.id.contactRl).setOnClickListener(this);
        findViewById(R.id.photoRl).setOnClickListener(this);
        findViewById(R.id.otherRl).setOnClickListener(this);
        findViewById(R.id.tongDunRl).setOnClickListener(this);

        // 提示
        TextView privacyText = (TextView) findViewById(R.id.privacyContainer);
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        privacyText.setVisibility(View.GONE);
        privacyText.getPaint().setAntiAlias(true);//抗锯齿
        // Opens WebViewActivity with type 4 and the configured privacy-policy address, or a fixed
        // page when no config has loaded. The text is hidden just above, so this only runs if it
        // is made visible.
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(ConfigManager.getConfig()!=null){
                    WebViewActivity.start(DKActivity.this, 4, ConfigManager.getConfig().getPrivacyPolicy());
                }else{
                    WebViewActivity.start(DKActivity.this, 4, "https://api.lending.example/static/html/pinjam-condition.html");
                }

            }
        });
        titleContainer.setContainer(false);
        // Registered last in onCreate and unregistered in onDestroy, so events reach this screen
        // only while it exists.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
    }

    /**
     * First load of the user data. Later reloads come from InfoChangedEvent, onActivityResult and
     * the error-state retry.
     */
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        loadUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onInfoChangedEvent(InfoChangedEvent event) {
        // Delivered on the main thread, so loadUserInfo can touch views directly.
        loadUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitRebitEvent(SubmitRebitEvent event) {
        // This event is also posted by this screen's own error dialog. MainActivity subscribes too
        // and switches to its record tab, so the user lands there after this screen closes.
        finish();
    }

    /**
     * 提交贷款申请
     */
    private void submitDebit() {
        // Both callbacks hide this loading state before doing anything else.
        showLoading(0);
        new ApiService().getBankInfo(UserManager.getUserId(), new ResultCallback<UserBankInfo>() {
            @Override
            public void onResult(boolean success, UserBankInfo bankInfo) {
                hideLoading();
                // Any result, whatever its success flag, opens the confirm screen with the stored
                // amount, period and option plus the fetched bank info.
                DKInfoConfirmActivity.start(DKActivity.this, debitMoney, debitPeriod, debitOption, bankInfo);
            }

            @Override
            public void onError(int code, String err) {
                hideLoading();
                // Only these two error codes show a dialog. Any other code just hides the spinner
                // with no message. Agreeing posts SubmitRebitEvent, which finishes this screen and
                // moves MainActivity to the record tab; rejecting only closes the dialog.
                if (code == -100016 || code == -100018) {
                    CommonDialog.newInstance("Tips", err, getResources().getString(R.string.cancle),
                            "Pergi Ke Tampilan", new CommonDialog.AgreeRejectListener() {
                                @Override
                                public void onAgree() {
                                    EventBus.getDefault().post(new SubmitRebitEvent());
                                }

                                @Override
                                public void onReject() {

                                }
                            }, false, true).show(getFragmentManager(), "");
                }
            }
        });
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        // While stopped, a reload runs without showing a spinner, since nothing is visible.
        if (!isStopped) {
            showLoading(0);
        }
        new ApiService().getAllUserInfo(UserManager.getUserId(), new ResultCallback<UserAllInfo>() {
            @Override
            public void onResult(boolean success, UserAllInfo userAllInfo) {
                // Stored so onClick can pass each section to its edit screen.
                DKActivity.this.userAllInfo = userAllInfo;
                showProgress(userAllInfo);
                // Also while stopped, so a spinner shown before leaving is gone on return.
                hideLoading();
                // Clears any error state left by an earlier failed load.
                titleContainer.setErrorState(false, null);
            }

            @Override
            public void onError(int code, String err) {
                // A visible screen shows the error text through showLoading(2, true, err, null). A
                // stopped one only drops its spinner so none is left when the user returns.
                if (!isStopped) {
                    showLoading(2, true, err, null);
                } else {
                    hideLoading();
                }
                // The retry calls loadUserInfo again, and a later success clears this state at the
                // line above.
                titleContainer.setErrorState(true, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadUserInfo();
                    }
                });
            }
        });
    }

    /**
     * The overall percent arrives as a string and is parsed. "85" gives a bar at 85, the label
     * "85%" and a disabled button, while "100" enables it. Text that fails to parse is logged and
     * counts as 0. The section values are shown as delivered, with "%" appended.
     */
    private void showProgress(UserAllInfo userAllInfo) {
        int allPersent = 0;
        try {
            allPersent = Integer.valueOf(userAllInfo.getAllPercent());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        progressBar.setProgress(allPersent);
        integrityText.setText(String.format(getResources().getString(R.string.label_data_integrity), (allPersent + "%")));
        personalText.setText(userAllInfo.getPersonalPercent() + "%");
        contactText.setText(userAllInfo.getContactPercent() + "%");
        workInfoText.setText(userAllInfo.getWorkingPercent() + "%");
        photoText.setText(userAllInfo.getCardPercent() + "%");
        otherText.setText(userAllInfo.getOtherInfoPercent() + "%");
        tongDunText.setText("");
        // Only an exact 100 enables submission; 99 or a failed parse keeps the button disabled.
        nextButton.setEnabled(allPersent == 100);
    }

    @Override
    public void onClick(View v) {
        if (userAllInfo == null) return;
        switch (v.getId()) {
            case R.id.personalRl: //个人信息
                DKInfoPersonalEditActivity.start(DKActivity.this, userAllInfo != null ? userAllInfo.getUserPersonalInfo() : null);
                break;
            case R.id.workinfoRl://工作信息
                DKInfoWorkEditActivity.start(DKActivity.this, userAllInfo != null ? userAllInfo.getUserWorkingInfo() : null);
                break;
            case R.id.contactRl://重要联系人
                // Existing contacts are passed only when there are exactly four. Any other count
                // opens the contact editor with null, so it starts empty.
                if (userAllInfo != null && userAllInfo.getUserContactInfo().size() == 4) {
                    DKInfoContactEditV3Activity.start(DKActivity.this, userAllInfo.getUserContactInfo());
                } else {
                    DKInfoContactEditV3Activity.start(DKActivity.this, null);
                }
                break;
            case R.id.photoRl://拍照
                DKInfoPhotoEditActivity.start(DKActivity.this, userAllInfo != null ? userAllInfo.getUserCards() : null);
                break;
            case R.id.otherRl: //其他
                DKInfoOtherActivity.start(DKActivity.this, userAllInfo == null ? null : userAllInfo.getOtherInfo(),
                        userAllInfo != null ? userAllInfo.getUserPersonalInfo() : null);
                break;
            // This row is clickable but starts nothing.
            case R.id.tongDunRl://tongdun
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Toast.makeText(DKActivity.this, "requestCode:" + requestCode + " resultCode:" + resultCode, Toast.LENGTH_LONG).show();
        // Activity.RESULT_OK is -1 and RESULT_CANCELED is 0, so neither reloads. Only result codes
        // of 1 or more, from RESULT_FIRST_USER up, trigger a fresh load.
        if (resultCode > 0) {
            loadUserInfo();
        }
    }
}
