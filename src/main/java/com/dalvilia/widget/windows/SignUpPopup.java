package com.dalvilia.widget.windows;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dalvilia.widget.R;

/**
 * Login popup: phone and password fields, a submit button, a register link and a forgot-password
 * link. It hides the soft keyboard when it is dismissed.
 */
public class SignUpPopup extends BasePopupWindow {

    private EditText phoneEdit;
    private EditText passwordEdit;
    private Activity activity;

    public SignUpPopup(Context context, int width, int height) {

        super(context, width, height);
        phoneEdit = (EditText) contentView.findViewById(R.id.widget_phoneEdit);
        passwordEdit = (EditText) contentView.findViewById(R.id.widget_passwordEdit);
    }

    public void setSubmitListener(View.OnClickListener listener) {

        contentView.findViewById(R.id.widget_submitBtn).setOnClickListener(listener);
    }

    public void setRegisterListener(View.OnClickListener listener) {

        contentView.findViewById(R.id.widget_registerTxt).setOnClickListener(listener);
    }

    /**
     * The forgot-password link.
     */
    public void setLoginListener(View.OnClickListener listener) {

        contentView.findViewById(R.id.widget_forgotTxt).setOnClickListener(listener);
    }

    /**
     * The trimmed phone, or null while it is empty.
     */
    public String getPhone() {

        return textOf(phoneEdit);
    }

    /**
     * The trimmed password, or null while it is empty.
     */
    public String getCode() {

        return textOf(passwordEdit);
    }

    public void setActivity(Activity activity) {

        this.activity = activity;
    }

    @Override
    public void dismiss() {

        if (activity != null) {
            InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(contentView.getWindowToken(), 0);
            manager.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        }
        super.dismiss();
    }

    private static String textOf(EditText edit) {

        String text = edit.getText().toString().trim();
        return text.length() == 0 ? null : text;
    }

    @Override
    int getLayoutId() {

        return R.layout.view_window_sign_up;
    }
}
