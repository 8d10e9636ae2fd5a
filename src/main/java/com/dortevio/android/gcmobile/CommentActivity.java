/*
 * Shows one comment thread in a WebView. The page URL comes from a configured template, filled
 * with the thread id, the signed-in user's name and email, a Base64 user id and an HMAC-SHA256
 * identity token over the customer id, thread and current time. loadWebView rebuilds that URL on
 * every call, so each load carries a fresh timestamp and the current sign-in state. Loads are
 * triggered by create, by return from login, by logout, and by onResumeComplete when sign-in
 * changed during a pause. CommentWebViewClient shows a blocking progress dialog per page and turns
 * matching login links into native login or logout.
 */
package com.dortevio.android.gcmobile;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortevio.android.gcmobile.controls.OverflowMenu;
import com.dortevio.android.gcmobile.models.AuthResponse;
import com.dortevio.android.gcmobile.util.Base64Coder;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.Utilities;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.cydavan.DorteVio.R;

import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.security.Key;
import java.util.regex.Pattern;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class CommentActivity extends DorteVioActivity implements OverflowMenu.OverflowMenuListener
{
    private static final String TAG = "GC:CommentActivity";
    /**
     * Used both to turn HMAC_KEY into bytes and to turn the signed identity text into bytes.
     */
    private static final Charset ASCII = Charset.forName("US-ASCII");
    /**
     * Customer id, braced thread id, then seconds zero-padded to 16 digits; for example "C7",
     * "{AB12}" and 42 give "C7 {AB12} 0000000000000042".
     */
    private static final String IDENTITY_FORMAT = "%1$s %2$s %3$016d";
    /**
     * Same layout without the thread: "C7" and 42 give "C7 0000000000000042"; a blank customer id
     * leaves a leading space.
     */
    private static final String USER_ID_FORMAT = "%1$s %2$016d";
    /**
     * Key bytes for the HmacSHA256 Mac built in createIdentityHash.
     */
    private static final byte[] HMAC_KEY = ASCII.encode("HMAC_KEY_PLACEHOLDER").array();

    /**
     * Managed dialog id for the progress dialog that CommentWebViewClient shows while a page
     * loads.
     */
    private static final int LOADING_DIALOG_ID = 1;
    /**
     * Also used as the startActivityForResult request code for LoginDialog, which onActivityResult
     * matches to trigger a reload.
     */
    private static final int LOGIN_DIALOG_ID = 2;
    private static final int CREATE_USER_DIALOG_ID = 3;

    /**
     * Comes from the "commentThread" extra and must be non-null, because createCommentsUrl
     * upper-cases it.
     */
    private String threadId;
    private WebView webview;
    private GoogleAdView headerAd;

    /**
     * Set in onPause together with the two snapshots below, so onResumeComplete only compares
     * after a real pause.
     */
    private boolean paused;
    private boolean wasLoggedIn;
    private String prevUserName;

    @Override
    protected void create(Bundle icicle)
    {
        setContentView(R.layout.comment_layout);

        Intent intent = getIntent();
        Bundle extras = intent.getExtras();
        threadId = extras.getString("commentThread");
        String title = extras.getString("commentTitle");

        webview = (WebView) findViewById(R.id.commentWebView);
        headerAd = (GoogleAdView) findViewById(R.id.headerAdview);

        WebSettings webSettings = webview.getSettings();
        // The client is installed before the first loadUrl so the loading dialog and login-link
        // handling cover the very first page.
        webview.setWebViewClient(new CommentWebViewClient());
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadsImagesAutomatically(true);
        // No-cache mode keeps a load whose URL holds a new timestamp and token from being answered
        // with a stored page.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);

        View back = findViewById(R.id.headerBack);
        back.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                finish();
            }
        });

        ImageButton refreshButton = (ImageButton) findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(final View v)
            {
                Logger.i(TAG, "Refresh clicked.");
                // reload re-requests the current URL unchanged, so it keeps the old timestamp and
                // token, unlike loadWebView, which builds new ones.
                webview.reload();
            }
        });

        OverflowMenu menu = new OverflowMenu(this, findViewById(R.id.moreMenu), getSupportFragmentManager());
        menu.setListener(this);

        TextView headerTourInfo = (TextView) findViewById(R.id.scoreHeaderTitle);
        headerTourInfo.setText(title);

        // Display ad
        displayAd();

        // Load web view
        loadWebView();
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        wasLoggedIn = DorteVioApplication.getInstance().getAuthManager().isSignedIn();
        prevUserName = DorteVioApplication.getInstance().getAuthManager().getUsername();
        paused = true;
    }

    @Override
    protected void onResumeComplete()
    {
        super.onResumeComplete();

        boolean loggedIn = DorteVioApplication.getInstance().getAuthManager().isSignedIn();
        String userName = DorteVioApplication.getInstance().getAuthManager().getUsername();

        // A reload happens when the signed-in flag flipped or the user name differs.
        // getUsername() must not return null here, since equals is called on it.
        if (paused && (loggedIn != wasLoggedIn || !userName.equals(prevUserName)))
        {
            Logger.d(TAG, "Reloading webview.");
            loadWebView();
        }
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        if (webview != null)
        {
            webview.destroy();
        }

        if (headerAd != null)
        {
            WebView adWebView = Utilities.findAdWebView(headerAd);
            if (adWebView != null)
            {
                adWebView.destroy();
            }
        }

        webview = null;
        headerAd = null;
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        switch (requestCode)
        {
            // Both request codes rebuild and load the URL whatever resultCode is, so a cancelled
            // login also reloads.
            case LOGIN_DIALOG_ID:
            case CREATE_USER_DIALOG_ID:
                // Just reload webview
                loadWebView();
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
                break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id)
    {
        Dialog dialog;

        switch (id)
        {
            // Not cancelable, so it only closes through dismissDialog in onPageFinished.
            case LOADING_DIALOG_ID:
                dialog = new ProgressDialog(this);
                ((ProgressDialog) dialog).setMessage(getResources().getString(R.string.loading));
                ((ProgressDialog) dialog).setCancelable(false);
                break;
            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    /**
     * Overflow menu callback; signs out and reloads the thread as a signed-out user.
     */
    public void onLogout()
    {
        logout();
    }

    /**
     * Shows the 120x60 header ad only on tablets with a non-empty template; otherwise headerAd
     * keeps its layout visibility.
     */
    private void displayAd()
    {
        String adParams = DorteVioApplication.getInstance().getConfiguration().getAdConfig().getNewsHeaderAdTagTemplate();

        if (DorteVioApplication.getInstance().isTablet() && !Utilities.isNullOrEmptyString(adParams))
        {
            Logger.d(TAG, "Displaying ad with parameters: %s", adParams);
            DoubleClickSpec spec = new DoubleClickSpec(adParams);
            spec.setCustomSize(120, 60);
            headerAd.showAds(spec);
            headerAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Signs out before loading so the rebuilt URL carries empty user fields.
     */
    private void logout()
    {
        DorteVioApplication.getInstance().getAuthManager().logout();
        this.loadWebView();
    }

    /**
     * The reload after login happens in onActivityResult, not here.
     */
    private void login()
    {
        Intent loginIntent = new Intent(this, LoginDialog.class);
        startActivityForResult(loginIntent, LOGIN_DIALOG_ID);
    }

    private void loadWebView()
    {
        String commentsUrl = createCommentsUrl(threadId);
        Logger.d(TAG, "Comments URL: %s", commentsUrl);
        webview.loadUrl(commentsUrl);
    }

    /**
     * Stamps the URL with seconds since the epoch and braces the upper-cased thread id; "ab12"
     * becomes "{AB12}", which replaces "{threadId}" in the configured template.
     */
    private static String createCommentsUrl(String threadId)
    {
        long unixTime = System.currentTimeMillis() / 1000L;
        String formattedThreadId = String.format("{%s}", threadId.toUpperCase());
        String url = Utilities.stringReplaceOnce(DorteVioApplication.getInstance().getConfiguration().getFeedbackConfig().getCommentsProviderUrl(),"{threadId}", formattedThreadId);
        String userId;
        String saltedStringForIdentity;

        // Chooses the branch by whether a stored AuthResponse exists, not by isSignedIn.
        AuthResponse auth = DorteVioApplication.getInstance().getAuthManager().getResponse();
        if (auth == null)
        {
            // Signed out, the customer id is blank, so the user id and identity text still carry
            // the timestamp and thread.
            userId = String.format(USER_ID_FORMAT, "", unixTime);
            saltedStringForIdentity = String.format(IDENTITY_FORMAT, "", formattedThreadId, unixTime);
            url = Utilities.stringReplaceOnce(url, "{userId}", "");
            url = Utilities.stringReplaceOnce(url, "{userName}", "");
            url = Utilities.stringReplaceOnce(url, "{userEmail}", "");
        }
        else
        {
            userId = String.format(USER_ID_FORMAT, auth.getCustomerId(), unixTime);
            saltedStringForIdentity = String.format(IDENTITY_FORMAT, auth.getCustomerId(), formattedThreadId, unixTime);
            // Name and email are URI-encoded because they go into the URL as text; the customer id
            // enters only through Base64 and the hash.
            url = Utilities.stringReplaceOnce(url, "{userName}", Uri.encode(auth.getUserName()));
            url = Utilities.stringReplaceOnce(url, "{userEmail}", Uri.encode(auth.getEmail()));
        }

        Logger.d(TAG, "Salted string for identity: %s", saltedStringForIdentity);

        // {userId} gets the Base64 of the user id string and {i} gets the identity token.
        url = Utilities.stringReplaceOnce(url,"{userId}", Base64Coder.encodeString(userId));
        url = Utilities.stringReplaceOnce(url, "{i}", createIdentityHash(saltedStringForIdentity));

        return url;
    }

    /**
     * Signs the ASCII bytes with HmacSHA256 keyed by HMAC_KEY, Base64-encodes the result, then
     * URL-encodes it because Base64 output can contain '+', '/' and '='. Returns "" when the Mac
     * cannot be set up or encoding fails, so {i} is then filled with an empty string.
     */
    private static String createIdentityHash(String inputData)
    {
        String token = "";
        Mac mac;

        try
        {
            mac = Mac.getInstance("HmacSHA256");
            Key key = new SecretKeySpec(HMAC_KEY, mac.getAlgorithm());
            mac.init(key);
        }
        catch (Exception e)
        {
            Logger.e(TAG, "unable to create token.", e);
            return token;
        }

        byte[] bytes = mac.doFinal(ASCII.encode(inputData).array());

        try
        {
            token = URLEncoder.encode(new String(Base64Coder.encode(bytes)), "US-ASCII");
            Logger.d(TAG, "Identity created: %s", token);
        }
        catch (Exception e)
        {
            Logger.e(TAG, "Unable to encode userid", e);
        }
        return token;
    }

    /**
     * Shows a loading dialog while pages load and routes comment login links to login or logout.
     */
    class CommentWebViewClient extends WebViewClient
    {
        @Override
        public void onPageStarted(WebView webView, String url, Bitmap favicon)
        {
            showDialog(LOADING_DIALOG_ID);
        }

        @Override
        public void onPageFinished(WebView webView, String url)
        {
            dismissDialog(LOADING_DIALOG_ID);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            Logger.v(TAG, "Attempting to load %s", url);
            for (Pattern p : getConfig().getFeedbackConfig().getCommentLoginUrls())
            {
                if (p.matcher(url).find())
                {
                    // Acts as a toggle: a login link signs out a signed-in user and opens login
                    // for a signed-out one.
                    if (DorteVioApplication.getInstance().getAuthManager().isSignedIn())
                    {
                        logout();
                    }
                    else
                    {
                        login();
                    }

                    return true;
                }
            }
            return false;
        }
    }
}
