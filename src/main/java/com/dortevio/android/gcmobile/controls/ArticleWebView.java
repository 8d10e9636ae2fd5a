/*
 * A WebView subclass that adds no behaviour of its own; both constructors only pass through, and
 * the (Context, AttributeSet) one lets layout XML inflate it.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/** The web view that shows one story's page inside the ArticleFlipper. */
public class ArticleWebView extends WebView {

	public ArticleWebView(Context context) {
		super(context);
	}

	public ArticleWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
