/*
 * Hosts the app's three-tab shell, with home, record and mine pages in a non-swiping pager, and
 * gates tab taps behind a sign-in popup for logged-out users. onCreate builds the fragments,
 * selects tab 0 and registers for login, logout, expiry and submit events. For a logged-in user it
 * also looks for an outstanding debit record to show a repayment reminder, and two seconds later
 * checks config for an update prompt. On attach it fetches notices and pages through them in a
 * popup. Each popup dims the window to 0.5 alpha, restores 1 on dismiss and clears its field so
 * the next show builds a new one.
 */
package com.obrefen.match.act;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.bus.event.LoginEvent;
import com.app.bus.event.LoginExpiredEvent;
import com.app.bus.event.LoginRequiredEvent;
import com.app.bus.event.LogoutEvent;
import com.app.bus.event.SubmitRebitEvent;
import com.api.core.net.ResultCallback;
import com.api.core.net.bean.NoticeInfo;
import com.api.core.net.bean.UserDebitRecord;
import com.api.core.net.bean.UserSignUp;
import com.api.core.plugin.EventTracker;
import com.api.core.plugin.facebook.FacebookHelper;
import com.api.core.plugin.util.DeviceUtils;
import com.api.core.plugin.util.DisplayUtils;
import com.api.core.plugin.util.ScreenUtils;
import com.api.core.plugin.util.StringUtils;
import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.core.api.service.ApiService;
import com.core.base.BaseActivity;
import com.core.base.BaseFragment;
import com.obrefen.match.R;
import com.obrefen.match.fragment.HomeFragment;
import com.obrefen.match.fragment.MineFragment;
import com.obrefen.match.fragment.RecordFragment;
import com.dalvilia.widget.NoScrollViewPager;
import com.dalvilia.widget.windows.CommonDialog;
import com.dalvilia.widget.windows.NoticePopup;
import com.dalvilia.widget.windows.PaybackReminderDialog;
import com.dalvilia.widget.windows.SignUpPopup;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MainActivity extends BaseActivity {
    /**
     * Page order follows the fragments list: 0 home, 1 record, 2 mine. selectTab keeps the icon
     * and text highlights in step with the page.
     */
    NoScrollViewPager viewPager;
    // 三个TextView
    TextView homeText;
    TextView recordText;
    TextView mineText;
    // 三个Icon
    ImageView homeIcon;
    ImageView recordIcon;
    ImageView mineIcon;

    ArrayList<BaseFragment> fragments;
    BaseFragment homeFragment;
    BaseFragment recordFragment;
    BaseFragment mineFragment;
    FragmentsAdapter pagerAdapter;

    /**
     * The Index extra is read only in onCreate, where just the value 2 has an effect; onNewIntent
     * ignores it.
     */
    public static void start(Context context, int index) {
        Intent intent = new Intent();
        intent.setClass(context, MainActivity.class);
        intent.putExtra("Index", index);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Must run before the isLoggedIn and getUserId checks further down.
        UserManager.init();

        homeIcon = (ImageView) findViewById(R.id.img1);
        recordIcon = (ImageView) findViewById(R.id.img2);
        mineIcon = (ImageView) findViewById(R.id.img3);

        homeText = (TextView) findViewById(R.id.homeTxt);
        recordText = (TextView) findViewById(R.id.recordTxt);
        mineText = (TextView) findViewById(R.id.mineTxt);

        viewPager = (NoScrollViewPager) findViewById(R.id.container);
        // With only three pages, a limit of 2 keeps every fragment alive whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);

        // Order matters: the fragment list must exist before the adapter takes it, and the adapter
        // before initViewPager sets it.
        initFragments();
        pagerAdapter = new FragmentsAdapter(getSupportFragmentManager(), fragments);
        initViewPager();

        selectTab(0);

        findViewById(R.id.rl1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // requireLogin returns true after showing the sign-in popup, so logged-out taps
                // never switch tabs.
                if (requireLogin()) return;
                selectTab(0);
            }
        });

        findViewById(R.id.rl2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requireLogin()) return;
                selectTab(1);
            }
        });

        findViewById(R.id.rl3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (requireLogin()) return;
                selectTab(2);
            }
        });

        EventBus.getDefault().register(this);
        if (UserManager.isLoggedIn()) {
            // This may itself switch to the record tab once a debit record arrives.
            loadDebitRecord();
            onLoggedIn();
            // An "Index" extra equal to 2 opens the record tab (index 1), and only for a logged-in
            // user.
            if (getIntent().getIntExtra("Index", 0) == 2) {
                selectTab(1);
            }
        }

        // Runs two seconds later on the main thread. Nothing happens without a config or unless
        // isUpdate is 1. isMust equal to 1 makes the prompt forced, and an empty download URL
        // picks the variant without a URL.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (ConfigManager.getConfig() != null) {
                    if (ConfigManager.getConfig().getIsUpdate() == 1) {
                        if (StringUtils.isEmpty(ConfigManager.getConfig().getDownloadUrl())) {
                            showUpdateDialog(ConfigManager.getConfig().getIsMust() == 1);
                        } else {
                            showUpdateDialogWithUrl(ConfigManager.getConfig().getIsMust() == 1, ConfigManager.getConfig().getDownloadUrl());
                        }
                    }
                }
            }
        }, 2000);

        // 统计用户Id设置
        if (UserManager.getUserId() != 0) {
            EventTracker.setUserId(String.valueOf(UserManager.getUserId()));
        }
    }

    @Override
    public void onAttachedToWindow() {
        // Notices are fetched on each attach, whether or not the user is logged in.
        loadNotices();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.d("PoMainActivity", "onNewIntent");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginEvent(LoginEvent loginEvent) {
        // Re-reads the saved user so the tracker receives the newly logged-in id; the sign-in
        // popup is closed if still open.
        UserManager.init();
        if (signUpPopup != null && signUpPopup.isShowing()) {
            signUpPopup.dismiss();
        }
        // 统计用户Id设置
        EventTracker.setUserId(String.valueOf(UserManager.getUserId()));
        onLoggedIn();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLogoutEvent(LogoutEvent logoutEvent) {
        // Shows the sign-in popup when UserManager no longer reports a login, then returns to the
        // home tab.
        requireLogin();
        selectTab(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onLoginRequiredEvent(LoginRequiredEvent event) {
        requireLogin();
        selectTab(0);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTokenInvalidEvent(LoginExpiredEvent loginExpiredEvent) {
        // The stored user is cleared first, so the relaunched screen starts logged out.
        UserManager.clear();
        restartForInvalidToken();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onSubmitRebitEvent(SubmitRebitEvent submitRebitEvent) {
        // After a loan submission the record tab is shown.
        selectTab(1);
    }

    /**
     * Non-null only while a sign-in popup exists. Its dismiss listener resets it, so each
     * requireLogin after a dismissal builds a fresh popup.
     */
    private SignUpPopup signUpPopup;

    /**
     * 要求登录
     */
    private boolean requireLogin() {
        if (UserManager.isLoggedIn()) {
            return false;
        }
        if (signUpPopup == null) {
            int screenWidth = ScreenUtils.getScreenWidth(this);
            // The popup is 40dp narrower than the screen; at 3x density a 1080px screen gives 1080
            // - 120 = 960px.
            int width = screenWidth - DisplayUtils.dp2px(this, 40);
            signUpPopup = new SignUpPopup(this, width, ViewGroup.LayoutParams
                    .WRAP_CONTENT);
            signUpPopup.setLoginListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignUpActivity.start(MainActivity.this, 1);
                }
            });
            signUpPopup.setSubmitListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Submit is ignored until the popup returns both a phone and a code.
                    if (signUpPopup.getPhone() == null) return;
                    if (signUpPopup.getCode() == null) return;
                    login(signUpPopup.getPhone(), signUpPopup.getCode());
                }
            });
            signUpPopup.setRegisterListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SignUpActivity.start(MainActivity.this, 0);
                }
            });
            signUpPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    signUpPopup = null;
                    setWindowAlpha(1);
                }
            });
        }
        // Resizes the window for the soft keyboard so the input fields stay reachable.
        signUpPopup.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        signUpPopup.showAtLocation((View) findViewById(R.id.rootView), Gravity.CENTER, 0, 0);
        signUpPopup.setActivity(this);
        setWindowAlpha(0.5f);
        return true;
    }

    private void login(String phone, String code) {
        loginWithCredentials(phone, code);
    }

    private void initFragments() {
        fragments = new ArrayList<>();
        homeFragment = new HomeFragment();
        fragments.add(homeFragment);
        recordFragment = new RecordFragment();
        fragments.add(recordFragment);
        mineFragment = new MineFragment();
        fragments.add(mineFragment);
    }

    private void initViewPager() {
        viewPager.setAdapter(pagerAdapter);
        Log.d("PoMainActivity",
                "deviceNo:" + DeviceUtils.getDeviceNo(this) + "\nversionCode:" + DeviceUtils.getVersionCode
                        (this));
    }

    private void onLoggedIn() {
    }

    private void setHomeSelected(boolean isSelected) {
        homeIcon.setSelected(isSelected);
        homeText.setSelected(isSelected);
    }

    private void setRecordSelected(boolean isSelected) {
        recordIcon.setSelected(isSelected);
        recordText.setSelected(isSelected);
    }

    private void setMineSelected(boolean isSelected) {
        mineIcon.setSelected(isSelected);
        mineText.setSelected(isSelected);
    }

    /**
     * Moves the pager and highlights exactly one of the three tabs; an index outside 0 to 2
     * changes no highlight.
     */
    private void selectTab(int index) {
        viewPager.setCurrentItem(index);
        switch (index) {
            case 0:
                setHomeSelected(true);
                setRecordSelected(false);
                setMineSelected(false);
                break;
            case 1:
                setHomeSelected(false);
                setRecordSelected(true);
                setMineSelected(false);
                break;
            case 2:
                setHomeSelected(false);
                setRecordSelected(false);
                setMineSelected(true);
                break;
        }
    }

    /**
     * Serves the activity's fragment list by position; a null list reports no pages.
     */
    private class FragmentsAdapter extends FragmentPagerAdapter {
        private List<BaseFragment> fragments = new ArrayList<>();

        public FragmentsAdapter(FragmentManager fm, List<BaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments != null ? fragments.size() : 0;
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // The popup is dismissed here only if it is still showing.
        if (signUpPopup != null) {
            if (signUpPopup.isShowing()) {
                signUpPopup.dismiss();
                signUpPopup = null;
            }
        }
        dismissReminder();
    }

    /**
     * On success the user is saved before LoginEvent is posted, so onLoginEvent's UserManager.init
     * reads the new user. Dismissing the popup triggers its listener, which restores the window
     * alpha. On failure the error text is shown, and the error code is logged as an analytics
     * value.
     */
    public void loginWithCredentials(String phone, String code) {
        FacebookHelper.logEvent(this, "Event_Login");
        ApiService apiService = new ApiService();
        showLoading(0);
        apiService.login(phone, code, new ResultCallback<UserSignUp>() {
            @Override
            public void onResult(boolean success, UserSignUp userSignUp) {
                hideLoading();
                UserManager.saveUser(userSignUp);
                if (signUpPopup != null) {
                    signUpPopup.dismiss();
                }
                EventBus.getDefault().post(new LoginEvent());
            }

            @Override
            public void onError(int code, String err) {
                showLoading(2, true, err, null);
                FacebookHelper.logEventWithValue(MainActivity.this, "Event_Login_Failed", code);
            }
        });
    }

    /**
     * 获取还款提醒
     */
    private void loadDebitRecord() {
        if (UserManager.getUser() != null) {
            // Only a stored user triggers the request, and errors are ignored.
            new ApiService().getDebitRecord(UserManager.getUserId(), new ResultCallback<UserDebitRecord>() {
                @Override
                public void onResult(boolean success, final UserDebitRecord userDebitRecord) {
                    // A debitId above 0 marks a record to remind about: the record tab is selected
                    // and the reminder is posted to the UI thread. An id of 0 or less shows
                    // nothing.
                    if (userDebitRecord.getDebitId() > 0) {
                        selectTab(1);
                        MainActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                showReminder(userDebitRecord);
                            }
                        });
                    }
                }

                @Override
                public void onError(int code, String err) {
                }
            });
        }
    }

    private PaybackReminderDialog reminderDialog;

    private void showReminder(final UserDebitRecord record) {
        // The callback can arrive after the activity begins finishing, when showing a fragment
        // dialog would fail. Any exception while showing is printed and no reminder appears.
        if (isFinishing()) return;
        try {
            reminderDialog = new PaybackReminderDialog();
            Bundle bundle = new Bundle();
            bundle.putSerializable("UserDebitRecord", record);
            reminderDialog.setArguments(bundle);
            reminderDialog.show(getSupportFragmentManager(), "reminder");
            reminderDialog.setListener(new PaybackReminderDialog.RepaymentActionListener() {
                @Override
                public void onExtend() {
                    dismissReminder();
                    // Extend passes payment type 3 and repay passes type 4, after closing the
                    // reminder.
                    openPayment(3, record);
                }

                @Override
                public void onRepayment() {
                    dismissReminder();
                    openPayment(4, record);
                }

                @Override
                public void onClose() {
                    dismissReminder();
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void openPayment(int type, UserDebitRecord record) {

        // Opens only when paymethod is 1. The address is the configured ATM page plus the query,
        // for example userId 12, debitId 34 and type 4 give "?userId=12&debitId=34&type=4". Any
        // other paymethod does nothing.
        if (ConfigManager.getConfig().getPaymethod() == 1) {
            ATMActivity.start(MainActivity.this, type, ConfigManager.getConfig().getAtmh5url() + "?userId=" + UserManager.getUserId()
                    + "&debitId=" + record.getDebitId() + "&type=" + type);
        }
    }

    /**
     * Relaunches MainActivity with a tokenInvalid extra; the CLEAR_TOP flag closes activities
     * stacked above an existing instance.
     */
    private void restartForInvalidToken() {
        Intent intent = new Intent();
        intent.setClass(getApplicationContext(), MainActivity.class);
        intent.putExtra("tokenInvalid", true);
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
    }

    /**
     * Dismisses only a dialog still attached to its fragment manager, then drops the reference.
     * Errors are printed and swallowed.
     */
    private void dismissReminder() {
        try {
            if (reminderDialog != null && reminderDialog.isAdded()) {
                reminderDialog.dismiss();
                reminderDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***********************************展示公告******************************************/

    private void loadNotices() {
        new ApiService().getNotices(new ResultCallback<List<NoticeInfo>>() {
            @Override
            public void onResult(boolean success, List<NoticeInfo> noticeInfoList) {
                // A null or empty list shows nothing; otherwise paging starts at the first notice.
                if (noticeInfoList != null && noticeInfoList.size() > 0) {
                    showNotice(noticeInfoList, 0);
                }
            }

            @Override
            public void onError(int code, String err) {
            }
        });
    }

    private NoticePopup noticeDialog;

    /**
     * The popup is built once per run of notices, 40dp narrower than the screen and two-thirds of
     * its height. The division comes first, so a height of 1000 gives 333 * 2 = 666. It is not
     * cancelable and ignores outside taps. Later calls reuse it, replacing the content and the
     * next listener. With three notices, next goes 0 to 1 to 2, and then dismisses, which restores
     * alpha and clears the field.
     */
    private void showNotice(final List<NoticeInfo> noticeInfoList, final int index) {
        if (isFinishing()) return;
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int width = screenWidth - DisplayUtils.dp2px(this, 40);
        int height = ScreenUtils.getScreenHeight(this) / 3 * 2;
        if (noticeDialog == null) {
            noticeDialog = new NoticePopup(this, width, height);
            noticeDialog.setCancelable(false);
            noticeDialog.setCloseOnOutside(false);
            noticeDialog.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    setWindowAlpha(1);
                    noticeDialog = null;
                }
            });
            noticeDialog.showAtLocation((View) findViewById(R.id.rootView), Gravity.CENTER, 0, 0);
            setWindowAlpha(0.5f);
        }
        noticeDialog.setContent(noticeInfoList.get(index).getTitle(), noticeInfoList.get(index)
                .getContent(), index);
        noticeDialog.setNextListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if ((index + 1) < noticeInfoList.size()) {
                    showNotice(noticeInfoList, (index + 1));
                } else {
                    if (noticeDialog != null && noticeDialog.isShowing()) {
                        noticeDialog.dismiss();
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back asks for confirmation: agreeing finishes the activity, and rejecting leaves it
        // open.
        CommonDialog.newInstance("Tips", getResources().getString(R.string.exit_app) + " "
                        + getResources().getString(R.string.app_name_case) + "?",
                getResources().getString(R.string.cancle),
                getResources().getString(R.string.exit), new CommonDialog.AgreeRejectListener() {
                    @Override
                    public void onAgree() {
                        MainActivity.this.finish();
                    }

                    @Override
                    public void onReject() {

                    }
                }, false, true).show(getFragmentManager(), "");
    }
}
