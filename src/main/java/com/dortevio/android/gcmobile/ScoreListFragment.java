/*
 * Shows the tours held by the app-wide TourInfoDataManager and opens ScoresActivity for the tapped
 * tour by passing its id. A result callback is set on the manager in onStart and removed in
 * onStop, so only a started fragment receives load results. refresh shows the loading dialog and
 * starts loadTours. The callback then dismisses that dialog and either replaces the adapter's
 * contents or shows the error dialog. Both dialog ids come from MainActivity, whose dialogs the
 * host activity shows.
 */
package com.dortevio.android.gcmobile;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.ListView;

import com.dortevio.android.gcmobile.data.TourInfoDataManager;
import com.dortevio.android.gcmobile.models.TourInfoModel;
import com.dortevio.android.gcmobile.util.Logger;
import com.dortevio.android.gcmobile.util.OperationCallback;
import com.dortevio.android.gcmobile.util.OperationCallbackBase;
import com.cydavan.DorteVio.R;

import java.util.ArrayList;
import java.util.List;

public class ScoreListFragment extends ListFragment {
    private static final String            TAG         = "GC:ScoreListFragment";

    /**
     * Looked up once when the fragment object is constructed.
     */
    private final TourInfoDataManager           datamanager = DorteVioApplication.getInstance().getTourInfoManager();

    @Override
    public void onActivityCreated(Bundle icicle) {
        super.onActivityCreated(icicle);

        ListView listView = getListView();
        listView.setDivider(getResources().getDrawable(R.color.menu_separator));
        listView.setDividerHeight(getResources().getDimensionPixelSize(R.dimen.score_list_divder_height));

        // Copied into a new list so the adapter's clear and add calls in onCompleted change this
        // copy, not the manager's list.
        List<TourInfoModel> tours = new ArrayList<TourInfoModel>(datamanager.getTourList());

        setListAdapter(new ScoreListAdapter(getActivity(), tours));
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        TourInfoModel tourInfo = ((ScoreListAdapter) getListAdapter()).getItem(position);

        Intent intent = new Intent(getActivity(), ScoresActivity.class);

        Logger.d(TAG, "Launching intent for tour: %s", tourInfo.getId());
        // Same key ScoreFragment reads from its arguments to find the tour.
        intent.putExtra("tourkey", tourInfo.getId());
        getActivity().startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();

        datamanager.setCallback(new OperationCallback<List<TourInfoModel>>(OperationCallbackBase.DispatchType.MainThread){
            @Override
            protected void onError(Throwable error) {
                // Dismiss loading dialog
                try
                {
                    // dismissDialog throws IllegalArgumentException when no dialog with that id
                    // was shown, for example when the load was not started by refresh, so that
                    // case is only logged.
                    getActivity().dismissDialog(MainActivity.LOADING_DIALOG_ID);
                }
                catch (IllegalArgumentException iae)
                {
                    Logger.w(TAG, "Cannot dismiss loading dialog.", iae);
                }
                
                // Show error dialog
                getActivity().showDialog(MainActivity.ERROR_LOADING_SCORE_LIST_DIALOG_ID);
            }

            @Override
            protected void onCompleted(List<TourInfoModel> result) {
                // Dismiss loading dialog
                try
                {
                    getActivity().dismissDialog(MainActivity.LOADING_DIALOG_ID);
                }
                catch (IllegalArgumentException iae)
                {
                    Logger.w(TAG, "Cannot dismiss loading dialog.", iae);
                }

                ScoreListAdapter adapter = (ScoreListAdapter) getListAdapter();
                
                // Update the contents of the adapter.
                adapter.setNotifyOnChange(false);
                adapter.clear();
                
                for (TourInfoModel tour : result) {
                    adapter.add(tour);
                }
                
                // Now, notify the adapter of the changes.
                adapter.notifyDataSetChanged();
                adapter.setNotifyOnChange(true);
            }
        });
    }

    @Override
    public void onStop() {
        super.onStop();
        
        // Loads that finish after this find no callback, so they neither change the list nor touch
        // the dialogs.
        datamanager.setCallback(null);
    }

    public void refresh() {
        // Show loading dialog
        getActivity().showDialog(MainActivity.LOADING_DIALOG_ID);
        
        datamanager.loadTours();
    }
}
