/*
 * Drives SplashActivity, then the two activities it starts, under Robolectric against
 * ApiStubServer, printing their texts and the startup data ConfigManager holds. The API address
 * reaches the app through the api.base.url system property, set before SplashActivity is built.
 * The waits run the main looper every 50 ms for at most 15 s. next() builds whichever activity the
 * given one started most recently.
 */
package stubs.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.core.data.manager.ConfigManager;
import com.obrefen.match.R;
import com.obrefen.match.act.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

import stubs.server.ApiStubServer;

/**
 * Stand-in for a device: starts the app's launcher activity under Robolectric, against the API
 * stand-in on this machine, and prints what the first screens show. Run by the README's start
 * command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        ApiStubServer server = ApiStubServer.start(0);
        System.setProperty("api.base.url", server.baseUrl());
        System.out.println("API stand-in at " + server.baseUrl());

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        idle();
        System.out.println("== Launcher ==");
        System.out.println(text(splash, R.id.appNameTxt) + " | " + text(splash, R.id.desc).replace('\n', ' '));
        DialogFragment notice = (DialogFragment) splash.getFragmentManager().findFragmentByTag("");
        if (notice != null && notice.getView() != null) {
            System.out.println("Dialog: " + text(notice.getView(), R.id.titleTxt));
            System.out.println(text(notice.getView(), R.id.contentTxt));
        }
        long end = System.currentTimeMillis() + 15000;
        while ((ConfigManager.getConfig() == null || ConfigManager.getImageUrls() == null
                || ConfigManager.getCachedDebit() == null) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        System.out.println("Startup data: config " + (ConfigManager.getConfig() != null ? "loaded" : "missing")
                + ", slogan images " + (ConfigManager.getImageUrls() == null ? 0 : ConfigManager.getImageUrls().length)
                + ", loan options " + (ConfigManager.getCachedDebit() == null ? 0
                : ConfigManager.getCachedDebit().getDebitStyle().size()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        System.out.println("After 3 s: buttons " + text(splash, R.id.borrowBtn) + " / " + text(splash, R.id.paybackBtn)
                + (splash.findViewById(R.id.borrowBtn).getVisibility() == View.VISIBLE ? " shown" : " hidden"));
        Activity slogan = next(splash);
        System.out.println("== " + slogan.getClass().getSimpleName() + " ==");
        System.out.println("Slogan pages: " + ConfigManager.getImageUrls().length);

        splash.findViewById(R.id.borrowBtn).performClick();
        Activity main = next(splash);
        end = System.currentTimeMillis() + 15000;
        RecyclerView grid = (RecyclerView) main.findViewById(R.id.recyclerView);
        while ((grid.getAdapter() == null || grid.getAdapter().getItemCount() == 0) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 1920);
        System.out.println("== " + main.getClass().getSimpleName() + " (home) ==");
        for (int i = 0; i < grid.getChildCount(); i++) {
            View item = grid.getChildAt(i);
            System.out.println("Option: " + text(item, R.id.priceTxt) + " " + text(item, R.id.scoreTxt));
        }
        System.out.println("Selected: " + text(main, R.id.periodTxt) + ", fee " + text(main, R.id.valueTxt)
                + ", payback " + text(main, R.id.totalTxt));
        server.stop();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Activity next(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        Activity activity = Robolectric.buildActivity(
                Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
        idle();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
