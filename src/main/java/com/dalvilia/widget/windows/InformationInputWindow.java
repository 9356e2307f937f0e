/*
 * A popup with one text field and an OK button for editing a single value. setInputValue loads the
 * value, a request id and the input type. OK reports the trimmed text, that id and whether the
 * text differs from what was loaded, then closes the window. showKeyboard focuses the field and
 * opens the soft keyboard shortly afterwards.
 */
package com.dalvilia.widget.windows;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.dalvilia.widget.R;

public class InformationInputWindow extends PopupWindow {

    private Context context;
    private LayoutInflater inflater;
    private View contentView;
    private EditText valueEdit;
    private Button okButton;

    private int requestId;
    /**
     * The loaded value, compared with the field when OK is pressed; setInputValue replaces it.
     */
    private String originalValue = "";

    private InputListener listener;

    public InformationInputWindow(Context context, int width, int height) {

        super(context);
        this.context = context;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.contentView = inflater.inflate(R.layout.view_window_information_input, null);
        this.valueEdit = (EditText) contentView.findViewById(R.id.valueTxt);
        this.okButton = (Button) contentView.findViewById(R.id.okButton);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (listener != null) {
                    // The change test uses the untrimmed text. If "abc" was loaded and the field
                    // reads "abc ", the result is "abc" and hasChanged is true.
                    boolean hasChanged = !originalValue.equals(valueEdit.getText().toString());
                    listener.onConfirm(requestId, valueEdit.getText().toString().trim(), hasChanged);
                    // Dismissal sits inside the listener check, so with no listener set the OK
                    // button leaves the window open.
                    dismiss();
                }
            }
        });

        valueEdit.findFocus();

        setContentView(contentView);
        setWidth(width);
        setHeight(height);

        setFocusable(true);
        setAnimationStyle(R.style.loginWindow);
        setBackgroundDrawable(new BitmapDrawable());
        setOutsideTouchable(true);
    }

    public void setInputValue(int requestId, String value, boolean isNumber) {

        this.requestId = requestId;
        this.originalValue = value;
        valueEdit.setText(value);
        // Switches the keyboard between digits only and plain text.
        valueEdit.setInputType(isNumber ? InputType.TYPE_CLASS_NUMBER : InputType.TYPE_CLASS_TEXT);
    }

    public void showKeyboard(final Context context) {

        valueEdit.setFocusable(true);
        valueEdit.setFocusableInTouchMode(true);
        valueEdit.requestFocus();
        // The 100 ms delay lets the focus request settle first. toggleSoftInput flips the keyboard
        // state, so calling this while the keyboard is already open hides it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                InputMethodManager inputManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
                inputManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }, 100);
    }

    public void setListener(InputListener listener) {

        this.listener = listener;
    }


    public interface InputListener {
        void onConfirm(int id, String result, boolean hasChanged);
    }
}
