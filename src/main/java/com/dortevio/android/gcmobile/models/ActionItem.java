/*
 * Holds a menu entry's action id and title, both fixed at construction, for callers to read back
 * when building and dispatching the menu.
 */
package com.dortevio.android.gcmobile.models;

/**
 * One entry of the overflow menu. The icon id stays 0, which means no icon.
 */
public class ActionItem {

	private final int actionId;
	private final String title;
	private int iconId;

	public ActionItem(int actionId, String title) {
		this.actionId = actionId;
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public int getIconId() {
		return iconId;
	}

	public int getActionId() {
		return actionId;
	}
}
