/*
 * A dialog for choosing between ATM and upload payment, built from two radio buttons. Clicking
 * either radio unchecks the other, and ATM starts checked. OK reports onUpload when upload is
 * checked and onAtm otherwise. Any dismissal also reports onDismissed.
 */
package com.dalvilia.widget.windows;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.dalvilia.widget.R;

public class PaymentWayDialog extends DialogFragment {

    private RadioButton atmRadio;
    private RadioButton uploadRadio;

    PaymentWayListener listener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.view_payment_way, container, false);

        this.uploadRadio = (RadioButton) rootView.findViewById(R.id.uploadView);
        uploadRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The two radios are kept exclusive by hand, with each click clearing the other.
                atmRadio.setChecked(false);
            }
        });

        this.atmRadio = (RadioButton) rootView.findViewById(R.id.atmView);
        atmRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                uploadRadio.setChecked(false);
            }
        });


        rootView.findViewById(R.id.okBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // OK does not close the dialog; it only reports the choice to the listener.
                if (uploadRadio.isChecked()) {

                    if (listener != null) listener.onUpload();

                } else {

                    if (listener != null) listener.onAtm();
                }
            }
        });

        // setChecked fires no click listener, so this does not clear uploadRadio.
        atmRadio.setChecked(true);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Runs for any dismissal of the dialog, including back press or a touch outside it.
        if (listener != null) listener.onDismissed();
    }

    public interface PaymentWayListener {

        void onUpload();

        void onAtm();

        void onDismissed();
    }
}
