/*
 * Second step of phone registration or password recovery. It reads the phone number and a mode
 * from the launching Intent, shows a verification-code hint, and sends the entered SMS code and
 * new password to the register endpoint. A 60-second countdown starts on create and restarts after
 * each successful resend, keeping the resend link disabled in between. The activity is registered
 * on EventBus from onCreate to onDestroy, so an SmsEvent can fill in the code field. On successful
 * registration it stores the user, posts a LoginEvent that SignUpActivity finishes on, and closes
 * itself.
 */
package com.obrefen.match.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.app.bus.event.LoginEvent;
import com.app.bus.event.SmsEvent;
import com.api.core.net.ResultCallback;
import com.api.core.net.bean.UserSignUp;
import com.api.core.plugin.util.StringUtils;
import com.core.data.manager.UserManager;
import com.core.api.service.ApiService;
import com.core.base.BaseActivity;
import com.obrefen.match.R;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PasswordActivity extends BaseActivity {

    private EditText codeInput, passwordInput;
    private TextView tipText, resendText;
    private Button signUpButton;
    /**
     * Mode from extraType. A value of 0 selects the set-password title and the registration
     * analytics events. Any other value, including the -1 default, gets the retrieve-password
     * title.
     */
    int type;
    private String phone;

    /**
     * Counts down 60 seconds in 1-second ticks. Each tick disables the resend link and shows the
     * whole seconds left, e.g. 59500 ms remaining gives "59S". onFinish re-enables the link with
     * the resend label. onDestroy sets the field to null, so callers check it for null first.
     */
    private CountDownTimer resendTimer = new CountDownTimer(60 * 1000, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
            resendText.setEnabled(false);
            resendText.setText(millisUntilFinished / 1000 + "S");
        }

        @Override
        public void onFinish() {
            resendText.setEnabled(true);
            resendText.setText(R.string.button_resend);
        }
    };

    /**
     * The extra keys written here must match the ones onCreate reads back.
     */
    public static void start(Context context, String phone, int type) {
        Intent intent = new Intent();
        intent.putExtra("extraPhone", phone);
        intent.putExtra("extraType", type);
        intent.setClass(context, PasswordActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password);
        // Paired with unregister in onDestroy; without this registration onSmsEvent never receives
        // codes.
        EventBus.getDefault().register(this);

        phone = getIntent().getStringExtra("extraPhone");
        TextView titleText = findViewById(R.id.titleTxt);
        type = getIntent().getIntExtra("extraType", -1);
        if (type == 0)
            titleText.setText(getResources().getString(R.string.title_set_password));
        else
            titleText.setText(getResources().getString(R.string.title_retrieve_password));

        tipText = findViewById(R.id.tipTxt);
        tipText.setText(String.format(getResources().getString(R.string.label_password_verify_code), phone));
        resendText = findViewById(R.id.resendTxt);
        codeInput = findViewById(R.id.codeTxt);
        passwordInput = findViewById(R.id.passwordTxt);
        resendText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Resends to the phone taken from the Intent, since this screen has no field to
                // edit it.
                sendVerifyCode(phone);
            }
        });

        signUpButton = findViewById(R.id.signUpBtn);
        signUpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both fields must be non-empty; if either is empty the tap does nothing and shows
                // no message.
                if (StringUtils.isEmpty(codeInput.getText().toString()))
                    return;
                if (StringUtils.isEmpty(passwordInput.getText().toString()))
                    return;
                signUp(phone, passwordInput.getText().toString(), codeInput.getText().toString());
            }
        });
        findViewById(R.id.backImg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        // Starts at once because SignUpActivity opens this screen only after a code send
        // succeeded.
        resendTimer.start();
    }

    /**
     * Delivered on the main thread, so the field can be set directly; the received code replaces
     * whatever was typed.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSmsEvent(SmsEvent event) {
        codeInput.setText(event.getCode());
    }

    private void sendVerifyCode(String phone) {
        new ApiService().sendVerifyCode(phone, new ResultCallback() {
            @Override
            public void onResult(boolean success, Object data) {
                // Only a successful send restarts the countdown. The null check covers a callback
                // that arrives after onDestroy cleared the timer.
                if (success && resendTimer != null)
                    resendTimer.start();
            }

            @Override
            public void onError(int code, String msg) {
                showToast(msg);
            }
        });
    }

    private void signUp(final String phone, String password, String code) {
        showLoading(0);
        new ApiService().register(phone, password, code, new ResultCallback<UserSignUp>() {
            @Override
            public void onResult(boolean success, UserSignUp user) {
                // A success flag with a null user is handled like a failure: the loading state
                // changes, no message is shown, and the screen stays open.
                if (!success || user == null) {
                    showLoading(2);
                    return;
                }
                Log.d("PoPasswordActivity", "Sign Up success,userId:" + user.getUserId()
                        + " userName:" + user.getUserName());
                // The user is stored before LoginEvent is posted, so any subscriber that reads
                // UserManager sees the new user.
                UserManager.saveUser(user);
                EventBus.getDefault().post(new LoginEvent());
                // Only mode 0 records the success event, with the user id and phone as parameters.
                if (type == 0) {
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("UserId", user.getUserId());
                    paramMap.put("Phone", phone);
                    logEvent("RegisterSuccess", paramMap);
                    trackEvent("RegisterSuccess", paramMap);
                }
                finish();
            }

            @Override
            public void onError(int code, String msg) {
                // The server message is passed to showLoading, and the screen stays open for
                // another attempt.
                showLoading(2, true, msg, null);

                if (type == 0) {
                    Map<String, Object> paramMap = new HashMap<>();
                    paramMap.put("Phone", phone);
                    paramMap.put("error", msg);
                    paramMap.put("code", code);
                    logEvent("RegisterFailed", paramMap);
                    trackEvent("RegisterFailed", paramMap);
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering and cancelling stop callbacks into a destroyed activity. Setting the timer
        // to null is what the resend callback's check relies on.
        EventBus.getDefault().unregister(this);
        if (resendTimer != null) {
            resendTimer.cancel();
            resendTimer = null;
        }
    }
}
