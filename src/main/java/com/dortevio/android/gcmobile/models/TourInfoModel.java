/*
 * Describes one tour in the tour list: its id, names, url and scoring format.
 */
package com.dortevio.android.gcmobile.models;

/**
 * One entry of the tour list.
 */
public class TourInfoModel {

	public enum TourType {
		STROKEPLAY, MATCHPLAY;

		/**
		 * Matches the constant name ignoring case, so "StrokePlay" gives STROKEPLAY. Anything
		 * else, null included, gives MATCHPLAY.
		 */
		public static TourType createFromString(String type) {
			for (TourType tourType : values()) {
				if (tourType.name().equalsIgnoreCase(type)) {
					return tourType;
				}
			}
			// Because the fallback is MATCHPLAY, a missing or unrecognised type is treated as
			// match play rather than stroke play.
			return MATCHPLAY;
		}
	}

	private String id;
	private String name;
	private String eventTitle;
	private String url;
	/**
	 * Starts as the createFromString fallback, so it is never null.
	 */
	private TourType tourType = TourType.MATCHPLAY;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getEventTitle() {
		return eventTitle;
	}

	public void setEventTitle(String eventTitle) {
		this.eventTitle = eventTitle;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public TourType getTourType() {
		return tourType;
	}

	public void setTourType(TourType tourType) {
		this.tourType = tourType;
	}
}
