/*
 * Holds a course's name, location and id, plus its holes in the order addHole received them.
 */
package com.dortevio.android.gcmobile.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A course of a tour. Holes keep document order, so index i is hole i + 1.
 */
public class Course {

	private String name;
	private String city;
	private String country;
	private String courseId;
	/**
	 * getHoleList returns this list itself, not a copy, so a caller's changes show here too.
	 */
	private final ArrayList<Hole> holes = new ArrayList<Hole>();

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCourseId() {
		// This is the value TourModel.getCourseById compares against.
		return courseId;
	}

	public void setCourseId(String courseId) {
		this.courseId = courseId;
	}

	public void addHole(Hole hole) {
		holes.add(hole);
	}

	public List<Hole> getHoleList() {
		return holes;
	}
}
