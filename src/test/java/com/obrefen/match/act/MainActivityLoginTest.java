/*
 * Each test signs a user up through the server. Where the popup is the subject, the test then
 * clears the local user so MainActivity starts logged out. loginPopup steps through the notices
 * and taps the mine tab to raise the login form, and submit fills that form and sends it. The test
 * object subscribes to the EventBus itself to count LoginEvents. The token test logs the same user
 * in from a second client, so the app's stored token no longer matches, then opens the record tab
 * to make a request with that token.
 */
package com.obrefen.match.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.api.core.net.bean.UserSignUp;
import com.app.bus.event.LoginEvent;
import com.core.api.service.ApiService;
import com.core.data.manager.UserManager;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;

import java.util.concurrent.Callable;

/**
 * The login popup of MainActivity and the end of a session the server no longer accepts.
 */
public class MainActivityLoginTest extends AppTestCase {

    /**
     * Count of LoginEvents received while this test object is registered on the EventBus.
     */
    private int loginEvents;

    @Subscribe
    public void onLogin(LoginEvent event) {
        loginEvents++;
    }

    @Test
    public void loginPopupLogsTheUserIn() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        UserManager.clear();
        // Registering after signUp and clear means only the popup's login is counted, which makes
        // the expected count exactly 1.
        EventBus.getDefault().register(this);
        MainActivity main = loginPopup();

        submit(phone, "secret1");
        waitFor("login", loggedIn());
        assertEquals(1, loginEvents);
        assertNull("popup closed", popupView());
        // init reloads the user from storage, so the check covers what was saved and not only what
        // is in memory.
        UserManager.init();
        assertEquals("stored", phone, UserManager.getUser().getUserName());
        assertNull(dialog(main, "loading"));
        click(main.findViewById(R.id.rootView), R.id.rl3);
        assertEquals("mine tab", phone, text(main.findViewById(R.id.rootView), R.id.nickTextView));
    }

    @Test
    public void loginSendsNothingWithAnEmptyFieldAndShowsTheServersMessageOnAWrongPassword() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        UserManager.clear();
        MainActivity main = loginPopup();

        // An empty phone and a whitespace-only password must both be refused before anything is
        // sent, so no loading dialog appears.
        submit("", "secret1");
        submit(phone, "  ");
        assertNull("nothing sent", dialog(main, "loading"));

        submit(phone, "wrong");
        // The loading dialog stays up and shows the server's failure text in its status view.
        final View status = dialog(main, "loading").getView();
        waitFor("failure status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return text(status, R.id.statusTxt).equals("wrong phone or password");
            }
        });
        assertFalse(UserManager.isLoggedIn());
        assertNotNull("popup stays", popupView());

        // Three seconds later the status dialog has closed itself, and a retry with the right
        // password logs in.
        advance(3000);
        assertNull("the status closes itself", dialog(main, "loading"));
        submit(phone, "secret1");
        waitFor("login after a wrong password", loggedIn());
    }

    @Test
    public void tokenInvalidClearsTheUserAndRestartsMain() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        MainActivity main = start(MainActivity.class, null);
        // The same user logs in on another device: the server gives out a new token.
        Object[] other = new Object[1];
        // Answer stores the result in other[0], and the wait ends once it has been set.
        new ApiService().login(phone, "secret1", new Answer<UserSignUp>(other));
        waitFor("login elsewhere", done(other));

        click(main.findViewById(R.id.rootView), R.id.rl2);   // the record tab loads the records
        waitFor("user cleared", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !UserManager.isLoggedIn();
            }
        });
        UserManager.init();
        assertNull(UserManager.getUser());
        // The restart is MainActivity with tokenInvalid set and FLAG_ACTIVITY_CLEAR_TOP, so any
        // activities above main on the stack are dropped.
        Intent restart = shadowOf(main).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), restart.getComponent().getClassName());
        assertTrue(restart.getBooleanExtra("tokenInvalid", false));
        assertTrue((restart.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    /** MainActivity of a logged-out user, notices read, with the login popup open. */
    static MainActivity loginPopup() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        waitFor("notices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popupView() != null;
            }
        });
        // Each tap on next shows the following notice; after the last one the popup is gone and
        // the loop ends.
        while (popupView() != null) {
            click(popupView(), R.id.widget_noticeNextBtn);
        }
        // For a logged-out user, tapping the mine tab brings up the login popup.
        click(main.findViewById(R.id.rootView), R.id.rl3);
        assertNotNull(popupView().findViewById(R.id.widget_phoneEdit));
        return main;
    }

    private static void submit(String phone, String password) {
        View popup = popupView();
        ((EditText) popup.findViewById(R.id.widget_phoneEdit)).setText(phone);
        ((EditText) popup.findViewById(R.id.widget_passwordEdit)).setText(password);
        click(popup, R.id.widget_submitBtn);
    }

    /**
     * Shared with SignUpActivityTest, which waits on the same condition.
     */
    static Callable<Boolean> loggedIn() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.isLoggedIn();
            }
        };
    }
}
