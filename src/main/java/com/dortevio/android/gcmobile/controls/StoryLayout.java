package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.models.FeedModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.OperationCallbackBase;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

/**
 * Row view for one story. It follows that story's read flag while attached.
 */
public class StoryLayout extends RelativeLayout implements FeedItem.FeedItemReadChangedListener
{
    private static final String TAG = "GC:StoryLayout";

    private FeedItem story;

    private ImageView thumb;
    private View readCover;
    private EllipsizingTextView title;
    private TextView commentCount;
    private View commentBalloon;

    public StoryLayout(Context context)
    {
        super(context);
    }

    public StoryLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate()
    {
        super.onFinishInflate();
        thumb = (ImageView) findViewById(R.id.storyThumb);
        readCover = findViewById(R.id.storyReadCover);
        title = (EllipsizingTextView) findViewById(R.id.storyTitle);
        // Titles are cut to three lines.
        title.setMaxLines(3);
        commentCount = (TextView) findViewById(R.id.commentCount);
        commentBalloon = findViewById(R.id.commentBalloon);
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        if (story != null)
        {
            // Releases the registration so a detached row no longer receives read changes.
            story.unregisterReadChangedListener(this);
        }
    }

    /**
     * setStory must be called first; story is null until then.
     */
    public void setReadStatus(boolean hasBeenRead)
    {
        // call the story model to either flag as read or unread depending on
        // whether or not the story has actually been read!
        story.setIsRead(hasBeenRead);
    }

    public FeedItem getStory()
    {
        return story;
    }

    public void setStory(final FeedModel feed, final FeedItem story)
    {
        // stop listening to the previously shown story
        if (this.story != null)
        {
            this.story.unregisterReadChangedListener(this);
        }

        this.story = story;
        story.registerReadChangedListener(this);

        final boolean useDefault = Utilities.isNullOrEmptyString(story.getThumbnailUrl());

        title.setText(story.getTitle());
        updateStoryReadStatus(story.isRead());

        // set the thumbnail icon
        loadThumbnail(feed, story, useDefault);

        // determine if we should display the comment balloon or not
        if (commentBalloon != null)
        {
            int minCommentCount = DorteVioApplication.getInstance().getConfiguration().getCommentIndicatorThreshold();

            // if the number of comments meets the criteria for showing a
            // indicator then show it
            if (minCommentCount > 0 && story.getCommentsCount() >= minCommentCount)
            {
                commentBalloon.setVisibility(View.VISIBLE);
                commentCount.setText(Integer.toString(story.getCommentsCount()));
            }
            else
            {
                commentBalloon.setVisibility(View.GONE);
            }
        }
    }

    private void updateStoryReadStatus(boolean isRead)
    {
        if (isRead)
        {
            readCover.setVisibility(View.VISIBLE);
        }
        else
        {
            readCover.setVisibility(View.GONE);
        }
    }

    @Override
    public void onReadChanged(FeedItem item)
    {
        // Reads the bound story rather than the item passed in.
        updateStoryReadStatus(story.isRead());
    }

    private void loadThumbnail(final FeedModel feed, final FeedItem story, final boolean useDefault)
    {
        String thumbnailUrl = useDefault ? feed.getDefaultThumbnail() : story.getThumbnailUrl();

        // Rebuild the thumbnail URL from its scheme, host, path and query
        final Uri uri = Uri.parse(thumbnailUrl);
        final String scheme = uri.getScheme();
        final String host = uri.getHost();
        final String path = uri.getEncodedPath();
        final String query = uri.getEncodedQuery();
        // Only scheme, host, port, path and query are kept, so user info and fragment are dropped.
        // Path and query stay encoded as they were given.
        String adjustedThumbnailUrl = scheme + "://" + host + (uri.getPort() != -1 ? ":" + uri.getPort() : "") + path;
        if (!Utilities.isNullOrEmptyString(query))
        {
            adjustedThumbnailUrl += "?" + query;
        }

        // The original URL is kept for the error log.
        final String finalThumbnailUrl = thumbnailUrl;

        final DorteVioApplication app = DorteVioApplication.getInstance();
        app.getImageDataManager().loadImage(adjustedThumbnailUrl, new OperationCallback<Bitmap>(OperationCallbackBase.DispatchType.MainThread)
        {
            // The callback is dispatched on the main thread, so the view can be updated directly.
            @Override
            protected void onCompleted(Bitmap result)
            {
                // A row bound to another story since the load began keeps that story's thumbnail.
                if (StoryLayout.this.story == story)
                    StoryLayout.this.thumb.setImageBitmap(result);
            }

            @Override
            protected void onError(Throwable error)
            {
                Logger.e(TAG, "unable to load image: %s", error, finalThumbnailUrl);
                // fall back to the feed's default thumbnail
                if (!useDefault)
                {
                    loadThumbnail(feed, story, true);
                }
            }
        });
    }
}
