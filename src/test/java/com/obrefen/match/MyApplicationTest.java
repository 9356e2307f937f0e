/*
 * Checks, under Robolectric, that a location fix reaches MyApplication and the lat and lon headers
 * of the app's API requests, that a denied permission leaves zero, and that the Facebook and
 * AppsFlyer plugins are set up and log the login event. The location tests first drive
 * SplashActivity through its permission notice and prompt with firstStart and answerPermissions.
 * They then feed a fixed GPS position through the shadow LocationManager with simulateFix.
 * sentHeader reads a header off a real getNotices call made through the app's own client, so each
 * check sees the request as it went out.
 */
package com.obrefen.match;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.widget.EditText;

import com.api.core.net.HeaderInterceptor;
import com.api.core.plugin.LocationHelper;
import com.appsflyer.AppsFlyerProperties;
import com.core.api.service.ApiService;
import com.core.data.manager.UserManager;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.obrefen.match.act.MainActivity;
import com.obrefen.match.act.MainActivityTest;
import com.obrefen.match.act.SplashActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.concurrent.Callable;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MyApplicationTest extends AppTestCase {

    @Test
    public void locationFixReachesApplicationAndRequestHeaders() throws Exception {
        // The splash screen's prompt is answered with a grant before the fix is simulated, so the
        // permissions are in place when the position arrives.
        answerPermissions(firstStart(), true);
        simulateFix();
        waitFor("location fix", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Latitude 0 means no fix has arrived yet; the simulated fix is -6.2, so any
                // non-zero value shows it got through.
                return MyApplication.getInstance().getLatitude() != 0;
            }
        });
        // The expected values are the coordinates set in simulateFix, compared as doubles with a
        // 1e-9 tolerance.
        assertEquals(-6.2, MyApplication.getInstance().getLatitude(), 1e-9);
        assertEquals(106.8, MyApplication.getInstance().getLongitude(), 1e-9);
        // Headers carry the coordinates as strings, so -6.2 goes out as "-6.2"; with the
        // permission denied the same header reads "0.0".
        assertEquals("-6.2", sentHeader("lat"));
        assertEquals("106.8", sentHeader("lon"));
    }

    @Test
    public void listenerAloneGetsTheFixAndHeadersDefaultToEmpty() throws Exception {
        // Unlike the other location tests, no SplashActivity runs: the permission is granted
        // directly and a LocationHelper is connected to a bare Activity.
        shadowOf(app()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // One-element array so the anonymous listener can store the latitude it receives; it stays
        // 0 if no fix arrives.
        final double[] fix = new double[1];
        new LocationHelper().connect(start(Activity.class, null), new LocationHelper.OnLocationListener() {
            @Override
            public void onLocationReceived(double latitude, double longitude) {
                fix[0] = latitude;
            }
        });
        simulateFix();
        assertEquals(-6.2, fix[0], 1e-9);

        // This request goes through HeaderInterceptor alone, outside the app's client, and its
        // pkgName header is expected to be the empty string rather than missing.
        Request notices = new Request.Builder().url(server.baseUrl() + "api/v2/GetNotices").build();
        Response answer = new OkHttpClient.Builder().addInterceptor(new HeaderInterceptor()).build().newCall(notices).execute();
        assertEquals("", answer.request().header("pkgName"));
    }

    @Test
    public void deniedLocationSendsZero() throws Exception {
        // Every requested permission is denied, so the fix simulated afterwards must leave the
        // latitude at 0.
        answerPermissions(firstStart(), false);
        simulateFix();
        // A delta of 0 means the latitude must be exactly 0.
        assertEquals(0, MyApplication.getInstance().getLatitude(), 0);
        assertEquals("0.0", sentHeader("lat"));
    }

    @Test
    public void pluginsStartWithTheAppAndGetTheLoginEvent() throws Exception {
        // Checked before any activity starts, so both plugins must come from the application start
        // alone.
        assertTrue(FacebookSdk.isInitialized());
        assertEquals("YOUR_APPSFLYER_DEV_KEY", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.AF_KEY));
        String phone = newPhone();
        signUp(phone, "secret1");
        // The user is signed up and then cleared, so the login happens through the popup, which is
        // where Event_Login is expected.
        UserManager.clear();
        MainActivity main = MainActivityTest.startMain(null);
        click(main.findViewById(R.id.rootView), R.id.rl3);
        ((EditText) popupView().findViewById(R.id.widget_phoneEdit)).setText(phone);
        ((EditText) popupView().findViewById(R.id.widget_passwordEdit)).setText("secret1");
        // Debug mode with APP_EVENTS logging makes the Facebook SDK write its app events to the
        // log, which ShadowLog captures. The finally block turns both off again even if the click
        // throws.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        try {
            click(popupView(), R.id.widget_submitBtn);
        } finally {
            FacebookSdk.setIsDebugEnabled(false);
            FacebookSdk.removeLoggingBehavior(LoggingBehavior.APP_EVENTS);
        }
        boolean logged = false;
        // One log line naming both a created app event and Event_Login is enough; |= keeps the
        // flag set once it is found.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logged |= item.msg.contains("Created app event") && item.msg.contains("Event_Login");
        }
        assertTrue(logged);
    }

    /**
     * A first start with the permission notice agreed to: the app asks for its permissions.
     */
    private static Activity firstStart() {
        // executePendingTransactions runs pending fragment work first, so the notice fragment,
        // tagged with the empty string, can be found before its agree button is tapped.
        SplashActivity splash = start(SplashActivity.class, null);
        splash.getFragmentManager().executePendingTransactions();
        click(splash.getFragmentManager().findFragmentByTag("").getView(), R.id.agreeBtn);
        return splash;
    }

    /**
     * The user's answer in the system's permission prompt.
     */
    private static void answerPermissions(Activity activity, boolean grant) {
        // Answers the last prompt the activity raised, with one result per requested permission,
        // all granted or all denied.
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        // The result array alone does not grant anything under Robolectric, so on a grant the
        // shadow application is updated too and later permission checks pass.
        if (grant) {
            shadowOf(app()).grantPermissions(request.requestedPermissions);
        }
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        // Idling the main looper runs work posted by the result callback before the test goes on.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void simulateFix() {
        // The fix is stamped with the current time, and the main looper is idled afterwards so
        // main-thread listeners have run by the time this returns.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-6.2);
        fix.setLongitude(106.8);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A header as the app's client sends it to the stand-in.
     */
    private static String sentHeader(String name) throws Exception {
        // ApiService keeps its call interface in a private field named api. Reflection pulls it
        // out of a fresh ApiService, so the call goes through the client the app uses;
        // raw().request() is the request after the client's interceptors have added their headers.
        Field api = ApiService.class.getDeclaredField("api");
        api.setAccessible(true);
        com.api.core.net.ApiService calls = (com.api.core.net.ApiService) api.get(new ApiService());
        return calls.getNotices().execute().raw().request().header(name);
    }
}
