/*
 * A status dialog that shows loading, success or failure as text and an icon. onCreateView reads
 * "Message" and "Type" from the arguments and calls showStatus, which can be called again later to
 * change the state. Success and failure queue a dismiss after dismissDelayMs, and loading spins
 * the icon. The queued close goes through the overridden dismiss, which clears pending callbacks
 * and notifies the DismissListener.
 */
package com.dalvilia.widget.windows;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.api.core.plugin.util.StringUtils;
import com.dalvilia.widget.R;

public class LoadingDialog extends DialogFragment {

    TextView statusText;
    ImageView statusImage;
    View rootView;

    private Animation rotateAnimation;

    private Activity activity;
    /**
     * Stays -1 until read from the arguments. Like any value other than 1 and 2, showStatus treats
     * it as loading.
     */
    private int type = -1;
    /**
     * Bound to the looper of the thread that creates the fragment, which runs the delayed dismiss
     * runnables.
     */
    private Handler handler = new Handler();
    private String message;
    private DismissListener dismissListener;

    /**
     * Shared by all instances: how long success and failure stay on screen.
     */
    private static int dismissDelayMs = 3000;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.view_window_tips_status, null);
        statusText = (TextView) rootView.findViewById(R.id.statusTxt);
        statusImage = (ImageView) rootView.findViewById(R.id.statusImg);
        // Arguments must be set before the dialog is shown. A missing Message becomes empty, so
        // the status text falls back to the default string for the type.
        this.message = getArguments().getString("Message", "");
        this.type = getArguments().getInt("Type");
        // showStatus reads resources through this activity, so it must be set before the call
        // below. Later showStatus calls therefore need the view to exist already.
        this.activity = getActivity();
        showStatus(this.type, message);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return rootView;
    }

    @Override
    public void onAttach(Context context) {

        super.onAttach(context);
    }


    public void setDismissListener(DismissListener dismissListener) {

        this.dismissListener = dismissListener;
    }

    public void showStatus(int type, String message) {

        this.type = type;
        // Stops any spin left from an earlier loading state before the new state is drawn.
        stopAnimation();
        // A result's queued dismissal must not close the status shown now.
        handler.removeCallbacksAndMessages(null);
        String statusString;
        int imageRes;
        switch (type) {
            default:
                statusString = activity.getResources().getString(R.string.network_loading);
                imageRes = R.drawable.loading;
                break;
            case 1:
                statusString = activity.getResources().getString(R.string.network_success);
                imageRes = R.drawable.success;
                // Success and failure close after 3000 ms.
                dismissDelayed();
                break;
            case 2:
                statusString = activity.getResources().getString(R.string.network_failed);
                imageRes = R.drawable.failed;
                dismissDelayed();
                break;

        }
        // A non-empty message replaces the default status text for the type.
        if (StringUtils.isEmpty(message)) {
            statusText.setText(statusString);
        } else {
            statusText.setText(message);
        }
        statusImage.setImageDrawable(activity.getResources().getDrawable(imageRes));

        // Only type 0 spins the icon. Another value that falls into the default branch, such as
        // -1, shows the loading image without rotation.
        if (type == 0) {
            rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.rotate);
            rotateAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
            statusImage.startAnimation(rotateAnimation);
        } else {
            stopAnimation();
        }
    }


    public void dismissDelayed() {

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                LoadingDialog.this.dismiss();
            }
        }, dismissDelayMs);
    }

    @Override
    public void show(FragmentManager manager, String tag) {

        super.show(manager, tag);
        // setCancelable comes after super.show here but before it in the transaction overload.
        // Both leave the dialog closable neither by back press nor by a touch outside it.
        setCancelable(false);
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {

        setCancelable(false);
        return super.show(transaction, tag);
    }

    @Override
    public void dismiss() {

        // Allowing state loss lets a delayed dismiss close the dialog after the host's state is
        // saved. A late one can still throw once the fragment is gone; exceptions are caught and
        // logged so the handler callback does not crash.
        try {
            super.dismissAllowingStateLoss();
            // Clearing callbacks stops a still-queued delayed dismiss from running a second time.
            handler.removeCallbacksAndMessages(null);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void stopAnimation() {

        if (rotateAnimation != null) {
            statusImage.clearAnimation();
            // Nulling the field makes repeat calls harmless; showStatus calls this twice for
            // non-loading types.
            rotateAnimation.cancel();
            this.rotateAnimation = null;
        }
    }

    public interface DismissListener {

        void onDismiss();
    }
}
