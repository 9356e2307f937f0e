/*
 * Robolectric tests of SlogenActivity. The first test reaches it the normal way: it starts
 * SplashActivity, waits until the config has image urls, advances 3000 and takes the activity the
 * splash started. It then checks that the pager holds one Fresco page per url, that only the last
 * url's page takes taps, and that a tap finishes the screen and starts MiddleActivity. The second
 * test starts SlogenActivity directly, without waiting for urls, and expects it to finish at once.
 */
package com.obrefen.match.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.core.data.manager.ConfigManager;
import com.facebook.drawee.view.SimpleDraweeView;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;

import org.junit.Test;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.Callable;

public class SlogenActivityTest extends AppTestCase {

    @Test
    public void onePagePerUrlAndTheLastOpensMiddle() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
        waitFor("slogan urls", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ConfigManager.getImageUrls() != null;
            }
        });
        advance(3000);
        SlogenActivity slogen = (SlogenActivity) startNext(splash);
        String[] urls = ConfigManager.getImageUrls();
        ViewPager pager = (ViewPager) slogen.findViewById(R.id.guide_ViewPager);
        // Three pages are expected from the test config; after the loop, every url must also have
        // appeared on some page.
        assertEquals(3, pager.getAdapter().getCount());

        // Pages come and go as the pager moves; each Fresco view names its url in its request.
        Set<String> shown = new HashSet<>();
        SimpleDraweeView tappable = null;
        for (int i = 0; i < urls.length; i++) {
            pager.setCurrentItem(i, false);
            // Idling the main looper lets the pager lay out the pages around the new position
            // before its children are read.
            shadowOf(Looper.getMainLooper()).idle();
            for (int c = 0; c < pager.getChildCount(); c++) {
                SimpleDraweeView page = (SimpleDraweeView) pager.getChildAt(c);
                for (String url : urls) {
                    // Matching "uri=" plus the url plus a comma, rather than the bare url, keeps a
                    // url that is a prefix of another from being counted twice.
                    if (String.valueOf(page.getController()).contains("uri=" + url + ",")) {
                        shown.add(url);
                    }
                }
                // Only the last url's page may carry a click listener, and tappable keeps the page
                // that had one.
                if (page.hasOnClickListeners()) {
                    assertTrue(String.valueOf(page.getController()).contains(urls[urls.length - 1]));
                    tappable = page;
                }
            }
        }
        assertEquals(urls.length, shown.size());
        // If no page had a listener, tappable is still null and the test stops here.
        tappable.performClick();
        assertTrue(slogen.isFinishing());
        assertTrue(startNext(slogen) instanceof MiddleActivity);
    }

    @Test
    public void closesWithoutUrls() {
        assertTrue(start(SlogenActivity.class, null).isFinishing());
    }
}
