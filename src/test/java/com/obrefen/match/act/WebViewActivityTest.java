/*
 * Robolectric tests of WebViewActivity and HelpUsActivity. The first signs up a user, opens a help
 * page from the test server with Type 1, and checks the title, the loaded url and the userId,
 * token and pkgName headers sent with the load. It then calls the WebViewClient callbacks by hand:
 * a sub-resource error must leave the error view hidden, a page error must show it, and tapping it
 * after a successful load must reload the url and hide it again. Both tests end by tapping back
 * and expecting the activity to finish.
 */
package com.obrefen.match.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.api.core.net.bean.UserSignUp;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Proxy;
import java.util.Map;

public class WebViewActivityTest extends AppTestCase {

    @Test
    public void pageLoadsWithTheHeadersAndTheErrorViewRetries() throws Exception {
        UserSignUp user = signUp(newPhone(), "secret1");
        String url = server.baseUrl() + "page/help";
        WebViewActivity page = start(WebViewActivity.class, new Intent().putExtra("Type", 1).putExtra("Url", url));
        assertEquals(page.getString(R.string.menu_help), title(page));

        WebView webView = (WebView) page.findViewById(R.id.webView);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(url, shadow.getLastLoadedUrl());
        Map<String, String> headers = shadow.getLastAdditionalHttpHeaders();
        assertEquals(String.valueOf(user.getUserId()), headers.get("userId"));
        assertEquals(user.getToken(), headers.get("token"));
        assertEquals("com.obrefen.match", headers.get("pkgName"));

        WebViewClient client = shadow.getWebViewClient();
        // The proxy answers every method with false, so isForMainFrame() reports a sub-resource
        // and the error must be ignored.
        WebResourceRequest icon = (WebResourceRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{WebResourceRequest.class}, (proxy, method, args) -> false);  // not the main frame
        client.onReceivedError(webView, icon, null);
        client.onPageFinished(webView, url);
        // Queued work runs before the visibility check, so the check sees what the callbacks
        // caused.
        advance(0);
        View error = page.findViewById(R.id.errLl);
        assertEquals(View.GONE, error.getVisibility());
        // The older four-argument callback carries no request and must count as a failure of the
        // page itself.
        client.onReceivedError(webView, WebViewClient.ERROR_HOST_LOOKUP, "no network", url);
        client.onPageFinished(webView, url);
        advance(0);
        assertEquals(View.VISIBLE, error.getVisibility());
        shadow.performSuccessfulPageLoadClientCallbacks();   // the network is back
        error.performClick();
        advance(0);
        // A reload passes a new header map, so a map other than the first load's shows that the
        // page was loaded again.
        assertNotSame("loaded again", headers, shadow.getLastAdditionalHttpHeaders());
        assertEquals(url, shadow.getLastLoadedUrl());
        assertEquals(View.GONE, error.getVisibility());

        page.findViewById(R.id.widget_backImg).performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void helpPageHasItsTitleAndBackCloses() throws Exception {
        HelpUsActivity help = start(HelpUsActivity.class, null);
        assertEquals(help.getString(R.string.menu_help), title(help));
        help.findViewById(R.id.widget_backImg).performClick();
        assertTrue(help.isFinishing());
    }

    /**
     * The search starts at the decor view so the title bar is found wherever it sits in the
     * window.
     */
    private static String title(Activity activity) {
        return text(activity.getWindow().getDecorView(), R.id.widget_titleTxt);
    }
}
