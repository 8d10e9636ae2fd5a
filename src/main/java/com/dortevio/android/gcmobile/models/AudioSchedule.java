/*
 * Holds an audio stream schedule. It has a stream URL, a URL and popover size for when the stream
 * is unavailable, a default title, and two timeslot lists: one for the standard schedule and one
 * for upcoming events. Both lists are filled through the add methods.
 */
package com.dortevio.android.gcmobile.models;

import java.util.ArrayList;

public class AudioSchedule {
	
	private String streamUrl;
	private String unavailableStreamUrl;
	private String defaultStreamTitle;
	private int unavailablePopoverHeight;
	private int unavailablePopoverWidth;
	/**
	 * Both lists are created once and never replaced. The getters hand out the live lists, so
	 * changes made through them appear here, and nothing blocks duplicates or null entries.
	 */
	private final ArrayList<AudioTimeslot> standardSchedule = new ArrayList<AudioTimeslot>();
	private final ArrayList<AudioTimeslot> upcomingEvents = new ArrayList<AudioTimeslot>();
	
	public String getStreamUrl() {
		return streamUrl;
	}
	
	public void setStreamUrl(String streamUrl) {
		this.streamUrl = streamUrl;
	}
	
	public String getUnavailableStreamUrl() {
		return unavailableStreamUrl;
	}
	
	public void setUnavailableStreamUrl(String unavailableStreamUrl) {
		this.unavailableStreamUrl = unavailableStreamUrl;
	}
	
	public String getDefaultStreamTitle() {
		return defaultStreamTitle;
	}
	
	public void setDefaultStreamTitle(String defaultStreamTitle) {
		this.defaultStreamTitle = defaultStreamTitle;
	}
	
	public int getUnavailablePopoverHeight() {
		return unavailablePopoverHeight;
	}
	
	public void setUnavailablePopoverHeight(int unavailablePopoverHeight) {
		this.unavailablePopoverHeight = unavailablePopoverHeight;
	}
	
	public int getUnavailablePopoverWidth() {
		return unavailablePopoverWidth;
	}
	
	public void setUnavailablePopoverWidth(int unavailablePopoverWidth) {
		this.unavailablePopoverWidth = unavailablePopoverWidth;
	}
	
	public void addStandardSchedule(AudioTimeslot scheduleItem) {
		standardSchedule.add(scheduleItem);
	}
	
	public ArrayList<AudioTimeslot> getStandardSchedule() {
		return standardSchedule;
	}
	
	public void addUpcomingEvent(AudioTimeslot scheduleItem) {
		upcomingEvents.add(scheduleItem);
	}
	
	public ArrayList<AudioTimeslot> getUpcomingEvents() {
		return upcomingEvents;
	}

}
