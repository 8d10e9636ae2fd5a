/*
 * Shows tour scoreboards in a pager that wraps around the tour list, and keeps the header title,
 * refresh spinner and ads matched to the tour on screen. create builds the pager over a nested
 * adapter. The adapter maps virtual positions back to real tour indexes through startItem, which
 * is the index of the tour named in the launching intent. Page selection updates the indicator and
 * calls setCurrentTour, which changes the title, ads and tracking only when the tour really
 * changes. A refresh starts from the button or from a prompt shown on resume, and refreshComplete
 * stops the spinner when the visible tour reports back.
 */
package com.dortevio.android.gcmobile;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dortevio.android.gcmobile.controls.OverflowMenu;
import com.dortevio.android.gcmobile.controls.PopupAdFragment;
import com.dortevio.android.gcmobile.controls.ViewPagerIndicator;
import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.Utilities;
import com.google.ads.DoubleClickSpec;
import com.google.ads.GoogleAdView;
import com.cydavan.DorteVio.R;

import java.util.List;

public class ScoresActivity extends DorteVioActivity implements ViewPager.OnPageChangeListener {
    private static final String TAG = "GC:ScoresActivity";
    private static final String ORIENTATION_KEY = "ScoresActivity:ORIENTATION";
    private static final int REFRESH_DIALOG_ID = 2;

    private GoogleAdView headerAd;
    private PopupAdFragment adFragment;
    private ScoresPagerAdapter adapter;
    private ViewPager pager;
    private ViewPagerIndicator indicator;
    /**
     * Index in tours of the tour opened from the intent; the adapter reads it to map pager
     * positions back to tours.
     */
    private int startItem;
    /**
     * Set when the activity is rebuilt after an orientation change; the next displayAd call clears
     * it instead of requesting a popup ad.
     */
    private boolean ignoreAdCall;
    private ImageButton refreshButton;
    private TourInfoModel currentTour;
    private TextView headerTourInfo;
    /**
     * Orientation seen at creation, saved in onSaveInstanceState so that a rebuilt activity can
     * tell whether it rotated.
     */
    private int currentOrientation;
    private List<TourInfoModel> tours;

    @Override
    protected void create(Bundle icicle) {
        Logger.d(TAG, "Creating activity.");
        currentOrientation = getResources().getConfiguration().orientation;

        if (icicle != null) {
            int previousOrientation = icicle.getInt(ORIENTATION_KEY, -1);

            Logger.d(TAG, "Orientation current: %s, previous: %s", currentOrientation, previousOrientation);

            // A saved state without the key gives -1, which matches no real orientation, so it
            // also counts as a change.
            if (currentOrientation != previousOrientation) {
                Logger.d(TAG, "Orientation changed, current: %s, previous: %s", currentOrientation, previousOrientation);

                ignoreAdCall = true;
            }
        }

        setContentView(R.layout.scores_activity_layout);

        pager = (ViewPager)findViewById(R.id.pager);
        Intent intent = getIntent();
        Bundle extras = intent.getExtras();

        adFragment = (PopupAdFragment)getSupportFragmentManager().findFragmentById(R.id.adFragment);
        adFragment.setAdParams(getConfig().getAdConfig().getNewsAdTagTemplate());
        adFragment.setAdType(PopupAdFragment.AdType.SCORES);

        headerAd = (GoogleAdView)findViewById(R.id.headerAdview);

        indicator = (ViewPagerIndicator)findViewById(R.id.indicator);

        tours = DorteVioApplication.getInstance().getTourInfoManager().getTourList();

        // A single tour needs no page dots; the adapter also drops to one page in this case.
        if (tours.size() == 1) {
            indicator.setVisibility(View.GONE);
        }

        adapter = new ScoresPagerAdapter(getSupportFragmentManager(), tours, this);

        pager.setOnPageChangeListener(this);
        pager.setAdapter(adapter);

        refreshButton = (ImageButton)findViewById(R.id.btnRefresh);
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Logger.i(TAG, "Refresh clicked.");
                refreshButton.startAnimation(AnimationUtils.loadAnimation(ScoresActivity.this, R.anim.spinner_rotation));

                // Forces a reload of the visible tour's fragment; the spinner keeps turning until
                // refreshComplete reports that tour's id.
                adapter.getFragment(pager.getCurrentItem()).loadTour(true);
                displayAd();
            }
        });

        View back = findViewById(R.id.headerBack);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headerTourInfo = (TextView)findViewById(R.id.scoreHeaderTitle);

        String tourId = extras.getString("tourkey");

        // On a fresh start, setCurrentTour also shows ads and records the view; after a restore
        // only the field and title are set, so rotating does not repeat that work.
        if (icicle == null) {
            setCurrentTour(DorteVioApplication.getInstance().getTourInfoManager().getTourInfo(tourId));
        } else {
            currentTour = DorteVioApplication.getInstance().getTourInfoManager().getTourInfo(tourId);
            headerTourInfo.setText(currentTour.getName());
        }

        new OverflowMenu(this, findViewById(R.id.moreMenu), getSupportFragmentManager());

        // Must be set before the pager moves to the start seed, since getRealIndex reads it;
        // position startSeed then maps to this tour.
        startItem = tours.indexOf(currentTour);
        // This ends up being the middle to scroll across the front and the back
        indicator.init(adapter.getStartSeed(), adapter.getCount(), adapter);
        pager.setCurrentItem(adapter.getStartSeed());
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        Logger.d(TAG, "Saving orientation: %s", currentOrientation);

        outState.putInt(ORIENTATION_KEY, currentOrientation);
    }

    @Override
    protected void onPause() {
        super.onPause();

        DorteVioApplication app = DorteVioApplication.getInstance();

        app.pauseApplication();
    }

    @Override
    protected void onResumeComplete() {
        super.onResumeComplete();

        DorteVioApplication app = DorteVioApplication.getInstance();

        if (app.shouldPromptRefresh()) {
            showDialog(REFRESH_DIALOG_ID);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // The header ad holds a WebView that is destroyed explicitly here.
        WebView adWebView = Utilities.findAdWebView(headerAd);

        if (adWebView != null) {
            adWebView.destroy();
        }

        adFragment = null;
        headerAd = null;
    }

    public void onPageSelected(int position) {
        indicator.onPageSelected(position);
        // Turns the virtual pager position into an index into tours.
        setCurrentTour(tours.get(adapter.getRealIndex(position)));
    }

    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        indicator.onPageScrolled(position, positionOffset, positionOffsetPixels);
    }

    public void onPageScrollStateChanged(int state) {
        indicator.onPageScrollStateChanged(state);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;

        switch (id) {
            case REFRESH_DIALOG_ID:
                dialog = new AlertDialog.Builder(this).setTitle(R.string.app_name).setMessage(R.string.refresh_scores_prompt).
                        setPositiveButton(R.string.yes_button, new DialogInterface.OnClickListener() {

                            public void onClick(DialogInterface dialog, int which) {
                                adapter.getFragment(pager.getCurrentItem()).loadTour(true);
                            }
                        }).setNegativeButton(R.string.no_button, null).create();
                break;

            default:
                dialog = super.onCreateDialog(id);
                break;
        }

        return dialog;
    }

    public void refreshComplete(String tourId) {
        // A completion for any other tour, such as one left by paging away, leaves the spinner
        // alone.
        if (tourId.equals(currentTour.getId())) {
            refreshButton.clearAnimation();
        }
    }

    private void setCurrentTour(TourInfoModel tour) {
        // Compared by reference, so passing the tour already shown does nothing: no new ad and no
        // tracking.
        if (currentTour != tour) {
            Logger.d(TAG, "Setting different tour.");

            currentTour = tour;

            // Any spinner from the previous tour is stopped, since that tour's refreshComplete
            // would no longer match.
            refreshButton.clearAnimation();
            headerTourInfo.setText(currentTour.getName());

            displayAd();

            DorteVioApplication.getInstance().getOmnitureManager().
                    trackLeaderboardView(currentTour.getEventTitle(), currentTour.getName());

            displayHeaderAd();
        }
    }

    private void displayAd() {
        Logger.d(TAG, "displayAd");

        if (!ignoreAdCall) {
            String adTargetingParameters = getConfig().getAdConfig().getScoresAdTagTemplate();
            if (!Utilities.isNullOrEmptyString(adTargetingParameters)) {
                // The template's {TournamentId} placeholder is filled with the current tour's id;
                // an empty or missing template shows no ad.
                adTargetingParameters = adTargetingParameters.replace("{TournamentId}", currentTour.getId());

                adFragment.setAdParams(adTargetingParameters);
                adFragment.showAd();
            }
        } else {
            // The skipped call uses up the flag, so only one ad request after a rotation is
            // suppressed.
            ignoreAdCall = false;
        }
    }

    private void displayHeaderAd() {
        String adParams = DorteVioApplication.getInstance().getConfiguration().getAdConfig().getNewsHeaderAdTagTemplate();

        // Header ads appear only on tablets and only when a template is configured; otherwise the
        // view is left as it is.
        if (DorteVioApplication.getInstance().isTablet() &&
                !Utilities.isNullOrEmptyString(adParams)) {

            adParams = adParams.replace("{TournamentId}", currentTour.getId());

            Logger.d(TAG, "Displaying header ad with parameters: %s", adParams);

            DoubleClickSpec spec = new DoubleClickSpec(adParams);
            spec.setCustomSize(120, 60);

            headerAd.showAds(spec);
            headerAd.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pager adapter for our scores.
     */
    private static class ScoresPagerAdapter extends FragmentPagerAdapter {
        /**
         * Virtual page count used when there are several tours, so the pager can be swiped far in
         * either direction from the middle before reaching an end.
         */
        private static final int MAX=10000;
        private final int count;
        private final int startSeed;
        /**
         * Fragments keyed by real tour index, filled in instantiateItem so that getFragment can
         * reach the live fragment for a page.
         */
        private final SparseArray<ScoreFragment> fragments = new SparseArray<ScoreFragment>();
        private final List<TourInfoModel> tours;
        private final ScoresActivity activity;

        public ScoresPagerAdapter(FragmentManager fm, List<TourInfoModel> tours, ScoresActivity activity) {
            super(fm);

            this.tours = tours;
            this.activity = activity;
            if (tours.size() == 1) {
                count = 1;
            }
            else {
                count = MAX;
            }

            // Middle so we can seed equally from the front and from the back
            startSeed = MAX/2;
        }

        /**
         * Maps a virtual position to a tour index, with startSeed standing for activity.startItem.
         * With 4 tours and startItem 1, position 5003 gives diff 3 and temp 4, and 4 % 4 = 0.
         * Position 4998 gives diff -2 and temp -1, then -1 + 4 = 3. Position 5000 gives 1.
         */
        public int getRealIndex(int position) {
            int size = tours.size();

            if (size == 1) {
                return position;
            }
            else {
                int diff = position - startSeed;

                int temp = activity.startItem;
                temp += diff;

                if (diff > 0) {
                    temp = temp % size;
                } else if (diff < 0) {
                    // Here temp is below startItem, so adding size until it is non-negative always
                    // lands in range.
                    while (temp < 0) {
                        temp += size;
                    }
                }

                Logger.d(TAG, "Getting index: orig %s, new %s", position, temp);

                return temp;
            }
        }

        public int getStartSeed() {
            return startSeed;
        }

        /**
         * Returns null if the page for that tour has not been instantiated yet.
         */
        public ScoreFragment getFragment(int position) {
            position = getRealIndex(position);
            return fragments.get(position);
        }

        /**
         * Receives a real index, because instantiateItem converts the position before the
         * superclass calls this.
         */
        public Fragment getItem(int position) {
            Logger.d(TAG, "getItem(): %s", position);

            TourInfoModel tour = tours.get(position);

            return ScoreFragment.newInstance(tour);
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            position = getRealIndex(position);
            return tours.get(position).getName();
        }

        /**
         * The superclass finds or creates a fragment by the position it is given, so passing the
         * real index makes every virtual page for one tour share one fragment.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            position = getRealIndex(position);

            Logger.d(TAG, "instantiateItem(): %s", position);

            ScoreFragment fragment = (ScoreFragment)super.instantiateItem(container, position);

            fragments.put(position, fragment);

            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Pages are kept; nothing is destroyed
        }

        /**
         * The primary item is also reported by real index, so the superclass sees the same
         * positions as in instantiateItem.
         */
        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            position = getRealIndex(position);
            super.setPrimaryItem(container, position, object);
        }
    }
}
