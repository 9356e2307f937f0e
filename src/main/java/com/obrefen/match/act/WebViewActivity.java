/*
 * Hosts a WebView that loads the Intent's URL with extra request headers carrying device, user,
 * token and location values, and is titled by an integer type. The WebViewClient tracks each load
 * through pageFailed: main-frame errors set it, and onPageFinished reads it to show either the
 * page or a tappable error layout that retries loadPage, then clears it. The chrome client drives
 * the progress bar. configureSettings must run before configureCache, because the latter writes to
 * the settings field the former assigns.
 */
package com.obrefen.match.act;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.api.core.plugin.util.DeviceUtils;
import com.api.core.plugin.util.NetworkUtils;
import com.core.data.manager.UserManager;
import com.core.base.BaseTitleActivity;
import com.obrefen.match.MyApplication;
import com.obrefen.match.R;

import java.util.HashMap;
import java.util.Map;

public class WebViewActivity extends BaseTitleActivity {

    private WebView webView;
    private ProgressBar progressBar;
    private LinearLayout errorLayout;
    private boolean errorReported;
    /**
     * Set by markLoadError during a load and cleared at the end of every onPageFinished, so an
     * error affects only the load it occurred in.
     */
    private boolean pageFailed;
    private int type;
    private String url;

    WebSettings settings;

    public static void start(Context context, int type, String url) {

        Intent intent = new Intent();
        intent.setClass(context, WebViewActivity.class);
        intent.putExtra("Type", type);
        intent.putExtra("Url", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        type = getIntent().getIntExtra("Type", -1);
        url = getIntent().getStringExtra("Url");
        super.onCreate(savedInstanceState);

        if (type == -1)
            finish();
        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        errorLayout = (LinearLayout) findViewById(R.id.errLl);
        // Order matters: configureCache uses the settings field assigned here.
        configureSettings();
        configureCache();
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {

                super.onPageStarted(view, url, favicon);
                progressBar.setProgress(0);
                progressBar.setVisibility(View.VISIBLE);
                Log.d("WebViewActivity", "onPageStarted");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.d("WebViewActivity", "onPageFinished");
                // Both branches hide the progress bar. A failed load also shows errorLayout, whose
                // click calls loadPage again with freshly built headers.
                if (!pageFailed) {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.GONE);
                        }
                    });

                } else {
                    runOnUiThread(new Runnable() {
                        public void run() {
                            progressBar.setVisibility(View.GONE);
                            errorLayout.setVisibility(View.VISIBLE);
                            errorLayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    loadPage();
                                }
                            });
                        }
                    });

                }
                // Cleared after either branch, so the next navigation starts as not failed.
                pageFailed = false;

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every clicked link loads in this WebView, but through plain loadUrl, so the
                // extra headers from loadPage are not sent.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description,
                    String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // This older callback has no request to inspect, so any error it reports counts as
                // a page failure.
                markLoadError();
                Log.d("WebViewActivity", "onReceivedError1");
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed image or script leaves the page itself shown.
                if (request.isForMainFrame()) {
                    markLoadError();
                }
                Log.d("WebViewActivity", "onReceivedError2");
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                super.onReceivedHttpError(view, request, errorResponse);
                // HTTP error statuses are only logged. They do not set pageFailed, so such a
                // response stays on screen.
                Log.d("WebViewActivity", "onReceivedHttpError:");
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            public void onProgressChanged(WebView view, int newProgress) {
                // Below 100 the bar follows progress; at 100 it is hidden and reset to 0 for the
                // next load.
                if (newProgress < 100) {
                    progressBar.setProgress(newProgress);

                } else if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                    progressBar.setProgress(0);
                }
            }
        });
        errorLayout.setVisibility(View.GONE);
        loadPage();
    }

    private void loadPage() {
        // Headers are rebuilt on every call, so a retry picks up the current user, token and
        // location.
        Map<String, String> extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        extraHeaders.put("Connection", "keep-alive");
        extraHeaders.put("qudao", "goreng");
        extraHeaders.put("version", "20170");
        extraHeaders.put("deviceNo", DeviceUtils.getDeviceNo(this));
        extraHeaders.put("userId", String.valueOf(UserManager.getUserId()));
        // A signed-out user sends an empty token.
        extraHeaders.put("token", UserManager.getUser() == null ? "" : UserManager.getUser().getToken());
        extraHeaders.put("lat", MyApplication.getInstance().getLatitude() + "");
        extraHeaders.put("lng", MyApplication.getInstance().getLongitude() + "");
        extraHeaders.put("pkgName", "com.obrefen.match");
        // These headers go only with this request, not with later navigations inside the page.
        webView.loadUrl(url, extraHeaders);
    }

    private void markLoadError() {
        pageFailed = true;
        errorReported = false;
    }

    @Override
    protected View getContentView() {

        return LayoutInflater.from(this).inflate(R.layout.activity_help, null);
    }

    @Override
    protected String getTitleText() {
        // Types 0 to 5 map to titles; SignUpActivity passes 4 for the privacy policy.
        int title = 0;
        switch (type) {
            case 0:
                title = R.string.menu_contact_us;
                break;
            case 1:
                title = R.string.menu_help;
                break;
            case 2:
                title = R.string.menu_about;
                break;
            case 3:
                title = R.string.loan_agreement;
                break;
            case 4:
                title = R.string.app_privacy;
                break;
            case 5:
                title = R.string.score_title;
                break;
        }
        return getResources().getString(title);
    }

    @Override
    protected void onBackClicked() {
        finish();
    }

    private void configureSettings() {

        settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // configureCache, called right after this method, replaces this cache mode.
        settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
    }

    private void configureCache() {
        // When the network is available, loads bypass the cache; offline, cached content is used
        // where present.
        if (NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        } else {
            settings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        }

        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        // No separator is inserted, so a files directory of /a/files gives /a/filesWebCache.
        String cacheDirPath = getFilesDir().getAbsolutePath() + "WebCache";
        settings.setAppCachePath(cacheDirPath);
    }

}
