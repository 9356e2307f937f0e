/*
 * A full-screen confirmation dialog with a title, content text, and agree and reject buttons. The
 * static factories pack the title, content, labels and flags into the argument bundle, and
 * onCreateView reads them back to fill the views. Each button dismisses the dialog and then calls
 * the matching listener method. The listener is held in a field, not in the bundle.
 */
package com.dalvilia.widget.windows;

import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.api.core.plugin.util.StringUtils;
import com.dalvilia.widget.R;

public class CommonDialog extends DialogFragment {

    private TextView titleView, contentView;
    private Button agreeButton, rejectButton;
    AgreeRejectListener listener;
    private boolean isHtml;

    // 让Dialog全屏
    @Override
    public void onStart() {

        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            DisplayMetrics dm = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
            // The window takes the activity's default display size in pixels, so on a 1080x1920
            // display it becomes 1080 by 1920.
            dialog.getWindow().setLayout(dm.widthPixels, dm.heightPixels);
        }
    }

    /**
     * Passes empty labels rather than null, so the reject button stays visible.
     */
    public static CommonDialog newInstance(String title, String content, AgreeRejectListener listener,
                                           boolean cancelable, boolean isHtml) {

        return newInstance(title, content, "", "", listener, cancelable, isHtml);
    }
    public static CommonDialog newInstance(String title, String content, String rejectLabel, String okLabel, AgreeRejectListener listener,
                                           boolean cancelable, boolean isHtml) {

        CommonDialog dialog = new CommonDialog();
        // Cancelable is applied straight to the fragment instead of being stored in the arguments.
        dialog.setCancelable(cancelable);
        dialog.setListener(listener);
        Bundle bundle = new Bundle();
        bundle.putString("title", title);
        bundle.putString("content", content);
        // A null reject label hides the reject button; an empty one keeps its default text.
        bundle.putBoolean("showReject", rejectLabel != null);
        bundle.putBoolean("isHtml", isHtml);
        bundle.putString("label1", rejectLabel);
        bundle.putString("label2", okLabel);
        dialog.setArguments(bundle);
        return dialog;
    }

    /**
     * Shortest factory: the content is treated as HTML, both buttons keep their default labels,
     * and the reject button stays visible.
     */
    public static CommonDialog newInstance(String title, String content, AgreeRejectListener listener,
                                           boolean cancelable) {

        return newInstance(title, content, listener, cancelable, true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The title feature must be removed before the content is attached, so this comes first.
        // The transparent background leaves only the inflated layout visible.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        View view = inflater.inflate(R.layout.view_window_common, container, false);
        this.titleView = (TextView) view.findViewById(R.id.titleTxt);
        this.contentView = (TextView) view.findViewById(R.id.contentTxt);
        Bundle arguments = getArguments();
        titleView.setText(arguments.getString("title"));
        this.isHtml = arguments.getBoolean("isHtml");
        // HTML content is parsed into styled text by Html.fromHtml. Otherwise the string is shown
        // as it is.
        if (isHtml) {
            contentView.setText(Html.fromHtml(arguments.getString("content")));
        } else {
            contentView.setText(arguments.getString("content"));
        }

        this.agreeButton = (Button) view.findViewById(R.id.agreeBtn);
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Dismissal comes before the callback and allows state loss, so a click that
                // arrives after the host has saved its state still closes the dialog.
                CommonDialog.this.dismissAllowingStateLoss();
                if (CommonDialog.this.listener != null) {
                    listener.onAgree();
                }
            }
        });

        String rejectLabel = arguments.getString("label1");
        String okLabel = arguments.getString("label2");
        boolean showReject = arguments.getBoolean("showReject");
        this.rejectButton = (Button) view.findViewById(R.id.rejectBtn);
        // With the reject button hidden, the agree button reads "OK" unless okLabel below replaces
        // it.
        if (!showReject) {
            rejectButton.setVisibility(View.GONE);
            agreeButton.setText("OK");
        } else {
            rejectButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    CommonDialog.this.dismissAllowingStateLoss();
                    if (CommonDialog.this.listener != null) {
                        listener.onReject();
                    }
                }
            });
        }
        // Custom labels override the layout text and, for the agree button, the "OK" set above.
        // When showReject is false, a reject label only changes a hidden button.
        if (!StringUtils.isEmpty(rejectLabel)) {
            rejectButton.setText(rejectLabel);
        }
        if (!StringUtils.isEmpty(okLabel)) {
            agreeButton.setText(okLabel);
        }
        return view;
    }

    public void setListener(AgreeRejectListener listener) {

        this.listener = listener;
    }

    public interface AgreeRejectListener {

        void onAgree();

        void onReject();
    }
}
