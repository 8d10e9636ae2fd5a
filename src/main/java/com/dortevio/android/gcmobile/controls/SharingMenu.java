/*
 * Builds the "Share This Story" icon menu with copy link, email, Facebook and Twitter entries.
 * Each entry acts on the app's current feed item. A ShareManager is set up once from the feedback
 * configuration's templates, URLs and the clipboard service, and it produces the link, email
 * intent or share URLs. Email starts an activity directly. The Twitter and Facebook entries check
 * the network first, then pass the built URL to the registered ShareClickedListener.
 */
package com.dortevio.android.gcmobile.controls;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.text.ClipboardManager;
import android.util.Log;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.listeners.ShareClickedListener;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.models.config.ConfigurationModel;
import com.dortevio.android.gcmobile.models.config.FeedbackConfig;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.ShareManager;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.io.UnsupportedEncodingException;

public class SharingMenu extends IconContextMenu
{
    private ShareClickedListener listener;

    private final Context context;
    private final ShareManager shareManager;

    /**
     * These are final with constant values, so they count as compile-time constants and can serve
     * as the switch case labels below even though they are instance fields.
     */
    private final int SHARE_COPY_LINK_ACTION = 1;
    private final int SHARE_EMAIL_ACTION = 2;
    private final int SHARE_FACEBOOK_ACTION = 3;
    private final int SHARE_TWITTER_ACTION = 4;

    public SharingMenu(Activity parent, ConfigurationModel config)
    {
        super(parent);
        context = parent;
        ClipboardManager clipboardManager = (ClipboardManager) parent.getSystemService(Context.CLIPBOARD_SERVICE);
        FeedbackConfig feedbackConfig = config.getFeedbackConfig();
        // Built once per menu, so changes to the configuration after construction do not reach
        // this menu.
        shareManager = new ShareManager(clipboardManager, feedbackConfig.getEmailSubjectTemplate(), feedbackConfig.getEmailBodyTemplate(),
                feedbackConfig.getSharingTwitterStatusFormat(), feedbackConfig.getAppStoreUrl(), feedbackConfig.getTwitterShareUrlTemplate(),
                feedbackConfig.getFacebookShareUrlTemplate());

        final Resources res = parent.getResources();
        // The last argument is the id that the click listener receives and switches on.
        addItem(res, "Copy Link", R.drawable.copy_link_icon, SHARE_COPY_LINK_ACTION);
        addItem(res, "Email", R.drawable.gmail_icon, SHARE_EMAIL_ACTION);
        addItem(res, "Facebook", R.drawable.facebook_icon, SHARE_FACEBOOK_ACTION);
        addItem(res, "Twitter", R.drawable.twitter_icon, SHARE_TWITTER_ACTION);
        setOnClickListener(new IconContextMenuOnClickListener()
        {
            @Override
            public void onClick(int menuId)
            {
                // An id with no matching case is ignored.
                switch (menuId)
                {
                    case SHARE_COPY_LINK_ACTION:
                    {
                        copyArticleLink();
                        break;
                    }

                    case SHARE_EMAIL_ACTION:
                    {
                        shareEmail();
                        break;
                    }

                    case SHARE_FACEBOOK_ACTION:
                    {
                        shareFacebook();
                        break;
                    }

                    case SHARE_TWITTER_ACTION:
                    {
                        shareTwitter();
                        break;
                    }
                    default:
                    {
                        break;
                    }
                }
            }
        });
    }

    public void setListener(ShareClickedListener listener)
    {
        this.listener = listener;
    }

    public Dialog createMenu()
    {
        return super.createMenu("Share This Story"); //$NON-NLS-1$
    }

    public void copyArticleLink()
    {
        // The story is looked up at click time, not at construction, so the menu shares whatever
        // item is current when tapped.
        FeedItem currentStory = DorteVioApplication.getInstance().getCurrentFeedItem();
        shareManager.copyArticleLink(currentStory);
    }

    public void shareEmail()
    {
        FeedItem currentStory = DorteVioApplication.getInstance().getCurrentFeedItem();
        Intent intent = shareManager.buildShareEmailIntent(currentStory);
        context.startActivity(intent);
    }

    public void shareTwitter()
    {
        // Offline, only a notice is shown, and no URL is built.
        if (NetworkMonitor.isNetworkAvailable())
        {
            FeedItem currentStory = DorteVioApplication.getInstance().getCurrentFeedItem();

            try
            {
                String shareUrl = shareManager.buildTwitterShareUrl(currentStory);

                // With no listener set, the URL is built and then dropped. The fixed 0.6f here,
                // and 1.6f for Facebook, are passed through unchanged to the listener.
                if (listener != null)
                {
                    listener.onShareClicked(shareUrl, 0.6f);
                }
            }
            catch (UnsupportedEncodingException e)
            {
                // An encoding failure is only logged; the user gets no message.
                Log.e("GC:Share", "Unable to share via Twitter.", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        else
        {
            Utilities.notifyUser(context, "Running in offline mode", "Try again when a network connection is available.");
        }
    }

    public void shareFacebook()
    {
        if (NetworkMonitor.isNetworkAvailable())
        {
            FeedItem currentStory = DorteVioApplication.getInstance().getCurrentFeedItem();

            try
            {
                String shareUrl = shareManager.buildFacebookShareUrl(currentStory);

                if (listener != null)
                {
                    listener.onShareClicked(shareUrl, 1.6f);
                }
            }
            catch (UnsupportedEncodingException e)
            {
                Log.e("GC:Share", "Unable to share via Facebook.", e); //$NON-NLS-1$ //$NON-NLS-2$
            }
        }
        else
        {
            Utilities.notifyUser(context, "Running in offline mode", "Try again when a network connection is available.");
        }
    }
}
