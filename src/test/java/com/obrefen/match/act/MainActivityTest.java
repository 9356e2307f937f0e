/*
 * Tests MainActivity's three tabs, the notice popup shown at start, the update dialog and the exit
 * dialog. startMain is the usual entry point: it starts the activity, waits for the notice popup
 * and dismisses it so the popup does not get in the way of later clicks. It is public because
 * MyApplicationTest uses it too. updateConfig changes the stored InitConfig before the start,
 * which sets up an optional or forced update. update and exitDialog run pending fragment
 * transactions before looking up a dialog by its tag.
 */
package com.obrefen.match.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.PopupWindow;

import com.api.core.net.bean.InitConfig;
import com.core.data.manager.ConfigManager;
import com.dalvilia.widget.windows.CommonDialog;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;

import org.junit.Test;

import java.util.concurrent.Callable;

public class MainActivityTest extends AppTestCase {

    @Test
    public void tabsOpenHomeRecordAndMine() throws Exception {
        // A signed-up user is needed here, because a logged-out user is refused the record tab, as
        // the next test shows.
        signUp(newPhone(), "secret1");
        MainActivity main = startMain(null);
        View root = main.findViewById(R.id.rootView);
        click(root, R.id.rl2);
        assertEquals(1, tab(main));
        assertTrue(main.findViewById(R.id.recordTxt).isSelected());
        click(root, R.id.rl3);
        assertEquals(2, tab(main));
        assertTrue(main.findViewById(R.id.mineTxt).isSelected());
        assertFalse(main.findViewById(R.id.recordTxt).isSelected());
        click(root, R.id.rl1);
        assertEquals(0, tab(main));
        assertTrue(main.findViewById(R.id.homeTxt).isSelected());
    }

    @Test
    public void loggedOutGetsLoginPopupAndNoRecordTab() throws Exception {
        // Index 2 asks for the mine tab, but a logged-out user stays on tab 0 and is refused the
        // record tab as well; the login popup dims the window to half alpha.
        MainActivity main = startMain(new Intent(app(), MainActivity.class).putExtra("Index", 2));
        assertEquals(0, tab(main));
        click(main.findViewById(R.id.rootView), R.id.rl2);
        assertEquals(0, tab(main));
        assertNotNull(popupView().findViewById(R.id.widget_phoneEdit));
        assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void noticesShowOneAfterAnotherAndLastNextCloses() throws Exception {
        MainActivity main = start(MainActivity.class, null);
        waitFor("notices", popupShown());
        // The notice popup neither takes focus nor closes on outside touches, so the test moves
        // through it only with its next button.
        PopupWindow window = shadowOf(app()).getLatestPopupWindow();
        assertFalse(window.isFocusable());
        assertFalse(window.isOutsideTouchable());
        View popup = popupView();
        // The expected title and 1-based index of each notice, in order.
        String[][] notices = {{"Welcome", "1"}, {"Repay on time", "2"}, {"Beware of fraud", "3"}};
        for (String[] notice : notices) {
            assertEquals(notice[0], text(popup, R.id.widget_noticeTitleTxt));
            assertEquals(notice[1], text(popup, R.id.widget_noticeIndexTxt));
            assertEquals(0.5f, main.getWindow().getAttributes().alpha, 0);
            click(popup, R.id.widget_noticeNextBtn);
        }
        assertNull(popupView());
        // Alpha goes back to 1 once the last notice has closed.
        assertEquals(1f, main.getWindow().getAttributes().alpha, 0);
    }

    @Test
    public void updateDialogAfterTwoSecondsOpensDownloadUrl() throws Exception {
        // An optional update (must is 0) that keeps the config's own download url.
        String url = updateConfig(0, null);
        MainActivity main = startMain(null);
        // No update dialog exists at start; it appears only after 2000 ms of advanced time.
        assertNull(update(main));
        advance(2000);
        CommonDialog dialog = update(main);
        assertTrue(dialog.isCancelable());
        assertEquals(View.VISIBLE, dialog.getView().findViewById(R.id.rejectBtn).getVisibility());
        // Agree opens the url with ACTION_VIEW, and because the update is optional, main keeps
        // running.
        click(dialog.getView(), R.id.agreeBtn);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(url, download.getDataString());
        assertFalse(main.isFinishing());
    }

    @Test
    public void forcedUpdateCannotBeDismissedAndNoConfigShowsNone() throws Exception {
        // With no update in the config, nothing shows even after the delay.
        MainActivity plain = startMain(null);
        advance(2000);
        assertNull(update(plain));

        // A forced update with an empty download url: the dialog cannot be cancelled and has no
        // reject button, and agree starts nothing but finishes main.
        updateConfig(1, "");
        MainActivity main = startMain(null);
        advance(2000);
        CommonDialog dialog = update(main);
        assertFalse(dialog.isCancelable());
        assertEquals(View.GONE, dialog.getView().findViewById(R.id.rejectBtn).getVisibility());
        click(dialog.getView(), R.id.agreeBtn);
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(main.isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        MainActivity main = startMain(null);
        // On the first press reject keeps main open; on the second press agree finishes it.
        main.onBackPressed();
        click(exitDialog(main).getView(), R.id.rejectBtn);
        assertFalse(main.isFinishing());
        main.onBackPressed();
        click(exitDialog(main).getView(), R.id.agreeBtn);
        assertTrue(main.isFinishing());
    }

    /**
     * Starts MainActivity and closes the notices it shows first.
     */
    public static MainActivity startMain(Intent intent) throws Exception {
        MainActivity main = start(MainActivity.class, intent);
        waitFor("notices", popupShown());
        // The latest popup window is the notice popup the test just waited for.
        shadowOf(app()).getLatestPopupWindow().dismiss();
        return main;
    }

    private static Callable<Boolean> popupShown() {
        return new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return popupView() != null;
            }
        };
    }

    private static int tab(MainActivity main) {
        return ((ViewPager) main.findViewById(R.id.container)).getCurrentItem();
    }

    /**
     * The server's config with an update on offer; returns its download url.
     */
    private static String updateConfig(int must, String url) throws Exception {
        // The test starts from the loaded config, so only the update fields differ from it.
        loadConfig();
        InitConfig config = ConfigManager.getConfig();
        config.setIsUpdate(1);
        config.setIsMust(must);
        // A null url keeps the configured one, which is then returned for the caller to compare.
        if (url != null) {
            config.setDownloadUrl(url);
        }
        ConfigManager.setConfig(config);
        return config.getDownloadUrl();
    }

    private static CommonDialog update(Activity activity) {
        // Pending transactions run first, so a dialog that was only committed can already be found
        // by its tag.
        activity.getFragmentManager().executePendingTransactions();
        return (CommonDialog) activity.getFragmentManager().findFragmentByTag("update");
    }

    private static CommonDialog exitDialog(Activity activity) {
        activity.getFragmentManager().executePendingTransactions();
        // The exit dialog is tagged with the empty string.
        return (CommonDialog) activity.getFragmentManager().findFragmentByTag("");
    }
}
