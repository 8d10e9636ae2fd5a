package com.dortevio.android.gcmobile.controls;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;

import com.dortevio.android.gcmobile.DorteVioApplication;
import com.dortevio.android.gcmobile.models.config.AdConfig;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.NetworkMonitor;
import com.dortevio.android.gcmobile.util.Utilities;
import com.google.ads.AdViewListener;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.cydavan.DorteVio.R;

/**
 * Bottom pop-up ad. It listens to its own GoogleAdView's fetch callbacks and sets innerView
 * visible only after a fetch finishes without failing.
 */
public class PopupAdFragment extends Fragment implements AdViewListener
{
    private static final String TAG = "GC:PopupAdFragment";

    private static final String IS_DISPLAYED_BUNDLE_KEY = "IS_AD_DISPLAYED";
    private static final String AD_PARAMS_BUNDLE_KEY = "_AD_PARAMS_";

    private View innerView;
    private GoogleAdView adView;
    private WebView adWebView;
    private View dismissAdButton;
    private String adParams;
    private boolean failed;

    private int adWidth;
    private int adHeight;
    private AdType adType;

    public static enum AdType
    {
        NEWS, SCORES;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle icicle)
    {
        // The layout is inflated with container but not attached to it (false), which the Fragment
        // contract requires.
        View view = inflater.inflate(R.layout.popup_ad, container, false);
        innerView = view.findViewById(R.id.adviewLayout);

        adView = (GoogleAdView) view.findViewById(R.id.adview);
        adView.setAdViewListener(this);
        dismissAdButton = view.findViewById(R.id.dismissAd);

        // determine the ad size depending on screen size
        if (DorteVioApplication.getInstance().isSmallTablet())
        {
            adView.setBackgroundResource(R.drawable.img_ad_smalltab_popup);
            adWidth = getResources().getDimensionPixelSize(R.dimen.medium_ad_width);
            adHeight = getResources().getDimensionPixelSize(R.dimen.medium_ad_height);

            // The small-tablet wrapper size is written straight into the existing layout params
            // before the view is attached, so the first layout pass already uses it.
            final int wrapperHeight = getResources().getDimensionPixelSize(R.dimen.medium_adview_wrapper_height);
            final int wrapperWidth = getResources().getDimensionPixelSize(R.dimen.medium_adview_wrapper_width);
            innerView.getLayoutParams().height = wrapperHeight;
            innerView.getLayoutParams().width = wrapperWidth;
        }
        else
        {
            adView.setBackgroundResource(R.drawable.img_ad_popup);
            adWidth = getResources().getDimensionPixelSize(R.dimen.popup_ad_width);
            adHeight = getResources().getDimensionPixelSize(R.dimen.popup_ad_height);
        }

        // setup the ad view
        adWebView = Utilities.findAdWebView(adView);
        // adWebView can be null; every later use checks for that.
        if (adWebView != null)
        {
            // Returning true for ACTION_MOVE consumes drags so the WebView never gets them. Down
            // and up still pass through, so taps on the ad keep working.
            adWebView.setOnTouchListener(new View.OnTouchListener()
            {
                @Override
                public boolean onTouch(View v, MotionEvent event)
                {
                    // Handle touch events from user on the ad view
                    // this prevents the application for scrolling while an
                    // advertisement is scrolled.
                    if (event.getAction() == MotionEvent.ACTION_MOVE)
                        return true;
                    return false;
                }
            });
        }

        dismissAdButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // /////////////////////////////////////////
                // Dismiss Ad Click
                // /////////////////////////////////////////
                Logger.d(TAG, "Dismiss Ad Click.");
                dismissAd();
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(Bundle icicle)
    {
        super.onActivityCreated(icicle);
        // if the bundle is not null the fragment is being recreated; restore
        // the ad only if it was displayed and a network is available
        if (icicle != null && icicle.getBoolean(IS_DISPLAYED_BUNDLE_KEY) && NetworkMonitor.isNetworkAvailable()
                && !Utilities.isNullOrEmptyString(adParams) && isAdded())
        {
            adParams = icicle.getString(AD_PARAMS_BUNDLE_KEY);

            // if it was visible prior to rotating then make it visible again!
            innerView.setVisibility(View.VISIBLE);

            // load the ad again
            displayAd();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        // Only visibility and the ad parameters survive recreation. The ad content itself is
        // fetched again.
        outState.putBoolean(IS_DISPLAYED_BUNDLE_KEY, innerView.getVisibility() == View.VISIBLE);
        outState.putString(AD_PARAMS_BUNDLE_KEY, adParams);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // The view is hidden before its WebView is destroyed.
        adView.setVisibility(View.GONE);
        if (adWebView != null)
            adWebView.destroy();

        Logger.d(TAG, "onDestroy() adview.");

        adView = null;
        innerView = null;
        adWebView = null;
    }

    /**
     * Stores the ad parameters and refreshes the ad if the parameters changed
     * while the ad is visible.
     * 
     * @param adParams
     */
    public void setAdParams(String adParams)
    {
        // A refresh happens only when both the old and new parameters are non-empty, they differ,
        // and the ad is on screen. The first call, a null value, or an empty value only stores the
        // parameters.
        boolean shouldUpdateAd;
        // determine if ad params have changed, if they have and the ad is visible
        // then refresh it
        if (!Utilities.isNullOrEmptyString(this.adParams) && !Utilities.isNullOrEmptyString(adParams))
        {
            shouldUpdateAd = !this.adParams.equals(adParams) && innerView.getVisibility() == View.VISIBLE;
        }
        else
        {
            shouldUpdateAd = false;
        }

        // keep track of current ad parameters
        this.adParams = adParams;

        // update and display ad view
        if (shouldUpdateAd)
        {
            displayAd();
        }
    }

    public void setAdType(AdType adType)
    {
        this.adType = adType;
    }

    /**
     * Shows the ad if the conditions are correct (network available, should
     * refresh ad)
     */
    public void showAd()
    {
        // All four checks must pass. shouldRefreshAd is last because it reads visibility and the
        // dismissal cooldown.
        if (NetworkMonitor.isNetworkAvailable() && !Utilities.isNullOrEmptyString(adParams) && isAdded()
                && shouldRefreshAd())
        {
            displayAd();
        }
    }

    @Override
    public void onAdFetchFailure()
    {
        Logger.d(TAG, "onAdFetchFailure()");
        // The flag stays set until the next onStartFetchAd, so onFinishFetchAd does not reveal a
        // failed fetch.
        failed = true;
    }

    @Override
    public void onClickAd()
    {
        // for advertisements that provide a click option, we would put that
        // logic in here
    }

    @Override
    public void onFinishFetchAd()
    {
        // The visibility check keeps a refresh of an ad already on screen from replaying the
        // slide-up.
        if (!failed && innerView.getVisibility() != View.VISIBLE && isAdded())
        {
            Logger.d(TAG, "onFinishFetchAd()");
            innerView.setVisibility(View.VISIBLE);
            final Animation slideUp = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_up);
            innerView.startAnimation(slideUp);
        }
    }

    @Override
    public void onStartFetchAd()
    {
        Logger.d(TAG, "onStartFetchAd()");
        // Cleared at each new fetch so one earlier failure does not block later ads.
        failed = false;
    }

    private void displayAd()
    {
        // don't display the ad if it has been disabled
        if (DorteVioApplication.getInstance().getConfiguration().getAdConfig().isEnablePopupAd())
        {
            Logger.d(TAG, "Displaying ad with parameters: %s", adParams);
            final DoubleClickSpec spec = new DoubleClickSpec(adParams);
            // The ad is requested at the pixel size chosen in onCreateView, which depends on the
            // tablet size.
            spec.setCustomSize(adWidth, adHeight);

            adView.showAds(spec);
        }
    }

    public void dismissAd()
    {
        // Only a visible ad records a dismissal time, so dismissing an already hidden ad leaves
        // the cooldown unchanged.
        if (innerView.getVisibility() == View.VISIBLE)
        {
            Logger.d(TAG, "Dismissing Ad.");

            // update the timestamp of the dismissal
            final AdConfig config = DorteVioApplication.getInstance().getConfiguration().getAdConfig();

            // set the appropriate time stamp
            if (adType == AdType.NEWS)
            {
                config.setLastDismissedNewsAdTime(System.currentTimeMillis());
            }
            else
            {
                config.setLastDismissedScoresAdTime(System.currentTimeMillis());
            }

            final Animation dismissAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_down);
            dismissAnimation.setAnimationListener(new Animation.AnimationListener()
            {
                @Override
                public void onAnimationStart(Animation animation)
                {
                    Logger.d(TAG, "Dismiss ad animation start.");
                }

                @Override
                public void onAnimationRepeat(Animation animation)
                {
                }

                @Override
                public void onAnimationEnd(Animation animation)
                {
                    // Visibility changes only when the animation ends, so the view stays VISIBLE
                    // while it slides down.
                    innerView.setVisibility(View.GONE);
                }
            });
            innerView.startAnimation(dismissAnimation);
        }
    }

    /**
     * True only when the ad is hidden and at least the cooldown for its type has passed since the
     * last dismissal. Both values are read in milliseconds. Example: cooldown 600000, dismissed
     * 300000 ms ago gives delta 300000, which is less than 600000, so no refresh.
     */
    private boolean shouldRefreshAd()
    {
        boolean shouldRefresh = false;
        // should not refresh if the ad is visible
        if (innerView.getVisibility() != View.VISIBLE)
        {
            final AdConfig config = DorteVioApplication.getInstance().getConfiguration().getAdConfig();

            long timeout;
            long lastDisplayed;

            if (adType == AdType.NEWS)
            {
                timeout = config.getCooldownNewsMode();
                lastDisplayed = config.getLastDismissedNewsAdTime();
            }
            else
            {
                timeout = config.getCooldownScoresMode();
                lastDisplayed = config.getLastDismissedScoresAdTime();
            }

            final long delta = System.currentTimeMillis() - lastDisplayed;

            // if enough time has passed we should refresh
            shouldRefresh = delta >= timeout;
        }
        return shouldRefresh;
    }
}
