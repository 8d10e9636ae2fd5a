/*
 * A TextView that sets end truncation in both constructors, so the ellipsis applies however the
 * view is created.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

/** A multi-line TextView whose text is cut at its maximum line count with a trailing ellipsis. */
public class EllipsizingTextView extends TextView {

	public EllipsizingTextView(Context context) {
		super(context);
		setEllipsize(TextUtils.TruncateAt.END);
	}

	public EllipsizingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after super, so it overrides any ellipsize value given in the layout's attributes.
		setEllipsize(TextUtils.TruncateAt.END);
	}
}
