/*
 * Renders one feed item as HTML in an embedded web view and routes navigation from that page to
 * other screens. setFeedItem picks a raw HTML template by the item's feed type, fills its
 * placeholders and loads the result against the bundled assets folder. Page navigation goes
 * through StoryWebViewClient, which maps three fixed URLs to the video, gallery and chat screens
 * and opens any other URL in a link viewer. A JavaScript bridge lets the page open the comments
 * screen. The web view is looked up in onFinishInflate, so setFeedItem needs an instance inflated
 * from a layout that contains it.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.content.Intent;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.dortevio.android.gcmobile.ChatEngagedActivity;
import com.dortevio.android.gcmobile.CommentActivity;
import com.dortevio.android.gcmobile.GalleryEngagedActivity;
import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.LinkViewActivity;
import com.dortevio.android.gcmobile.VideoEngagedActivity;
import com.dortevio.android.gcmobile.models.FeedItem;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

import java.text.SimpleDateFormat;

public class ArticleLayout extends RelativeLayout {
  private static final String TAG = "GC:ArticleLayout";
  /**
   * Compared exactly with the requested URL in shouldOverrideUrlLoading to choose the engaged
   * screen.
   */
  private static final String CHAT_ENGAGE_MODE = "gc://ChatEngageMode";
  private static final String GALLERY_ENGAGE_MODE = "gc://GalleryEngageMode";
  private static final String VIDEO_ENGAGE_MODE = "gc://VideoEngageMode";
  /**
   * Base URL for the loaded HTML, so relative paths in templates resolve against the bundled
   * assets.
   */
  private static final String BASE_URL = "file:///android_asset/";
  /**
   * Pattern for {publicationDate}: full month name, day and year, then 12-hour time with AM/PM and
   * time zone, using the default locale.
   */
  private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("MMMM d, yyyy | h:mm a z");

  private ArticleWebView articleWebView;
  private FeedItem feedItem;
  
  public ArticleLayout(Context context){
    super(context);
  }

  public ArticleLayout(Context context, AttributeSet attrs) {
    super(context, attrs);

    // Only the layout-inflation constructor turns off fading edges and the vertical scroll bar.
    setFadingEdgeLength(0);
    setVerticalScrollBarEnabled(false);
  }

  @Override
  public void onFinishInflate(){
    // Runs after children are inflated, so the lookup finds the web view. The bridge is registered
    // under the name page scripts use, and it needs JavaScript enabled.
    articleWebView = (ArticleWebView)findViewById(R.id.articleWebView);
    articleWebView.setWebViewClient(new StoryWebViewClient());
    articleWebView.addJavascriptInterface(new ArticleJavaScriptInterface(), "AndroidInterface");

    WebSettings webSettings = articleWebView.getSettings();
    webSettings.setJavaScriptEnabled(true);
    webSettings.setUseWideViewPort(true);
    webSettings.setLoadsImagesAutomatically(true);
    webSettings.setUserAgentString("Android 2.1; DorteVio App");
  }

  public FeedItem getFeedItem(){
    return feedItem;
  }

  // TODO: Optimize, save as member variables
  public void setFeedItem(FeedItem feedItem, String accentColor){
    // The item is stored before loading, so the link client and the bridge later act on the item
    // currently shown.
    this.feedItem = feedItem;
    String data = getTemplate(feedItem, accentColor);
    articleWebView.loadDataWithBaseURL(BASE_URL, data, "text/html", "UTF-8", null);
  }

  private String getTemplate(FeedItem feedItem, String accentColor){
    String result;

    // Video, gallery and chat items get the escaped summary and the cover image URL. Every other
    // type uses the article template, with the author escaped and the body inserted unescaped so
    // its markup renders. String.replace swaps every occurrence of each placeholder.
    switch(feedItem.getFeedType()){
      case VIDEO:
        result = Utilities.loadFromResource(this, R.raw.video_template);
        result = result.replace("{summary}", TextUtils.htmlEncode(feedItem.getSummary()));
        result = result.replace("{coverImage}", createCoverImageString(feedItem));
        result = setDefaultFields(feedItem, accentColor, result);
        break;

      case GALLERY:
        result = Utilities.loadFromResource(this, R.raw.gallery_template);
        result = result.replace("{summary}", TextUtils.htmlEncode(feedItem.getSummary()));
        result = result.replace("{coverImage}", createCoverImageString(feedItem));
        result = setDefaultFields(feedItem, accentColor, result);
        break;

      case CHAT:
        result = Utilities.loadFromResource(this, R.raw.chat_template);
        result = result.replace("{summary}", TextUtils.htmlEncode(feedItem.getSummary()));
        result = result.replace("{coverImage}", createCoverImageString(feedItem));
        result = setDefaultFields(feedItem, accentColor, result);
        break;

      default:
        result = Utilities.loadFromResource(this, R.raw.article_template);
        result = result.replace("{author}", TextUtils.htmlEncode(feedItem.getAuthor()));
        result = result.replace("{body}", feedItem.getBody());
        result = setDefaultFields(feedItem, accentColor, result);
        break;
    }

    return result;
  }
  
  private static String createCoverImageString(FeedItem feedItem) {
    String coverImage = feedItem.getCoverImage();
    // A null or empty cover image becomes an empty string, so replace always receives a non-null
    // value.
    if(Utilities.isNullOrEmptyString(coverImage)) {
      coverImage = "";
    }
        
    return coverImage;
  }

  private static String setDefaultFields(FeedItem feedItem, String accentColor, String template){
    // The comments block gets an empty class, and so is shown, only when the item has comments and
    // the configuration allows commenting; otherwise it gets "hidden".
    if(feedItem.hasComments() && DorteVioApplication.getInstance().getConfiguration().getFeedbackConfig().isCommentingAvailable())
      template = template.replace("{displayCommentsClass}", "");
    else
      template = template.replace("{displayCommentsClass}", "hidden"); 
    
    template = template.replace("{accentColor}", accentColor);
    // The title is converted from HTML to plain text and then escaped for the template.
    template = template.replace("{name}", TextUtils.htmlEncode(Html.fromHtml(feedItem.getTitle()).toString()));
    
    template = template.replace("{publicationDate}", DATE_FORMAT.format(feedItem.getPublicationDate()));
    template = template.replace("{commentCount}", Integer.toString(feedItem.getCommentsCount()));

    return template;
  }

  class ArticleJavaScriptInterface {
    /**
     * Called from page script on a bridge thread rather than the UI thread, so starting the
     * activity is posted to the view's queue. When offline, only a notice is shown.
     */
    public void loadComments(){
      if(NetworkMonitor.isNetworkAvailable() == false){
        Utilities.notifyUser(getContext(), R.string.app_name, R.string.offline_try_later);
      }else{
        Logger.v(TAG, "Loading comments.");
  
        post(new Runnable(){
          @Override
          public void run(){
            Intent intent = new Intent(getContext(), CommentActivity.class);
  
            // The comments screen receives the item id as the thread key and the title for
            // display.
            intent.putExtra("commentThread", feedItem.getId());
            intent.putExtra("commentTitle", feedItem.getTitle());
  
            getContext().startActivity(intent);
          }
        });
      }
    }
  }

  class StoryWebViewClient extends WebViewClient {
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url){
      // Handles every navigation from the page; when offline, it shows a notice and opens nothing.
      if(NetworkMonitor.isNetworkAvailable() == false){
        Utilities.notifyUser(getContext(), R.string.app_name, R.string.offline_try_later);
      }else{
        if(url.equals(VIDEO_ENGAGE_MODE)){
          Intent intent = new Intent(getContext(), VideoEngagedActivity.class);
  
          intent.putExtra("videoname", feedItem.getTitle());
          intent.putExtra("videopath", feedItem.getContentUrl());
          // The video screen also receives the feed's video ad identifier and the feed title.
          intent.putExtra("videoadkey", feedItem.getFeed().getVideoAdIdentifier());
          intent.putExtra("FeedTitle", feedItem.getFeed().getTitle());
  
          getContext().startActivity(intent);
        }else if(url.equals(GALLERY_ENGAGE_MODE)){
          Intent intent = new Intent(getContext(), GalleryEngagedActivity.class);

          intent.putExtra("PhotoId", feedItem.getId());
          // The gallery screen receives the item's gallery entries as parcelables, plus titles and
          // the item link.
          intent.putParcelableArrayListExtra("photos", feedItem.getGalleryItems());

          intent.putExtra("FeedTitle", feedItem.getFeed().getTitle());
          intent.putExtra("FeedItemTitle", feedItem.getTitle());
          intent.putExtra("FeedItemLink", feedItem.getLink());

          getContext().startActivity(intent);
        }else if(url.equals(CHAT_ENGAGE_MODE)){
          Intent intent = new Intent(getContext(), ChatEngagedActivity.class);

          intent.putExtra("FeedItemId", feedItem.getId());
          // The chat screen receives the item body as its chat source.
          intent.putExtra("chatSource", feedItem.getBody());
          
          intent.putExtra("FeedTitle", feedItem.getFeed().getTitle());
          intent.putExtra("FeedItemTitle", feedItem.getTitle());
          intent.putExtra("FeedItemLink", feedItem.getLink());

          getContext().startActivity(intent);
        }else{
          // Any other URL opens in the link viewer, passed unchanged as linkUrl.
          Context context = getContext();
          Intent intent = new Intent(context, LinkViewActivity.class);
          intent.putExtra("linkUrl", url);
          context.startActivity(intent);
        }
      }
      
      // Returning true keeps the web view from loading the link itself
      return true;
    }
  }
}
