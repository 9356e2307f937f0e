/*
 * Base for Robolectric tests that run the app's own classes against a local ApiStubServer. Before
 * each test it starts the server if this scope has none and points the api.base.url property at
 * it. It also resets the EventBus default instance and the cached config. Static helpers then wait
 * on the main looper for server answers, which arrive on other threads. Other helpers sign up a
 * new user through ApiService and bring up the activities, popups and dialog fragments the app
 * opened.
 */
package com.obrefen.match;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.api.core.net.ResultCallback;
import com.api.core.net.bean.UserSignUp;
import com.core.api.service.ApiService;
import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import stubs.server.ApiStubServer;

/**
 * Runs a test against the API stand-in on a free loopback port, with the app's own classes.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {

    /**
     * Port 0 lets the system choose a free port. The null check in startServer reuses one server
     * for every test that sees this static field.
     */
    protected static ApiStubServer server;
    /**
     * Appended to generated phone numbers so that two calls landing on the same nanosecond
     * remainder still give different numbers.
     */
    private static final AtomicInteger phones = new AtomicInteger(1000);

    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = ApiStubServer.start(0);
        }
        // Each Robolectric sandbox has its own server; point the app at this one.
        System.setProperty("api.base.url", server.baseUrl());
        // Static state outlives a test: a fresh bus and no config from an earlier test.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the field null, EventBus.getDefault() builds a new bus, dropping subscribers left
        // registered by earlier tests.
        bus.set(null, null);
        ConfigManager.setConfig(null);
        ConfigManager.saveImageUrls(null);
    }

    /**
     * Idles the main looper until the condition holds; the server answers on other threads.
     */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        // Polls for up to 15 seconds. Between checks it idles the main looper, so callbacks posted
        // back to it run, then sleeps 20 ms. On timeout it fails with the given description.
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }

    /**
     * Lets time pass on the main looper, e.g. for postDelayed work.
     */
    public static void advance(long millis) {
        // Moves the looper clock forward and runs each task due within that span; 0 runs only what
        // is already due.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
    }

    public static String newPhone() {
        // A nanoTime remainder of 42317 and a counter of 1001 give "0812423171001". The length
        // varies because the remainder has no leading zeros.
        return "0812" + System.nanoTime() % 100000 + phones.incrementAndGet();
    }

    /**
     * Signs up a new user through the app's client and stores it as the logged-in user.
     */
    public static UserSignUp signUp(String phone, String password) throws Exception {
        // A one-slot array lets the Answer callback hand its result back to this method, which
        // polls it.
        final Object[] result = new Object[1];
        // The code must be requested first, because server.lastCode then reads the code the server
        // issued for this phone.
        new ApiService().sendVerifyCode(phone, new Answer<Object>(result));
        waitFor("verification code", done(result));
        // Cleared so the second wait does not return at once on the first answer.
        result[0] = null;
        new ApiService().register(phone, password, server.lastCode(phone), new Answer<UserSignUp>(result));
        waitFor("sign up", done(result));
        // An error answer is a "code:message" String, so this cast throws ClassCastException when
        // sign-up fails.
        UserManager.saveUser((UserSignUp) result[0]);
        return (UserSignUp) result[0];
    }

    public static void loadConfig() throws Exception {
        ConfigManager.loadConfig();
        // Done once ConfigManager holds a config again; startServer set it to null before the
        // test.
        waitFor("app config", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConfigManager.getConfig() != null;
            }
        });
    }

    public static Callable<Boolean> done(final Object[] result) {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Any answer counts. Answer stores "" for a reply without data, so an empty
                // success still ends the wait, and so does an error string.
                return result[0] != null;
            }
        };
    }

    /**
     * Keeps the data, or the error as "code:message", in result[0].
     */
    public static class Answer<T> implements ResultCallback<T> {
        private final Object[] result;

        public Answer(Object[] result) {
            this.result = result;
        }

        @Override
        public void onError(int code, String msg) {
            // A code of 500 with message "bad" stores "500:bad".
            result[0] = code + ":" + msg;
        }

        @Override
        public void onResult(boolean success, T netData) {
            // success is not checked: every onResult stores its data, or "" when the data is null.
            result[0] = netData == null ? "" : netData;
        }
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // Idling after setup runs the work the activity posted while starting.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * The activity the app started last, brought up as the system would.
     */
    public static Activity startNext(Activity from) {
        // Takes the next intent from the activity's started-activity queue and fails the test if
        // there is none. The class named in the intent's component must be an Activity subclass.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            fail("no activity started from " + from.getClass().getSimpleName());
        }
        try {
            return start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    public static View popupView() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        // Only the latest popup is looked at; a dismissed popup gives null.
        return popup == null || !popup.isShowing() ? null : popup.getContentView();
    }

    public static DialogFragment dialog(FragmentActivity activity, String tag) {
        // Runs pending commits first, so a fragment just shown with show() can be found by its
        // tag.
        activity.getSupportFragmentManager().executePendingTransactions();
        return (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static void click(View root, int id) {
        root.findViewById(id).performClick();
        // Idling after the click runs anything the click handler posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    protected static android.app.Application app() {
        return RuntimeEnvironment.getApplication();
    }
}
