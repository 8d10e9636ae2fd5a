/*
 * Holds one player's identity, images and streak flags, together with the tour it belongs to,
 * which is fixed at construction. The name is stored whole, and getFirstName and getLastName split
 * it again on each call, so setName changes both at once.
 */
package com.dortevio.android.gcmobile.models;

/**
 * A player of a tour. The name comes as "Last, First"; first and last name are split from it.
 */
public class BasePlayer {

	private final TourModel tour;
	private int id;
	private String name;
	private String imageUrl;
	private String flagUrl;
	private boolean onFire;
	private boolean onIce;

	public BasePlayer(TourModel tour) {
		this.tour = tour;
	}

	public TourModel getTour() {
		return tour;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The part after the first comma, trimmed; "" when the name has no comma.
	 */
	public String getFirstName() {
		if (name == null) {
			return "";
		}
		// For "Smith, John" the comma is at index 5, giving "John"; for "Smith, John, Jr"
		// everything after the first comma, "John, Jr", is returned.
		int comma = name.indexOf(',');
		return comma < 0 ? "" : name.substring(comma + 1).trim();
	}

	/**
	 * The part before the first comma, trimmed; the whole name when it has no comma.
	 */
	public String getLastName() {
		if (name == null) {
			return "";
		}
		int comma = name.indexOf(',');
		// For "Smith, John" this gives "Smith"; a name that starts with a comma gives "".
		return comma < 0 ? name.trim() : name.substring(0, comma).trim();
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getFlagUrl() {
		return flagUrl;
	}

	public void setFlagUrl(String flagUrl) {
		this.flagUrl = flagUrl;
	}

	public boolean isOnFire() {
		return onFire;
	}

	public void setOnFire(boolean onFire) {
		this.onFire = onFire;
	}

	public boolean isOnIce() {
		return onIce;
	}

	public void setOnIce(boolean onIce) {
		this.onIce = onIce;
	}
}
