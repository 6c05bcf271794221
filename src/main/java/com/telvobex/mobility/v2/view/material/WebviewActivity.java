/*
 * Shows a web page inside the app after copying the app client's session cookies into the WebView.
 * onCreate sets up the WebView and progress bar and passes the client's cookies through the JVM
 * default CookieManager into the WebKit cookie store. It then loads the Uri from the intent's
 * EXTRA_STREAM extra and sets the action bar title from the "name" extra. LoadingWebViewClient
 * switches between the progress bar and the page during loading and asks the user whether to
 * continue after an SSL error. Back and the home button both leave with a slide-out transition.
 */
package com.telvobex.mobility.v2.view.material;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.ActionBar;

import com.telvobex.mobility.R;
import com.telvobex.mobility.VZAppContext;
import com.telvobex.mobility.framework.VZCloudServiceHelper;
import com.telvobex.mobility.framework.logger.Log;
import com.telvobex.mobility.v2.client.TelvobexClient;
import com.telvobex.mobility.v2.client.model.VZConfig;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.CookieManager;
import java.net.CookieStore;
import java.net.HttpCookie;
import java.net.URI;
import java.util.List;
import java.util.Map;

/**
 * The WebviewActivity prepares a webview to display a link provided
 * by an intent.
 */
public class WebviewActivity extends AbstractVaultActivity {
    public WebView webView;
    public ProgressBar progressBar;
    /**
     * Intent extra key that holds the name/title of the webview(optional)
     */
    public static final String WEBVIEW_TITLE_KEY = "name";

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super so the exit uses the right-slide animations in place of the default
        // ones.
        overridePendingTransition(R.anim.trans_right_in, R.anim.trans_right_out);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        overridePendingTransition(R.anim.trans_left_in, R.anim.trans_left_out);

        webView = (WebView) findViewById(R.id.webView);
        progressBar = (ProgressBar) findViewById(R.id.progressWebView);

        // Passing false clears only the in-memory cache and keeps disk files. Wide viewport
        // together with overview mode makes the page open zoomed out to fit the screen width.
        webView.clearCache(false);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setLoadWithOverviewMode(true);

        final VZAppContext appCtx = VZAppContext.getInstance();

        // Without an app client or an intent, no page is loaded and JavaScript stays off, leaving
        // an empty WebView.
        if (appCtx != null && appCtx.getClient() != null && getIntent() != null) {
            // pass the client's cookies to the webview, then load the URL
            // taken from the intent
            final TelvobexClient client = appCtx.getClient();
            // Turns the client's cookies into a header-style map keyed by header name, the form
            // CookieManager.put accepts.
            final Map<String, List<String>> requestPropertiesMap = VZCloudServiceHelper.createRequestCookieFromMap(client.getCookieManager().getCookie());
            try {

                // Installs a default handler on first use so the put below has a store to write
                // into. Later visits reuse the same store, so cookies build up across visits.
                if (CookieHandler.getDefault() == null) {
                    CookieHandler.setDefault(new CookieManager());
                }

                CookieManager.getDefault().put(URI.create(client.getNonVersionedUrl()), requestPropertiesMap);

                final android.webkit.CookieManager webviewCookieManager = android.webkit.CookieManager.getInstance();
                webviewCookieManager.setAcceptCookie(true);
                // Copies every cookie in the shared store into WebKit, keyed by the cookie's
                // domain, not only the cookies for this URL.
                final CookieManager cman = (CookieManager) CookieHandler.getDefault();
                if (cman != null) {
                    final CookieStore cookieJar = cman.getCookieStore();
                    if (cookieJar != null) {
                        final List<HttpCookie> cookies = cookieJar.getCookies();
                        for (final HttpCookie cookie : cookies) {
                            webviewCookieManager.setCookie(cookie.getDomain(), cookie.toString());
                        }
                    }
                }

                // The intent must carry a Uri under EXTRA_STREAM, because the code calls toString
                // on it without checking. A missing name extra just leaves the title null.
                final Uri uri = (Uri) getIntent().getParcelableExtra(Intent.EXTRA_STREAM);
                final String name = getIntent().getStringExtra(WEBVIEW_TITLE_KEY);
                ActionBar aBar = getSupportActionBar();
                if (aBar != null) {
                    aBar.setTitle(name);
                }

                Log.d(VZConfig.APP_TAG, "Link in WebView : " + uri.toString());

                webView.loadUrl(uri.toString());
                webView.setWebViewClient(new LoadingWebViewClient());
            } catch (IOException e) {
                e.printStackTrace();
            }
            webView.getSettings().setJavaScriptEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow behaves like the back key, including the exit animation.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress bar while a page loads and asks the user how to
     * handle SSL errors.
     */
    public class LoadingWebViewClient extends WebViewClient {
        @Override
        public void onPageFinished(WebView view, String url) {
            // Reverses onPageStarted by hiding the spinner and showing the page once it has
            // finished loading.
            progressBar.setEnabled(false);
            progressBar.setVisibility(View.INVISIBLE);
            webView.setVisibility(View.VISIBLE);
            super.onPageFinished(view, url);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // Hides the WebView while each page loads and shows an indeterminate spinner in its
            // place.
            progressBar.setEnabled(true);
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(true);
            webView.setVisibility(View.INVISIBLE);
            super.onPageStarted(view, url, favicon);

        }

        @Override
        public void onReceivedSslError(WebView view, final SslErrorHandler handler,
                                       SslError error) {
            // The handler must get exactly one of proceed or cancel, and the load waits until the
            // user picks one in this dialog. Cancel also leaves the activity through
            // onBackPressed.
            AlertDialog.Builder builder = new AlertDialog.Builder(
                    WebviewActivity.this);
            builder.setMessage(R.string.notification_error_ssl_cert_invalid);
            builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.proceed();
                }
            });
            builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    handler.cancel();
                    onBackPressed();
                }
            });
            final AlertDialog dialog = builder.create();
            dialog.show();

        }
    }
}
