/*
 * First step of the phone flow. It reads a mode from the Intent, takes a phone number, and on
 * submit asks the server to send a verification code. Once that send succeeds, it opens
 * PasswordActivity with the cleaned phone and the same mode. The submit button is enabled only
 * while the privacy box is checked, and the underlined privacy label opens the policy URL from
 * ConfigManager in WebViewActivity. The activity stays on EventBus until destroyed and finishes
 * when a LoginEvent arrives, which PasswordActivity posts after a successful registration.
 */
package com.obrefen.match.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bus.event.LoginEvent;
import com.api.core.net.ResultCallback;
import com.api.core.plugin.util.StringUtils;
import com.core.data.manager.ConfigManager;
import com.core.api.service.ApiService;
import com.core.base.BaseActivity;
import com.obrefen.match.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SignUpActivity extends BaseActivity {

    private EditText phoneInput;
    private TextView privacyText;
    private Button signUpButton;
    private CheckBox privacyCheckBox;
    /**
     * Mode from extraType, passed unchanged to PasswordActivity. A value of 0 picks the sign-up
     * title; anything else picks the retrieve-password title.
     */
    int type;

    public static void start(Context context, int type) {

        Intent intent = new Intent();
        intent.putExtra("extraType", type);
        intent.setClass(context, SignUpActivity.class);
        context.startActivity(intent);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sign_up);

        phoneInput = findViewById(R.id.phoneTxt);

        TextView titleText = findViewById(R.id.titleTxt);
        type = getIntent().getIntExtra("extraType", -1);

        if (type == 0)
            titleText.setText(getResources().getString(R.string.title_sign_up));
        else
            titleText.setText(getResources().getString(R.string.title_retrieve_password));

        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        privacyCheckBox = findViewById(R.id.privacyCb);
        privacyText = findViewById(R.id.privacyTxt);
        privacyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // This fires only on later toggles, by which time signUpButton has been assigned
                // further down in onCreate.
                signUpButton.setEnabled(checked);
            }
        });
        privacyText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        privacyText.getPaint().setAntiAlias(true);//抗锯齿
        privacyText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // If no config is loaded yet, the tap is ignored.
                if (ConfigManager.getConfig() == null)
                    return;
                // Type 4 makes WebViewActivity show the privacy title.
                WebViewActivity.start(SignUpActivity.this, 4, ConfigManager.getConfig().getPrivacyPolicy());
            }
        });

        signUpButton = findViewById(R.id.signUpBtn);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                submitPhone();
            }
        });
        // Sets the initial state by hand, because the checked-change listener reacts only to
        // changes.
        signUpButton.setEnabled(privacyCheckBox.isChecked());
        // Needed so onLoginEvent can close this screen once PasswordActivity completes
        // registration.
        EventBus.getDefault().register(this);
        init();
    }

    private void init() {

    }

    private void submitPhone() {

        String phone = phoneInput.getText().toString();
        if (StringUtils.isEmpty(phone))
            return;

        // Removes inner spaces, then trims other leading or trailing whitespace, e.g. " 0812 3456
        // " becomes "08123456".
        phone = phone.replace(" ", "");
        phone = phone.trim();
        requestVerifyCode(phone);
        showLoading(0);
        // The cleaned phone, not the raw input, is what gets stored and sent.
        StringUtils.savePhone(phone);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent event) {
        // Closes this step once registration has succeeded in PasswordActivity.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void requestVerifyCode(final String phone) {
        new ApiService().sendVerifyCode(phone, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                // A false result opens nothing; in both cases the loading state is hidden.
                if (success)
                    PasswordActivity.start(SignUpActivity.this, phone, type);
                hideLoading();
            }

            @Override
            public void onError(int code, String msg) {
                Log.d("PoSignUpActivity", "getVerifyCode Error:" + code + " msg:" + msg);
                // The error is logged and the server message shown through showLoading; no screen
                // is opened.
                showLoading(2, true, msg, null);
            }
        });
    }

}
