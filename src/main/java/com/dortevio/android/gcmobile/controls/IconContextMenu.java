/*
 * addItem builds up rows in three parallel lists, and createMenu builds an AlertDialog over them.
 * An ArrayAdapter draws each title with its icon on the left. The dialog's click handler maps the
 * tapped position back to that row's action id before calling the listener.
 */
package com.dortevio.android.gcmobile.controls;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/** A dialog that lists titled rows with an icon each; tapping a row closes it and reports the row's action id. */
public class IconContextMenu {

	private final Activity parent;
	/**
	 * Index i of titles, icons and actionIds describes the same row, so the lists must only grow
	 * together, through addItem.
	 */
	private final ArrayList<CharSequence> titles = new ArrayList<CharSequence>();
	private final ArrayList<Drawable> icons = new ArrayList<Drawable>();
	private final ArrayList<Integer> actionIds = new ArrayList<Integer>();
	private IconContextMenuOnClickListener listener;

	public IconContextMenu(Activity parent) {
		this.parent = parent;
	}

	public void addItem(Resources res, CharSequence title, int iconResId, int actionId) {
		titles.add(title);
		// The drawable is resolved when the item is added, not when the menu is shown.
		icons.add(res.getDrawable(iconResId));
		actionIds.add(actionId);
	}

	public void setOnClickListener(IconContextMenuOnClickListener listener) {
		this.listener = listener;
	}

	public Dialog createMenu(String title) {
		ArrayAdapter<CharSequence> adapter = new ArrayAdapter<CharSequence>(parent,
				android.R.layout.select_dialog_item, android.R.id.text1, titles) {
			@Override
			public View getView(int position, View convertView, ViewGroup group) {
				// The cast needs the row layout's text1 to be a TextView; the icon goes left of
				// the text with 12 px of padding.
				TextView row = (TextView) super.getView(position, convertView, group);
				row.setCompoundDrawablesWithIntrinsicBounds(icons.get(position), null, null, null);
				row.setCompoundDrawablePadding(12);
				return row;
			}
		};
		return new AlertDialog.Builder(parent).setTitle(title).setAdapter(adapter, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// which is the row position and so the same index into actionIds. The listener is
				// read at tap time, so it may be set after createMenu; with none set, a tap only
				// closes the dialog.
				dialog.dismiss();
				if (listener != null)
					listener.onClick(actionIds.get(which));
			}
		}).create();
	}
}
