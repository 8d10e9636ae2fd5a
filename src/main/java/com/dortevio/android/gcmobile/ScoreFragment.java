/*
 * Shows one tour's scoreboard: a header with title, refresh time, dates, course rows and message
 * rows, a section the user can collapse, and a button that opens the air-times screen, while
 * subclasses draw the detailed scores in updateDetailedDisplay. newInstance picks a stroke-play or
 * match-play subclass from the tour type and stores only the tour id in the arguments. onCreate
 * turns that id into a TourDataManager and a ScoresCallback. onActivityCreated attaches the
 * callback and either draws the manager's cached tour or starts a load. The callback writes the
 * result into the shared tour field and redraws on the main thread. The header views are looked up
 * only in loadHeader, so it must have run on the fragment's view before onActivityCreated or any
 * redraw.
 */
package com.dortevio.android.gcmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dortevio.android.gcmobile.data.TourDataManager;
import com.dortevio.android.gcmobile.data.TourInfoDataManager;
import com.dortevio.android.gcmobile.models.Course;
import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.models.TourModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.OperationCallbackBase;
import com.dortevio.android.gcmobile.util.Utilities;
import com.cydavan.DorteVio.R;

abstract public class ScoreFragment extends Fragment {
    private static final String    TAG                = "GC:ScoreFragment";

    /**
     * Positional format for a course row: name "North" and city "Springfield" give "North -
     * Springfield".
     */
    private static final String    COURSE_NAME_FORMAT = "%1$s - %2$s";

    /**
     * Bundle key used to keep the collapsed state of the detail section across recreation.
     */
    private static final String    DETAILS_HIDDEN_KEY = "DETAILS_HIDDEN_KEY";

    private ScoresCallback         callback;

    private LinearLayout           courses;

    /**
     * True while the detail section is collapsed; the header button toggles it and
     * onSaveInstanceState saves it.
     */
    private boolean                detailsHidden;

    private LinearLayout           messages;

    private TextView               refreshDate;

    private TextView               tourDates;

    private TextView               tourTitle;

    private View loadingOverlay;

    private View                   errorOverlay;

    private View                   hideShowButton;

    private ImageView              hideShowButtonImage;

    private View                   hiddenDetailSection;

    private TextView               hideShowButtonLabel;

    private TourDataManager        tourManager;

    /**
     * Null until a tour is cached or loaded; ScoresCallback overwrites it, and it is protected so
     * subclasses can read it while drawing details.
     */
    protected TourModel            tour;

    /**
     * False when no TourInfoDataManager existed in onCreate; tourManager and callback then stay
     * null, so every lifecycle method checks this first.
     */
    private boolean                loadedOk;

    public static ScoreFragment newInstance(TourInfoModel tourInfo) {
        ScoreFragment fragment;

        // Any tour type other than STROKEPLAY gets the match-play fragment.
        switch (tourInfo.getTourType()) {
        case STROKEPLAY:
            fragment = new StrokePlayFragment();
            break;
        default:
            fragment = new MatchPlayFragment();
            break;
        }
        
        Bundle args = new Bundle();

        // Only the id is stored, so a recreated fragment can look the model up again from its
        // arguments in onCreate.
        args.putString("tourkey", tourInfo.getId());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        //
        // Attempt to find the tour info data manager.
        //
        TourInfoDataManager dm = DorteVioApplication.getInstance().getTourInfoManager();

        if (dm != null) {
            Logger.d(TAG, "Creating score fragment.");

            //
            // Get the TourInfoModel the user has selected to display.
            //
            loadedOk = true;
            String tourId = getArguments().getString("tourkey");
            TourInfoModel tourInfo = DorteVioApplication.getInstance().getTourInfoManager().getTourInfo(tourId);

            //
            // Use the TourDataManager instance associated with the chosen tour.
            //
            tourManager = TourDataManager.getInstance(tourInfo);

            //
            // Create a callback to receive scores when they are loaded.
            //
            callback = new ScoresCallback(ScoreFragment.this);
        } else {
            loadedOk = false;
            Logger.w(TAG, "No TourInfoDataManager found!");
        }
    }

    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);

        if (loadedOk) {
            if (icicle != null) {
                // Only the hidden state is applied here; when the saved value is false the section
                // is left as the layout has it.
                detailsHidden = icicle.getBoolean(DETAILS_HIDDEN_KEY, false);
                if (detailsHidden) {
                    updateEventDetailsVisibility();
                }
            }

            loadingOverlay = getView().findViewById(R.id.loading_overlay);
            errorOverlay = getView().findViewById(R.id.error_overlay);

            // Attach the callback; onDestroy clears it.
            tourManager.setCallback(callback);
            // The manager may already hold a tour from an earlier load, which is drawn at once
            // without loading again.
            tour = tourManager.getTour();

            if (tour != null) {
                updateDisplay(icicle, false);
            } else {
                // A first load (not a refresh), so loadTour swaps any error overlay for the
                // loading overlay.
                loadTour(false);
            }
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(DETAILS_HIDDEN_KEY, detailsHidden);
    }

    public void loadTour(boolean isRefresh) {
        Logger.d(TAG, "loadTours()");

        if (loadedOk) {
            // errorOverlay is null before onActivityCreated. A first load always shows the loading
            // overlay; a refresh shows it only if the error overlay is visible, so scores already
            // on screen are not covered during a refresh.
            if (errorOverlay != null && (!isRefresh || errorOverlay.getVisibility() == View.VISIBLE)) {
                errorOverlay.setVisibility(View.GONE);
                loadingOverlay.setVisibility(View.VISIBLE);
            }

            // The flag rides on the callback so onCompleted can pass it to updateDisplay and on to
            // the subclass.
            callback.setRefresh(isRefresh);
            tourManager.setCallback(callback);
            // The result arrives later through the callback, not from this call.
            tourManager.LoadTour();
        }
    }

    @Override
    public void onDestroy() {
        Logger.d(TAG, "onDestroy: %s", this);
        super.onDestroy();

        if (loadedOk) {
            // Results that arrive while paused are still delivered; the callback skips a fragment
            // that is no longer added. onActivityCreated or loadTour sets the callback again.
            tourManager.clearCallback();
        }
    }

    protected void loadHeader(View view) {
        tourTitle = (TextView) view.findViewById(R.id.tourTitle);
        refreshDate = (TextView) view.findViewById(R.id.refreshDate);
        tourDates = (TextView) view.findViewById(R.id.tourDates);

        courses = (LinearLayout) view.findViewById(R.id.courses);
        messages = (LinearLayout) view.findViewById(R.id.tourMessages);

        hiddenDetailSection = view.findViewById(R.id.eventHiddableDetails);

        hideShowButtonLabel = (TextView) view.findViewById(R.id.hideShowDetailsLabel);
        hideShowButtonImage = (ImageView) view.findViewById(R.id.hideShowDetailsImage);
        hideShowButton = view.findViewById(R.id.hideShowDetailsButton);
        hideShowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                detailsHidden = !detailsHidden;
                updateEventDetailsVisibility();
            }

        });

        Button airTimesButton = (Button) view.findViewById(R.id.airTimes);
        airTimesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent airTimesView = new Intent(DorteVioApplication.getInstance(), AirTimesActivity.class);

                String airTimesUrl = DorteVioApplication.getInstance().getConfiguration().getAirTimeTvScheduleUrl();
                airTimesUrl = Utilities.stringReplaceOnce(airTimesUrl, "{eventId}", ScoreFragment.this.tour.getId());
                airTimesView.putExtra("linkUrl", airTimesUrl);

                airTimesView.putExtra("tourkey", tour.getId());
                getActivity().startActivity(airTimesView);
            }
        });
    }

    @Override
    public String toString() {
        // Adds the tour name once the manager exists, as in the onDestroy log line; before
        // onCreate succeeds only the default string is returned.
        return tourManager != null ? super.toString() + " t: " + tourManager.getTourInfo().getName() : super.toString();
    }

    private void updateEventDetailsVisibility() {
        if (detailsHidden) {
            hideShowButtonLabel.setText(R.string.show_label);
            hideShowButtonImage.setImageResource(R.drawable.img_section_show);
            hiddenDetailSection.setVisibility(View.GONE);
        } else {
            hideShowButtonLabel.setText(R.string.hide_label);
            hideShowButtonImage.setImageResource(R.drawable.img_section_hide);
            hiddenDetailSection.setVisibility(View.VISIBLE);
        }
    }

    private void updateDisplay(Bundle icicle, boolean isRefresh) {
        // Results can arrive after the fragment is detached, when its views and resources can't be
        // used, so nothing is drawn then.
        if (!this.isAdded()) {
            return;
        }

        // A null tour counts as a failed load and shows the error overlay.
        if (tour == null) {
            errorLoadingScores();
        } else {
            tourTitle.setText(tour.getTitle());
            refreshDate.setText(getString(R.string.scores_last_update, tour.getRefreshTime()));
            tourDates.setText(getString(R.string.scores_dates, tour.getStartDate(), tour.getEndDate()));

            // Rows are rebuilt from scratch on each call, so a refresh replaces the old course and
            // message rows instead of adding duplicates.
            courses.removeAllViews();
            messages.removeAllViews();

            for (Course course : tour.getCourseList()) {
                String courseName = String.format(COURSE_NAME_FORMAT, course.getName(), course.getCity());
                TextView tv = (TextView) getLayoutInflater(icicle).inflate(R.layout.score_course, null);
                tv.setText(courseName);
                courses.addView(tv);
            }

            for (String message : tour.getMessages()) {
                TextView tv = (TextView) getLayoutInflater(icicle).inflate(R.layout.score_message, null);
                tv.setText(message);
                messages.addView(tv);
            }

            // The subclass draws its part after the header; the overlays are hidden only after it
            // returns.
            updateDetailedDisplay(icicle, isRefresh);

            errorOverlay.setVisibility(View.GONE);
            loadingOverlay.setVisibility(View.GONE);
        }
    }

    private void errorLoadingScores() {
        Logger.v(TAG, "errorLoadingScores()");
        errorOverlay.setVisibility(View.VISIBLE);
        loadingOverlay.setVisibility(View.GONE);
    }

    /**
     * savedInstanceState is the bundle from onActivityCreated on a first draw and null when the
     * callback redraws after a load; isRefresh is true only for loads started with loadTour(true).
     */
    abstract protected void updateDetailedDisplay(Bundle savedInstanceState, boolean isRefresh);

    /**
     * Holds its fragment explicitly and asks for main-thread dispatch, so the view updates in
     * onCompleted and onError run on the UI thread.
     */
    public static class ScoresCallback extends OperationCallback<TourModel> {
        private static final String TAG = "GC:ScoresCallback";

        private final ScoreFragment fragment;

        private boolean isRefresh;

        public ScoresCallback(ScoreFragment fragment) {
            super(OperationCallbackBase.DispatchType.MainThread);
            this.fragment = fragment;
        }

        @Override
        protected void onCompleted(TourModel result) {
            // Skipped when detached; the result is dropped and the tour field keeps its old value.
            if (fragment.isAdded()) {
                fragment.tour = result;
                fragment.updateDisplay(null, isRefresh);

                // Refresh complete
                final ScoresActivity sa = (ScoresActivity) fragment.getActivity();
                // The host activity must be a ScoresActivity, or the cast fails; it is told which
                // tour id finished loading.
                sa.refreshComplete(fragment.tourManager.getTourInfo().getId());
            } else {
                Logger.w(TAG, "onCompleted(): Fragment is not attached to activity.");
            }
        }

        @Override
        protected void onError(Throwable error) {
            Logger.e(TAG, "Error loading scores.", error);

            if (fragment.isAdded()) {
                // Refresh complete
                final ScoresActivity sa = (ScoresActivity) fragment.getActivity();
                // The activity is told the load ended before the error overlay is shown, the same
                // report onCompleted makes.
                sa.refreshComplete(fragment.tourManager.getTourInfo().getId());

                fragment.errorLoadingScores();
            } else {
                Logger.w(TAG, "onError(): Fragment is not attached to activity.");
            }
        }

        public boolean isRefresh() {
            return isRefresh;
        }

        public void setRefresh(boolean isRefresh) {
            this.isRefresh = isRefresh;
        }
    }
}
