/*
 * Receives the actionId passed to addItem for the tapped row, not the row's position.
 */
package com.dortevio.android.gcmobile.controls;

/** Called with the action id of the IconContextMenu row that was tapped. */
public interface IconContextMenuOnClickListener {
	void onClick(int menuId);
}
