/*
 * Checks that the extend and repay buttons on a record row open ATMActivity with the title for
 * each type and a WebView that loads the configured payment URL with userId, debitId and type,
 * sending the user's token as a header.
 */
package com.obrefen.match.act;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;

import com.core.data.manager.ConfigManager;
import com.core.data.manager.UserManager;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;
import com.obrefen.match.fragment.RecordFragmentTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

public class ATMActivityTest extends AppTestCase {

    @Test
    public void paymentPageLoadsTheUrlOfUserDebitAndTypeWithTitleByType() throws Exception {
        loadConfig();
        int id = RecordFragmentTest.loans(1)[0];
        MainActivity main = start(MainActivity.class, null);
        View row = RecordFragmentTest.row(RecordFragmentTest.recordTab(main, 1), 0);
        // type 3 extend, 4 repay
        int[][] buttons = {{R.id.extendsLl, 3, R.string.title_atm_extend}, {R.id.repaymentBtn, 4, R.string.title_atm_repay}};
        for (int[] button : buttons) {
            click(row, button[0]);
            ATMActivity atm = (ATMActivity) startNext(main);
            assertEquals(atm.getString(button[2]), text(atm.getWindow().getDecorView(), R.id.widget_titleTxt));
            ShadowWebView web = shadowOf((WebView) atm.findViewById(R.id.webView));
            // For example, user 5 and loan 9 with the extend button expect
            // <atmh5url>?userId=5&debitId=9&type=3.
            assertEquals(ConfigManager.getConfig().getAtmh5url() + "?userId=" + UserManager.getUserId() + "&debitId=" + id
                    + "&type=" + button[1], web.getLastLoadedUrl());
            assertEquals(UserManager.getUser().getToken(), web.getLastAdditionalHttpHeaders().get("token"));
        }
    }
}
