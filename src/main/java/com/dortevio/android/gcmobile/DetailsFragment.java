/*
 * Shows one feed item in an ArticleFlipper, together with the feed's title, an accent-coloured
 * header strip and an article ad. The flipper's requests for more stories go to a listener the
 * host sets. Views are looked up in onCreateView, so setFeedItem and loadMoreStoriesFailed work
 * only after the view exists.
 */
package com.dortevio.android.gcmobile;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dortevio.android.gcmobile.controls.ArticleFlipper;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;

public class DetailsFragment extends Fragment
{
    private TextView feedNameHeader;
    private ArticleFlipper articleFlipper;
    private GoogleAdView adView;
    private View flagView;
    private FeedModel feed;
    /**
     * Host listener; it may be null or set at any time, because the flipper's listener reads this
     * field when it fires.
     */
    private ArticleFlipper.LoadMoreStoriesListener loadMoreStoriesListener;

    /**
     * A null feedItem means advance to the story after the flipper's current one.
     */
    public void setFeedItem(FeedItem feedItem, final ArrayList<FeedItem> itemList)
    {
        if (feedItem == null)
        {
            int storyIndex = articleFlipper.getStoryIndex();
            // The next index is clamped to the last item: at index 2 of 5 it moves to 3, and at
            // index 4 it stays at 4. An empty list gives index -1 here.
            storyIndex = Math.min(storyIndex + 1, itemList.size() - 1);
            feedItem = itemList.get(storyIndex);
        }

        feed = feedItem.getFeed();

        displayFeedItemAd(feed.getSponsor().getArticleAdTagTemplate(), feedItem.getId());

        feedNameHeader.setText(feed.getTitle());
        // Color.parseColor throws IllegalArgumentException if the accent colour string cannot be
        // parsed.
        int accentColor = Color.parseColor(feed.getAccentColor());
        flagView.setBackgroundColor(accentColor);
        
        // Set the default width from the fragment's measured width before setting the story
        articleFlipper.setDefaultWidth(this.getView().getMeasuredWidth());
        articleFlipper.setStory(feedItem, itemList, feed.getAccentColor());
    }

    public void loadMoreStoriesFailed()
    {
        articleFlipper.loadMoreStoriesFailed();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle)
    {
        final View v = inflater.inflate(R.layout.details_fragment, container, false);
        feedNameHeader = (TextView) v.findViewById(R.id.feedNameHeader);
        flagView = v.findViewById(R.id.articleHeaderView);
        articleFlipper = (ArticleFlipper) v.findViewById(R.id.articleFlipper);
        // Set once here; it forwards to whichever host listener is current, so the host can
        // register before or after the view is created.
        articleFlipper.setLoadMoreStoriesListener(new ArticleFlipper.LoadMoreStoriesListener()
        {
            public void onLoadMoreStories()
            {
                if (loadMoreStoriesListener != null)
                {
                    loadMoreStoriesListener.onLoadMoreStories();
                }
            }
        });

        this.adView = (GoogleAdView) v.findViewById(R.id.adview);

        return v;
    }

    public void setLoadMoreStoriesListener(final ArticleFlipper.LoadMoreStoriesListener loadMoreStoriesListener)
    {
        this.loadMoreStoriesListener = loadMoreStoriesListener;
    }

    /**
     * Shows the ad only when the network is up and a template exists. replace substitutes every
     * "{FeedItemId}", so "id={FeedItemId}" with id "123" becomes "id=123". INVISIBLE still
     * reserves the ad's space in the layout.
     */
    private void displayFeedItemAd(String adTargetingParameters, String feedItemId)
    {
        if (NetworkMonitor.isNetworkAvailable() && (adTargetingParameters != null))
        {
            DoubleClickSpec spec = new DoubleClickSpec(adTargetingParameters.replace("{FeedItemId}", feedItemId));
            int width = getResources().getDimensionPixelSize(R.dimen.standard_ad_width);
            int height = getResources().getDimensionPixelSize(R.dimen.standard_ad_height);
            spec.setCustomSize(width, height);
            adView.showAds(spec);
            adView.setVisibility(View.VISIBLE);
        }
        else
        {
            adView.setVisibility(View.INVISIBLE);
        }
    }
}
