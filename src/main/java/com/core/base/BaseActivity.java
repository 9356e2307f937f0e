/*
 * Shared base for the app's screens on the support FragmentActivity. It keeps at most one
 * LoadingDialog in a field: showLoading either restyles the one on screen or replaces it, and
 * hideLoading dismisses and forgets it. The other helpers stand alone: a toast, hiding the
 * keyboard, dimming the window behind popups, forwarding events to the Facebook, AppsFlyer and
 * EventTracker plug-ins, and an update prompt built on CommonDialog.
 */
package com.core.base;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.api.core.plugin.AppsFlyerTracker;
import com.api.core.plugin.EventTracker;
import com.api.core.plugin.facebook.FacebookHelper;
import com.api.core.plugin.util.StringUtils;
import com.dalvilia.widget.windows.CommonDialog;
import com.dalvilia.widget.windows.LoadingDialog;
import com.obrefen.match.R;

import java.util.Map;

/**
 * Base of every screen: the status dialog, window dimming, the keyboard, the tracking plug-ins and
 * the update dialog.
 */
public class BaseActivity extends FragmentActivity {

    /**
     * Null before the first show and after hideLoading; a dialog the user closed stays referenced
     * until the next show or hide.
     */
    private LoadingDialog loadingDialog;

    public void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    public void closeKeyboard() {
        // Only a focused view supplies the window token the input method needs, so with no focus
        // nothing is hidden.
        View focus = getCurrentFocus();
        if (focus != null) {
            InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Facebook app event.
     */
    public void logEvent(String name, Map<String, Object> values) {
        FacebookHelper.logEvent(this, name);
    }

    /**
     * AppsFlyer event.
     */
    public void trackEvent(String name, Map<String, Object> values) {
        AppsFlyerTracker.trackEvent(getApplicationContext(), name, values);
    }

    public void reportEvent(String name, Map<String, Object> values) {
        EventTracker.trackEvent(name, values);
    }

    public void showLoading(int type) {
        // Loading (type 0) cannot be cancelled by the user while success and failure can; the
        // message is empty and there is no listener.
        showLoading(type, type != 0, "", null);
    }

    /**
     * Type 0 loading, 1 success, 2 failure; 1 and 2 close by themselves. A dialog already on
     * screen switches to the new status.
     */
    public void showLoading(int type, boolean cancelable, String message, LoadingDialog.DismissListener listener) {
        // Committing a DialogFragment after the state is saved throws, so a finishing screen or
        // one with saved state shows nothing.
        if (isFinishing() || getSupportFragmentManager().isStateSaved()) {
            return;
        }
        // A dialog still on screen turns into the new status in place; only its listener, cancel
        // flag and status change.
        if (loadingDialog != null && loadingDialog.getDialog() != null && loadingDialog.getDialog().isShowing()) {
            loadingDialog.setDismissListener(listener);
            loadingDialog.setCancelable(cancelable);
            loadingDialog.showStatus(type, message);
            return;
        }
        // Drops an earlier dialog that is no longer showing before a new one takes the field.
        hideLoading();
        loadingDialog = new LoadingDialog();
        Bundle arguments = new Bundle();
        arguments.putInt("Type", type);
        arguments.putString("Message", message);
        loadingDialog.setArguments(arguments);
        loadingDialog.setDismissListener(listener);
        loadingDialog.show(getSupportFragmentManager(), "loading");
        // DialogFragment keeps this flag and applies it to its Dialog when that is created, so
        // setting it after show still takes effect.
        loadingDialog.setCancelable(cancelable);
    }

    public void hideLoading() {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Dims the window behind a popup; 1 restores it.
     */
    public void setWindowAlpha(float alpha) {
        // Alpha runs from 0, fully transparent, to 1, opaque, for the whole window, for example
        // 0.5f while a popup is up.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    public void showUpdateDialog(boolean must) {
        showUpdateDialogWithUrl(must, null);
    }

    /**
     * A forced update has no reject button, cannot be cancelled and closes the screen after
     * agree; agree opens the download url when there is one.
     */
    public void showUpdateDialogWithUrl(final boolean must, final String url) {
        // Shown through the platform fragment manager, unlike LoadingDialog, which goes through
        // the support one.
        CommonDialog.newInstance(getString(R.string.update_title), getString(R.string.update_content),
                must ? null : getString(R.string.cancle), getString(R.string.update_now), new CommonDialog.AgreeRejectListener() {
                    @Override
                    public void onAgree() {
                        // A null or empty url opens no browser, yet a forced update still closes
                        // the screen.
                        if (!StringUtils.isEmpty(url)) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                        }
                        if (must) {
                            finish();
                        }
                    }

                    @Override
                    public void onReject() {
                    }
                }, !must, false).show(getFragmentManager(), "update");
    }
}
