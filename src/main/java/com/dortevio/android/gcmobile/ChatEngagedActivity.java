/*
 * Shows a chat embed in a WebView alongside an ad banner. create takes the embed code from the
 * "chatSource" extra, puts it into a raw HTML template, loads the page, shows the ad and records a
 * tracking event on first creation only. Links followed inside the page are not loaded directly:
 * ChatWebViewClient wraps each URL in an iframe sized to the screen and reloads the same template
 * with it.
 */
package com.dortevio.android.gcmobile;

import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.Utilities;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.cydavan.DorteVio.R;

public class ChatEngagedActivity extends DorteVioActivity {

    private static final String TAG = "GC:ChatEngagedActivity";

    /**
     * %1$s is the URL and %2$s the width in pixels; %% gives a literal percent sign, so the height
     * is 98%.
     */
    private static final String IFRAME = "<iframe frameborder='1' src='%1$s' width='%2$s' height='98%%'></iframe>";
    /**
     * Matches "width=" followed by digits anywhere in a followed URL.
     */
    private static final String WIDTH_REPLACE = "width=\\d+";

    private GoogleAdView adView;

    private WebView webview;

    private String feedItemId;

    @Override
    protected void create(final Bundle savedInstanceState) {
        setContentView(R.layout.chat_activity_layout);

        Intent currentIntent = getIntent();
        Bundle extras = currentIntent.getExtras();
        String embedCode = extras.getString("chatSource");

        if (Utilities.isNullOrEmptyString(embedCode)) {
            // Without embed code the views are never set up and webview stays null, which
            // onDestroy checks.
            Utilities.notifyUser(this, R.string.no_photos);
        } else {

            adView = (GoogleAdView) findViewById(R.id.chatAdview);

            this.feedItemId = extras.getString("FeedItemId");
            String feedTitle = extras.getString("FeedTitle");
            String feedItemLink = extras.getString("FeedItemLink");
            String feedItemTitle = extras.getString("FeedItemTitle");

            TextView title = (TextView) findViewById(R.id.chatTitle);

            webview = (WebView) findViewById(R.id.engagedChat);
            WebSettings settings = webview.getSettings();
            title.setText(feedItemTitle);
            webview.setWebViewClient(new ChatWebViewClient());

            settings.setJavaScriptEnabled(true);
            settings.setAllowFileAccess(false);
            settings.setLoadsImagesAutomatically(true);
            settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            settings.setRenderPriority(WebSettings.RenderPriority.HIGH);

            String template = Utilities.loadFromResource(this, R.raw.chat_engage_template);
            template = template.replace("{chatSource}", embedCode);
            // The asset base URL lets the template reference files under the app's assets by
            // relative path.
            webview.loadDataWithBaseURL("file:///android_asset/", template,
                    "text/html", "UTF-8", null);

            displayAd();

            // Tracking runs only on a fresh start, not when the activity is recreated with saved
            // state.
            if(savedInstanceState == null) {
                DorteVioApplication app = DorteVioApplication.getInstance();
                app.getOmnitureManager().trackChat(feedTitle, feedItemTitle, feedItemLink);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webview != null) {
            webview.destroy();
        }
        WebView adWV = Utilities.findAdWebView(adView);
        if (adWV != null) {
            adWV.destroy();
        }
        webview = null;
        adView = null;
    }

    private void displayAd() {
        // The ad tag template has {GroupId} replaced by the feed item id; with no network or no
        // template the banner is made invisible, still keeping its layout space.
        String adParams = getConfig().getAdConfig().getChatEngagedStateAdTagTemplate();
        if (NetworkMonitor.isNetworkAvailable() && adParams != null) {
            adParams = adParams.replace("{GroupId}", this.feedItemId);
            Logger.d(TAG, "Displaying ad with parameters: %s", adParams);
            DoubleClickSpec ds = new DoubleClickSpec(adParams);
            int adWidth = getResources().getDimensionPixelSize(R.dimen.standard_ad_width);
            int adHeight = getResources().getDimensionPixelSize(R.dimen.standard_ad_height);
            ds.setCustomSize(adWidth, adHeight);
            adView.showAds(ds);
            adView.setVisibility(View.VISIBLE);
        } else {
            adView.setVisibility(View.INVISIBLE);
        }
    }

    class ChatWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            DisplayMetrics metrics = new DisplayMetrics();
            ChatEngagedActivity.this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // fit the frame to the shorter side of the screen
            int width = Math.min(metrics.heightPixels, metrics.widthPixels);
            // Example: a 720 x 1280 screen gives min 720, so the iframe is 714 px wide and each
            // width= in the URL becomes 712.
            width -= 6;

            // replaceAll rewrites every width= value in the URL, not just the first.
            url = url.replaceAll(ChatEngagedActivity.WIDTH_REPLACE, String.format("width=%s", width-2));

            String template = Utilities.loadFromResource(ChatEngagedActivity.this, R.raw.chat_engage_template);
            String replaceCode = String.format(IFRAME, url, width);
            template = template.replace("{chatSource}", replaceCode);
            view.loadDataWithBaseURL("file:///android_asset/", template, "text/html", "UTF-8", null);

            return true;
        }
    }

}
