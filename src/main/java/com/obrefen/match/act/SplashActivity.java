/*
 * Launch screen that starts background loading of server data, shows a one-time permission notice,
 * and then routes the user onward. After 3 seconds a posted runnable reveals two buttons and opens
 * SlogenActivity. The borrow button opens MainActivity with 1; the payback button shows a modal
 * popup whose confirm opens MainActivity with 2. Both buttons cancel pending work on the shared
 * Handler, and onDestroy clears it too. loadStartupData fires image-URL, select-item, config and
 * debit requests whose results are stored in ConfigManager for later screens.
 */
package com.obrefen.match.act;

import android.Manifest;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.api.core.net.ResultCallback;
import com.api.core.net.bean.DebitResult;
import com.api.core.net.bean.SelectItem;
import com.api.core.plugin.LocationHelper;
import com.api.core.plugin.image.ImageLoader;
import com.api.core.plugin.util.DisplayUtils;
import com.api.core.plugin.util.JsonHelper;
import com.api.core.plugin.util.ScreenUtils;
import com.api.core.plugin.facebook.FacebookHelper;
import com.app.bus.event.AppConfigEvent;
import com.core.data.manager.ConfigManager;
import com.core.api.service.ApiService;
import com.core.base.BaseActivity;
import com.obrefen.match.MyApplication;
import com.obrefen.match.R;
import com.dalvilia.widget.windows.CommonDialog;
import com.dalvilia.widget.windows.ExitPopupWindow;
import com.tbruyelle.rxpermissions2.Permission;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.util.ArrayList;

import io.reactivex.functions.Consumer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SplashActivity extends BaseActivity {

    private boolean initialized = false;
    private Button paybackButton;
    private Button borrowButton;
    private TextView descText;
    /**
     * Main-thread Handler shared by the delayed reveal and the click handlers, which cancel it
     * with removeCallbacksAndMessages(null).
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);

        new RxPermissions(this);

        // The runnable uses borrowButton and paybackButton, which are assigned further down. It
        // runs 3000 ms later, after onCreate has set them.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                borrowButton.setVisibility(View.VISIBLE);
                paybackButton.setVisibility(View.VISIBLE);
                SlogenActivity.start(SplashActivity.this);
            }
        }, 3000);

        borrowButton = (Button) findViewById(R.id.borrowBtn);
        borrowButton.setVisibility(View.GONE);
        borrowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Drops the pending reveal so SlogenActivity is not opened after the user has
                // already moved on.
                handler.removeCallbacksAndMessages(null);
                MainActivity.start(SplashActivity.this, 1);
                finish();
            }
        });
        paybackButton = (Button) findViewById(R.id.paybackBtn);
        paybackButton.setVisibility(View.GONE);
        paybackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                handler.removeCallbacksAndMessages(null);
                showExitPopup();
            }
        });
        descText = findViewById(R.id.desc);
        descText.setText("Dapatkan pinjaman lebih besar\n" +
                "dengan melakukan pembayaran tepat waktu");
        FacebookHelper.fetchDeferredLink(this);
        EventBus.getDefault().register(this);
        showPermissionDialog();
        ApiService.BASE_URL = "https://gateway.example/prod/";
        ApiService.BASE_URL = "https://api.example/";
        loadStartupData();
    }

    private void loadStartupData(){
        // The requests run independently of one another. None waits for another, and failures are
        // only logged or ignored.
        loadUrls();
        loadSelectItems();
        ConfigManager.loadConfig();
        ConfigManager.requestDebit(new ResultCallback<DebitResult>() {
            @Override
            public void onResult(boolean success, DebitResult debitResult) {
                // The success flag is not checked; only a non-null result is saved, so a null one
                // leaves the previous stored value in place.
                if (debitResult != null)
                    ConfigManager.saveDebit(debitResult);
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAppConfigEvent(AppConfigEvent event) {
    }

    private void loadUrls() {
        new ApiService().getStringArray(new ResultCallback<String[]>() {
            @Override
            public void onResult(boolean success, String[] imageUrls) {
                // Saved whatever the success flag says. Each URL is then prefetched so
                // SlogenActivity's images are ready when it opens.
                ConfigManager.saveImageUrls(imageUrls);
                if (imageUrls != null) {
                    for (String url : imageUrls) {
                        ImageLoader.prefetch(url);
                    }
                }
            }

            @Override
            public void onError(int code, String msg) {

            }
        });
    }

    private void loadSelectItems() {
        new ApiService().getSelectItems(new ResultCallback<ArrayList<SelectItem>>() {

            @Override
            public void onResult(boolean success, ArrayList<SelectItem> selectItems) {
                // Stored regardless of success; the JSON dump serves only the debug log.
                ConfigManager.saveSelectItems(selectItems);
                Log.d("Selection", " save selection ===> " + JsonHelper.toJson(selectItems));
            }

            @Override
            public void onError(int code, String msg) {
                Log.d("Selection", "code:" + code + " msg:" + msg);
            }
        });
    }

    private void showExitPopup() {
        // Nothing is shown once the activity is finishing.
        if (isFinishing())
            return;
        // The popup is the screen width minus 40 dp, e.g. 1080 px at density 3 gives 1080 - 120 =
        // 960 px.
        int width = ScreenUtils.getScreenWidth(this) - DisplayUtils.dp2px(this, 40.0f);
        final ExitPopupWindow popup = new ExitPopupWindow(this, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popup.setOutsideTouchable(false);
        // Outside touches and cancelling are turned off; here the confirm listener is what
        // dismisses the popup.
        popup.setCancelable(false);
        popup.setFocusable(false);
        popup.showAtLocation((View) findViewById(R.id.rootView), Gravity.CENTER, 0, 0);
        popup.setOnConfirmListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                MainActivity.start(SplashActivity.this, 2);
                popup.dismiss();
                finish();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Restores full opacity, undoing the 0.5 dimming applied when the popup opens.
                setWindowAlpha(1.0f);
            }
        });
        setWindowAlpha(0.5f);
    }

    private void showPermissionDialog() {

        // The flag persists across launches in the "SP" preferences file; once it is true, the
        // notice is skipped and permissions are requested directly.
        SharedPreferences preferences = getSharedPreferences("SP", MODE_PRIVATE);
        boolean isShow = preferences.getBoolean("isShow", false);
        if (isShow) {
            askPermissions();
            return;
        }
        CommonDialog commonDialog = CommonDialog.newInstance("Izin Aplikasi Dibutuhkan", getResources().getString(R.string.tips_permission),
                new CommonDialog.AgreeRejectListener() {
                    @Override
                    public void onAgree() {
                        // commit writes synchronously, so the flag is stored before the permission
                        // request starts.
                        getSharedPreferences("SP", MODE_PRIVATE).edit().putBoolean("isShow", true).commit();
                        askPermissions();
                    }

                    @Override
                    public void onReject() {

                    }
                }, false, false);
        commonDialog.show(getFragmentManager(), "");

    }

    /**
     * Asks for what the notice names but no screen asks for itself; location starts once granted.
     */
    private void askPermissions() {
        // requestEach emits one result per permission, so the consumer filters by name. The SMS
        // result also arrives here but triggers nothing.
        new RxPermissions(this).requestEach(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.RECEIVE_SMS)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(Permission permission) {
                        if (permission.granted && Manifest.permission.ACCESS_FINE_LOCATION.equals(permission.name)) {
                            LocationHelper locationHelper = new LocationHelper();
                            locationHelper.setCallback(MyApplication.getInstance());
                            locationHelper.connect(SplashActivity.this, null);
                        }
                    }
                });
    }
}
