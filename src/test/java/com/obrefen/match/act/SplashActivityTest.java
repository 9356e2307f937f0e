package com.obrefen.match.act;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.api.core.net.bean.SelectItem;
import com.core.data.manager.ConfigManager;
import com.obrefen.match.AppTestCase;
import com.obrefen.match.R;

import org.junit.Test;

import java.util.concurrent.Callable;

public class SplashActivityTest extends AppTestCase {

    @Test
    public void launcherLoadsStartupDataThenOpensSloganPages() throws Exception {
        SplashActivity splash = start(SplashActivity.class, null);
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
}
