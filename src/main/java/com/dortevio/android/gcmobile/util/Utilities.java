/*
 * Static helpers shared across the app. They post work to the main thread, convert between pixels
 * and dips, read raw resources and streams, show modal alert dialogs, rewrite image size queries,
 * look up list values with defaults, and do bounded string replacement. The only cached static
 * state is the main-thread Handler and the display density.
 */
package com.dortevio.android.gcmobile.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import com.google.ads.GoogleAdView;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.util.List;

public class Utilities {
	private static final String TAG = "GC:Utilities";

	//==============================================================================================
	private static Handler mainHandler;
	
	/** Dispatches the given runnable to the application's main thread. */
	public static void dispatchToMainThread(Runnable runnable) {
		// The Handler is created on first use and bound to the main looper, so posted runnables
		// run there whichever thread calls.
		if (mainHandler == null) {
			mainHandler = new Handler(Looper.getMainLooper());
		}
		
		mainHandler.post(runnable);
	}
	
	//==============================================================================================
	private static float density = -1;
	
	/**
	 * The density is read once from the first context passed and reused after that. The cast
	 * truncates: at density 1.5, 100 pixels gives 66 dips.
	 */
	public static int scalePixelsToDips(Context context, int pixels) {
        if (density < 0)
            density = context.getResources().getDisplayMetrics().density;
        
        return (int)(pixels / density);
    }
    
    public static int scaleDipsToPixels(Context context, int dips) {
        if (density < 0)
            density = context.getResources().getDisplayMetrics().density;
        
        // This also truncates: 10 dips gives 15 pixels at density 1.5 and 13 pixels at 1.33.
        return (int)(dips * density);
    }
    
    //==============================================================================================
    public static boolean getBool(List<Boolean> values, int i, boolean defaultValue) {
        // A null list, an index past the end or a null element all return defaultValue.
        if (values == null || i >= values.size())
            return defaultValue;
        
        Boolean val = values.get(i);
        return val != null ? val : defaultValue;
    }
    
	//==============================================================================================
    public static WebView findAdWebView(GoogleAdView adView) {
    	// Any reflection failure is logged as a warning and null is returned, so callers must
    	// handle null.
    	WebView webView = null;
    	try {
	    	// getWebView is not accessible, so reach it via reflection.
	    	Method getWebView = GoogleAdView.class.getDeclaredMethod("getWebView");
	    	getWebView.setAccessible(true);
	    	webView = (WebView)getWebView.invoke(adView);
    	} catch (Exception ex) {
    		Logger.w(TAG, "Unable to get ad webview.", ex);
    	}
    	
    	return webView;
    }
    
    //==============================================================================================
    public static String loadFromResource(Context context, int resourceId) {
    	return loadFromResource(context.getResources(), resourceId);
    }

    public static String loadFromResource(View view, int resourceId) {
    	return loadFromResource(view.getResources(), resourceId);
    }

    /**
     * Joins lines without their line breaks, so the resource comes back as a single line. On an
     * IOException the result is a fixed error message rather than a thrown exception.
     */
    private static String loadFromResource(Resources r, int resourceId) {
        String result = "";

        try {
            BufferedReader readBuffer = new BufferedReader(new InputStreamReader(r.openRawResource(resourceId)));

            String line;
            while ((line = readBuffer.readLine()) != null) {
                result += line;
            }

            readBuffer.close();
        } catch (IOException e) {
            e.printStackTrace();
            result = "Failed loading web page!";
        }

        return result;
    }
        
    /**
     * Reads in 8000-char chunks using the platform default charset. It closes the reader, and with
     * it the stream, even on failure; an empty stream gives an empty string.
     */
    public static String ReadStreamToEnd(InputStream stream) throws IOException {
        char[] buffer = new char[8000];
        StringBuffer sb = new StringBuffer();
        InputStreamReader existingReader = new InputStreamReader(stream);

        try {
            int result = 0;
            while (result != -1) {
                result = existingReader.read(buffer, 0, buffer.length);
                if (result > 0) {
                    sb.append(buffer, 0, result);
                }
            }
        } finally {
            existingReader.close();
        }

        return sb.toString();
    }
    
    //==============================================================================================
    public static void notifyUser(Context context, int messageId) {
        Resources r = context.getResources();
        notifyUser(context, r.getString(messageId), "", null);
    }
    
    /**
     * The message-only overloads pass an empty title.
     */
    public static void notifyUser(Context context, String message) {
        notifyUser(context, message, "", null);
    }
    
    public static void notifyUser(Context context, int titleId, int messageId) {
        Resources r = context.getResources();
        notifyUser(context, r.getString(messageId), r.getString(titleId), null);
    }
    
    public static void notifyUser(Context context, String title, String message) {
        notifyUser(context, message, title, null);
    }
    
    public static void notifyUser(Context context, int titleId, int messageId, final VoidOperationCallback callback) {
        Resources r = context.getResources();
        notifyUser(context, r.getString(messageId), r.getString(titleId), callback);
    }
    
    /**
     * The argument order here is message then title, the reverse of the (context, title, message)
     * overload.
     */
    public static void notifyUser(Context context, String message, String title, final VoidOperationCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        
        // The dialog can't be cancelled, so only OK closes it. OK then calls
        // callback.notifyCompleted, which runs onCompleted according to the callback's dispatch
        // type.
        builder.setMessage(message)
            .setTitle(title)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    if (callback != null)
                        callback.notifyCompleted();
                }
            });
        
        builder.create().show();
    }

    //==============================================================================================
    public static String adjustImageQuery(String query, int width, int height, boolean crop)
    {
        // Take the query w=100&h=50&crop=1&q=80 with width 200, height 120 and no crop. The base
        // is w=200&h=120, stripping leaves &&&q=80, collapsing gives &q=80, and the result is
        // w=200&h=120&q=80.
        String adjustedQuery = "w=" + Integer.toString(width) + "&h=" + Integer.toString(height);
        if (crop)
            adjustedQuery += "&crop=1";
        
        // A null query gives just the new dimensions, and a query that shrinks to a single & adds
        // nothing.
        if (query != null) {
            // Remove existing dimension and crop params.
            query = query.replaceAll("[wh]=[0-9]*", "").replaceAll("crop=[0-9]*", "");
            // Collapse multiple ampersands.
            query = query.replaceAll("&+", "&");
            // Make sure there's anything left in the query worth preserving.
            if (query.length() > 1)
                adjustedQuery += query.startsWith("&") ? query : "&" + query;
        }
        
        return adjustedQuery;
    }
    
	//==============================================================================================
    /** Safely returns a value from a list or a default value if the index is out of range. */
    public static <T> T getValueOrDefault(List<T> list, int index, T defaultVal) {
        // An index at or past the list's size returns defaultVal; the list itself must not be
        // null.
        return list.size() > index ? list.get(index) : defaultVal;
    }
    
	//==============================================================================================
    public static String stringReplaceOnce(String text, String searchString, String replacement) {
    	// A max of 1 replaces only the first match.
    	return stringReplace(text, searchString, replacement, 1);
    }
    
	public static String stringReplace(String text, String searchString, String replacement) {
		return stringReplace(text, searchString, replacement, Integer.MAX_VALUE);
	}

    public static String stringReplace(String text, String searchString, String replacement, int max)
    {
            // Null or empty text, a null or empty search string, a null replacement or a max of 0
            // returns the text unchanged. A negative max counts away from zero in the loop, so
            // every match is replaced.
            if (Utilities.isNullOrEmptyString(text) || Utilities.isNullOrEmptyString(searchString) ||
               (replacement == null) || (max == 0)) {
                    return text;
            }
            int start = 0;
            int end = text.indexOf(searchString, start);
            if (end == -1)
                    return text;
            
            int replLength = searchString.length();
            int increase = (replacement.length() - replLength);
            increase = (increase < 0 ? 0 : increase);
            // This sizes the buffer as the growth per match times max, with max clamped to 64, or
            // 16 when negative. Replacing - with -- in a-b-c with max Integer.MAX_VALUE reserves 5
            // + 1*64 chars.
            increase *= (max < 0 ? 16 : (max > 64 ? 64 : max));
            StringBuffer buf = new StringBuffer(text.length() + increase);
            // Copies the text up to each match, then the replacement, and skips past the match.
            // For a-b-c, replacing - with -- gives a--b--c; with max 1 the loop stops after the
            // first match and gives a--b-c.
            while (end != -1) {
                    buf.append(text.substring(start, end)).append(replacement);
                    start = end + replLength;
                    if (--max == 0)
                            break;
                    end = text.indexOf(searchString, start);
            }
            // Appends whatever follows the last replaced match.
            buf.append(text.substring(start));
            return buf.toString();
    }
    
	//==============================================================================================
    /** Returns true if the string is null or empty. */
    public static boolean isNullOrEmptyString(String s) {
        return (s == null) || s.length() == 0;
    }
}
