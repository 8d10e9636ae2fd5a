/*
 * Base for a parsed tour. It holds the shared header data (id, names, dates, round count) plus the
 * tour's messages and courses, and it looks courses up by id.
 */
package com.dortevio.android.gcmobile.models;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * One parsed tour feed. Messages and courses keep document order.
 */
public abstract class TourModel {

	private TourInfoModel.TourType tourType;
	private String id;
	private String name;
	private String title;
	private Date startDate;
	private Date endDate;
	private Date refreshTime;
	private int numberOfRounds;
	/**
	 * Both lists are returned as themselves by their getters, not as copies, so what a caller adds
	 * or removes changes the tour.
	 */
	private final ArrayList<String> messages = new ArrayList<String>();
	private final ArrayList<Course> courses = new ArrayList<Course>();

	public void setTourType(TourInfoModel.TourType tourType) {
		this.tourType = tourType;
	}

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

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Date getStartDate() {
		return startDate;
	}

	public void setStartDate(Date startDate) {
		this.startDate = startDate;
	}

	public Date getEndDate() {
		return endDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public Date getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(Date refreshTime) {
		this.refreshTime = refreshTime;
	}

	public int getNumberOfRounds() {
		return numberOfRounds;
	}

	public void setNumberOfRounds(int numberOfRounds) {
		this.numberOfRounds = numberOfRounds;
	}

	public void addMessage(String message) {
		messages.add(message);
	}

	public List<String> getMessages() {
		return messages;
	}

	public void addCourse(Course course) {
		courses.add(course);
	}

	public ArrayList<Course> getCourseList() {
		return courses;
	}

	/**
	 * Returns null when no course has this id, or when id is null.
	 */
	public Course getCourseById(String id) {
		// Checked first because id.equals below would throw on null.
		if (id == null) {
			return null;
		}
		for (Course course : courses) {
			// Calling equals on the argument lets courses with a null id be skipped without
			// throwing; if ids repeat, the first match wins.
			if (id.equals(course.getCourseId())) {
				return course;
			}
		}
		return null;
	}
}
