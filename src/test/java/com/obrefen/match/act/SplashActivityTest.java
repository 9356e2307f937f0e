/*
 * Robolectric tests of SplashActivity. The first checks that the borrow button stays hidden until
 * the config, slogan urls, cached debit and gender list have loaded and 3000 has been advanced,
 * and that the splash then opens SlogenActivity. The second checks that the first launch shows a
 * permission notice whose agree stores isShow in the "SP" preferences and asks for location, while
 * a later launch skips the notice. The third checks that the payback button's popup either stays
 * on cancel or, on ok, opens MainActivity on its record tab. The notice helper finds the notice
 * through the framework fragment manager.
 */
package com.obrefen.match.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.api.core.net.bean.SelectItem;
import com.core.data.manager.ConfigManager;
import com.dalvilia.widget.windows.CommonDialog;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.concurrent.Callable;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void launcherLoadsStartupDataThenOpensSloganPages() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        // The borrow button starts hidden and only shows once the startup data is in.
        assertEquals(View.GONE, splash.findViewById(R.id.borrowBtn).getVisibility());
        waitFor("startup data", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConfigManager.getConfig() != null && ConfigManager.getImageUrls() != null
                        && ConfigManager.getCachedDebit() != null && !SelectItem.getSelectList("gender").isEmpty();
            }
        });
        advance(3000);
        assertEquals(View.VISIBLE, splash.findViewById(R.id.borrowBtn).getVisibility());
        assertTrue(startNext(splash) instanceof SlogenActivity);
    }

    @Test
    public void permissionNoticeOnFirstRunOnlyThenPermissionsAsked() throws Exception {
        SplashActivity first = start(SplashActivity.class, null);
        CommonDialog notice = notice(first);
        assertTrue(notice.getDialog().isShowing());
        assertFalse(notice.isCancelable());
        // While the notice is up, nothing has been requested yet; the request must wait for agree.
        assertNull(shadowOf(first).getLastRequestedPermission());
        click(notice.getView(), R.id.agreeBtn);
        assertTrue(first.getSharedPreferences("SP", 0).getBoolean("isShow", false));
        assertTrue(Arrays.asList(shadowOf(first).getLastRequestedPermission().requestedPermissions)
                .contains(Manifest.permission.ACCESS_FINE_LOCATION));

        // A second launch in the same test sees the stored isShow flag, so no notice is shown and
        // permissions are requested straight away.
        SplashActivity later = start(SplashActivity.class, null);
        assertNull(notice(later));
        assertTrue(shadowOf(later).getLastRequestedPermission() != null);
    }

    @Test
    public void paybackAsksThenOpensRecordTab() throws Exception {
        signUp(newPhone(), "secret1");
        SplashActivity splash = start(SplashActivity.class, null);
        advance(3000);
        // Taking the slogan screen off the started-activity queue here means the next started
        // activity read later is the one payback opens.
        shadowOf(splash).getNextStartedActivity(); // the slogan pages
        View root = splash.findViewById(R.id.rootView);
        click(root, R.id.paybackBtn);
        // Cancel must close the popup and leave the splash running.
        click(popupView(), R.id.widget_exitCancelBtn);
        assertNull(popupView());
        assertFalse(splash.isFinishing());

        click(root, R.id.paybackBtn);
        click(popupView(), R.id.widget_exitOkBtn);
        assertTrue(splash.isFinishing());
        MainActivity main = (MainActivity) startNext(splash);
        // Index 2 in the intent is expected to land on pager page 1, the record tab, as the next
        // two asserts check.
        assertEquals(2, main.getIntent().getIntExtra("Index", 0));
        assertEquals(1, ((ViewPager) main.findViewById(R.id.container)).getCurrentItem());
        assertTrue(main.findViewById(R.id.recordTxt).isSelected());
    }

    static CommonDialog notice(SplashActivity splash) {
        // Pending transactions are flushed first so that a dialog just shown can be found; a null
        // result means no notice.
        splash.getFragmentManager().executePendingTransactions();
        return (CommonDialog) splash.getFragmentManager().findFragmentByTag("");
    }
}
