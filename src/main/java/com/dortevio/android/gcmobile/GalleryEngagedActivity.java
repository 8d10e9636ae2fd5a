/*
 * Shows a swipeable gallery of photos passed in the intent extras, along with the names of the
 * feed and the gallery. create fills a ViewPager from an inner adapter that inflates one page per
 * photo and loads its bitmap asynchronously. Each page selection goes through photoDisplayed,
 * which reports the photo to analytics and refreshes the banner ad from a configured tag template.
 * onDestroy tears down the ad's web view. create runs only once the base activity has found a
 * configuration, which displayAd relies on through getConfig.
 */
package com.dortevio.android.gcmobile;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dortevio.android.gcmobile.data.ImageDataManager;
import com.dortevio.android.gcmobile.models.GalleryItem;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.OmnitureManager;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.OperationCallbackBase;
import com.dortevio.android.gcmobile.util.Utilities;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;

public class GalleryEngagedActivity extends DorteVioActivity {
	private static final String TAG = "GC:GalleryEngagedActivity";
	private GoogleAdView adView;
	private ArrayList<GalleryItem> photos;
	private String galleryName;
	private String photoId;
	private ViewPager pager;
	/**
	 * Starts at -1 so the first call for page 0 is always tracked.
	 */
	private int lastPosition = -1;
	private String feedTitle;
	private String galleryUrl;

	@Override
	protected void create(Bundle icicle) {
		setContentView(R.layout.gallery_activity_layout);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();
		photos = extras.getParcelableArrayList("photos");
		// With no photos the user is told and neither pager nor ad is set up; the activity stays
		// open.
		if(photos == null || photos.size() == 0) {
			Utilities.notifyUser(this, R.string.no_photos);
		}
		else {
			adView = (GoogleAdView)findViewById(R.id.galleryAdview);
			// photoId is later substituted into the ad tag as its group id.
			photoId = extras.getString("PhotoId");
			galleryName = extras.getString("FeedItemTitle");
			feedTitle = extras.getString("FeedTitle");
			galleryUrl = extras.getString("FeedItemLink");

			pager = (ViewPager)findViewById(R.id.gallerypager);
			pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

				@Override
				public void onPageSelected(int position) {
					photoDisplayed(position);
				}

				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

				@Override
				public void onPageScrollStateChanged(int state) {}
			});
			pager.setAdapter(new PhotoPagerAdapter(this, this.photos, galleryName));
			// Tracks the first page and shows its ad directly, since it is shown without any page
			// change.
			photoDisplayed(0);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The ad's web view, when found, is destroyed before the reference is dropped.
		WebView adWebView = Utilities.findAdWebView(adView);
		if(adWebView != null) {
			adWebView.destroy();
		}
		adView = null;
	}

	private void photoDisplayed(int position) {
		// don't track the same photo twice in a row.
		if(lastPosition != position) {
			lastPosition = position;
			Logger.i(TAG, "photo displayed: %s", position);
			GalleryItem item = photos.get(position);
			DorteVioApplication application = DorteVioApplication.getInstance();
			OmnitureManager omniture = application.getOmnitureManager();
			omniture.trackGalleryItem(feedTitle, galleryName, galleryUrl, item.getTitle());
			displayAd();			
		}
	}

	private void displayAd() {
		String url = getConfig().getAdConfig().getPhotoGalleryEngagedStateAdTagTemplate();
		// A missing template or no network hides the ad instead of requesting one.
		if(NetworkMonitor.isNetworkAvailable() && url != null) {
			// photoId must be non-null here, since String.replace throws on a null replacement.
			url = url.replace("{GroupId}", photoId);
			Logger.d(TAG, "Displaying ad with parameters: %s", url);
			DoubleClickSpec spec = new DoubleClickSpec(url);
			int width = getResources().getDimensionPixelSize(R.dimen.standard_ad_width);
			int height = getResources().getDimensionPixelSize(R.dimen.standard_ad_height);
			spec.setCustomSize(width, height);
			adView.showAds(spec);
			adView.setVisibility(View.VISIBLE);
		}
		else {
			// INVISIBLE keeps the ad's space in the layout, so the page does not shift.
			adView.setVisibility(View.INVISIBLE);
		}
	}

	private class PhotoPagerAdapter extends PagerAdapter {
		private static final String TAG = "GC:PhotoPagerAdapter";
		private final ArrayList<GalleryItem> photos;
		private final Context context;
		private final ImageDataManager imageManager =
			DorteVioApplication.getInstance().getImageDataManager();
		private final String galleryName;

		public PhotoPagerAdapter(Context context, ArrayList<GalleryItem> photos, String galleryName) {
			this.photos = photos;
			this.context = context;
			this.galleryName = galleryName;
		}

		@Override
		public int getCount() {
			return photos.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Each page's view is also its key object, as returned by instantiateItem.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup collection, final int position) {
			GalleryItem item = photos.get(position);
			final String url = item.getUrl();

			final ViewPager pager = (ViewPager)collection;

			// Inflated against the pager for layout params but not attached; it is added below.
			View view = getLayoutInflater().inflate(R.layout.gallery_item_layout, pager, false);
			final ImageView image = (ImageView)view.findViewById(R.id.galleryitem);
			final View waitSpinner = view.findViewById(R.id.busyIndicatorImage);
			TextView title = (TextView)view.findViewById(R.id.title);
			TextView description = (TextView)view.findViewById(R.id.description);
			TextView pageNum = (TextView)view.findViewById(R.id.galleryPageNum);
			TextView galleryTitle = (TextView)view.findViewById(R.id.galleryTitle);
			final View infoSection = view.findViewById(R.id.galleryItemInfo);
			final View detailsSection = view.findViewById(R.id.galleryDetails);

			// MainThread dispatch lets the callbacks touch views directly.
			OperationCallback<Bitmap> callback = new OperationCallback<Bitmap>(OperationCallbackBase.DispatchType.MainThread) {

				@Override
				protected void onCompleted(Bitmap result) {
					image.setImageBitmap(result);
					image.setVisibility(View.VISIBLE);
					waitSpinner.setVisibility(View.GONE);
				}

				@Override
				protected void onError(Throwable t) {
					Logger.e(TAG, "Unable to load image", t);
					// On failure only the spinner is removed; the image is left as it was.
					waitSpinner.setVisibility(View.GONE);
				}
			};

			this.imageManager.loadImage(url, callback);
			title.setText(item.getTitle());
			description.setText(item.getDescription());
			// Page numbers are one-based, so the third of ten photos shows 3 and 10 in the string
			// resource.
			pageNum.setText(this.context.getString(R.string.current_item_count_label, position + 1, getCount()));
			galleryTitle.setText(this.galleryName);

			// A tap anywhere on the page shows or hides the title and details overlays together.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if(infoSection.getVisibility() == View.VISIBLE) {
						infoSection.setVisibility(View.INVISIBLE);
						detailsSection.setVisibility(View.INVISIBLE);
					}
					else {
						infoSection.setVisibility(View.VISIBLE);
						detailsSection.setVisibility(View.VISIBLE);
					}
				}
			});

			// The view is attached here, since inflate did not attach it, and returned as this
			// page's key.
			pager.addView(view, 0);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup collection, int position, Object view) {
			// Detaches the page view that instantiateItem added.
			Logger.d(TAG, "Removing view: %s", position);
			((ViewPager) collection).removeView((View) view);
		}
	}
}
