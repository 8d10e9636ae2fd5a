package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

/**
 * A TabHost that dispatches dispatchWindowFocusChanged() only to the current
 * tab's view, skipping it when there is none.
 */
public class TabHostFix extends TabHost {

  public TabHostFix(Context context) {
    super(context);
  }

  public TabHostFix(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public void dispatchWindowFocusChanged(boolean hasFocus) {
    // getCurrentView() is null until a tab is shown, so focus changes arriving earlier are dropped
    // instead of dispatched.
    View v = getCurrentView();
    if (v != null) {
      v.dispatchWindowFocusChanged(hasFocus);
    }
  }
}
