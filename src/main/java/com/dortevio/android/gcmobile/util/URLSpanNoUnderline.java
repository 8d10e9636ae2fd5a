/*
 * Keeps a link clickable but draws it without an underline, and can swap every link of a text for
 * such a span.
 */
package com.dortevio.android.gcmobile.util;

import android.text.Spannable;
import android.text.TextPaint;
import android.text.style.URLSpan;

/** A link span drawn without an underline. */
public class URLSpanNoUnderline extends URLSpan {

	public URLSpanNoUnderline(String url) {
		super(url);
	}

	@Override
	public void updateDrawState(TextPaint ds) {
		// The parent call sets the link colour and the underline; clearing the underline
		// afterwards keeps the colour.
		super.updateDrawState(ds);
		ds.setUnderlineText(false);
	}

	/** Replaces every URLSpan of the text by one without underline, keeping its place and flags. */
	public static void removeUnderlines(Spannable text) {
		// The spans are fetched into an array before the loop, so the spans added inside it are
		// not visited again.
		for (URLSpan span : text.getSpans(0, text.length(), URLSpan.class)) {
			int start = text.getSpanStart(span);
			int end = text.getSpanEnd(span);
			int flags = text.getSpanFlags(span);
			text.removeSpan(span);
			text.setSpan(new URLSpanNoUnderline(span.getURL()), start, end, flags);
		}
	}
}
