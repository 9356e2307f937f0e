/*
 * Tests the mine tab of MainActivity for a new signed-up user. The first test checks several
 * things in order: the tab shows the phone as the nickname, each page row starts WebViewActivity
 * with its own type and the config URL, and sign-out clears the user, shows the login popup and
 * returns the pager to the first tab. The second test only needs setUserVisibleHint not to throw
 * on a fragment with no view.
 */
package com.obrefen.match.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.api.core.net.bean.InitConfig;
import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;
import com.obrefen.match.act.MainActivity;
import com.obrefen.match.act.WebViewActivity;

import org.junit.Test;

import java.util.concurrent.Callable;

public class MineFragmentTest extends AppTestCase {

    @Test
    public void mineTabShowsTheUserOpensThePagesAndSignsOut() throws Exception {
        String phone = newPhone();
        signUp(phone, "secret1");
        loadConfig();
        MainActivity main = start(MainActivity.class, null);
        // Only the first notice popup is awaited and then dismissed directly, not read through as
        // LoanTestCase.openHome does.
        waitFor("notices", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popupView() != null;
            }
        });
        shadowOf(app()).getLatestPopupWindow().dismiss();
        View root = main.findViewById(R.id.rootView);
        click(root, R.id.rl3);
        // The rl3 row selects pager item 2, the mine tab.
        assertEquals(2, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertEquals(phone, text(root, R.id.nickTextView));

        // The expected URLs come from the config that loadConfig fetched above.
        InitConfig config = ConfigManager.getConfig();
        assertPage(main, R.id.contactContainer, 0, config.getContactusUrl());
        assertPage(main, R.id.aboutContainer, 2, config.getAboutUrl());
        assertPage(main, R.id.helpContainer, 1, config.getHelpUrl());
        assertPage(main, R.id.privacyContainer, 4, config.getPrivacyPolicy());

        click(root, R.id.signoutButton);
        assertFalse(UserManager.isLoggedIn());
        // init re-reads the stored user, so the null shows that sign-out removed it from the store
        // and not only from memory.
        UserManager.init();
        assertNull("cleared from the store", UserManager.getUser());
        assertNotNull("login popup", popupView().findViewById(R.id.widget_phoneEdit));
        assertEquals(0, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
    }

    @Test
    public void pagerMayMarkItVisibleBeforeItsViewExists() {
        // The fragment is attached to nothing, so the test passes as long as no exception is
        // thrown.
        new MineFragment().setUserVisibleHint(true);
    }

    private static void assertPage(MainActivity main, int row, int type, String url) {
        click(main.findViewById(R.id.rootView), row);
        // Each click's intent is taken off the queue here, so the next assertPage sees only the
        // one its own click started.
        Intent page = shadowOf(main).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), page.getComponent().getClassName());
        // The default of -1 makes a missing extra fail rather than match type 0.
        assertEquals(type, page.getIntExtra("Type", -1));
        assertEquals(url, page.getStringExtra("Url"));
    }
}
