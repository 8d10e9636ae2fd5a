/*
 * Groups three pieces of leaderboard state that callers set and read together: the current tour, a
 * ScoresCallback and a flag for hiding event details. They start as null, null and false.
 */
package com.dortevio.android.gcmobile.models;

import com.dortevio.android.gcmobile.ScoreFragment;

public class LeaderboardState {
	
	private TourModel currentTour;
	private ScoreFragment.ScoresCallback callback;
	private boolean eventDetailsHidden;
	
	public TourModel getCurrentTour() {
		return currentTour;
	}
	
	public void setCurrentTour(TourModel tour) {
		currentTour = tour;
	}
	
	public ScoreFragment.ScoresCallback getCallback() {
		return callback;
	}
	
	public void setCallback(ScoreFragment.ScoresCallback callback) {
		this.callback = callback;
	}
	
	public boolean isEventDetailsHidden() {
		return eventDetailsHidden;
	}
	
	public void setEventDetailsHidden(boolean eventDetailsHidden) {
		this.eventDetailsHidden = eventDetailsHidden;
	}
	
}
