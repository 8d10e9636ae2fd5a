/*
 * A ListView subclass with pass-through constructors only; the (Context, AttributeSet) one is what
 * lets layout XML inflate it.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The news list: one FeedLayout row per feed, each holding a horizontally scrolling strip of stories. */
public class FeedListView extends ListView {

	public FeedListView(Context context) {
		super(context);
	}

	public FeedListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
