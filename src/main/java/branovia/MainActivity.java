/*
 * Forwards this activity's lifecycle events, permission results, Cast session events and Cast
 * channel messages from Java to a managed peer in the Mono runtime. Loading the class runs the
 * static block, which registers the method table before any instance is built. Each constructor
 * then activates the managed object. Every public callback does nothing but pass its arguments
 * unchanged to the matching private native method, so all behaviour lives on the managed side. A
 * lazily created list holds objects added through monodroidAddReference until they are cleared.
 */
package branovia;

public class MainActivity
	extends crc643f46942d9dd1fff9.FormsAppCompatActivity
	implements
		mono.android.IGCUserPeer,
		com.google.android.gms.cast.framework.SessionManagerListener,
		com.google.android.gms.cast.Cast.MessageReceivedCallback
{
	public static final String __md_methods;
	static {
		// Each entry gives a native method name, its JNI signature and a managed handler name. The
		// interface callbacks also add the invoker type and assembly that supply that handler. The
		// trailing empty literal means every entry, the last one included, ends in a newline.
		__md_methods = 
			"n_onCreate:(Landroid/os/Bundle;)V:GetOnCreate_Landroid_os_Bundle_Handler\n" +
			"n_onResume:()V:GetOnResumeHandler\n" +
			"n_onPause:()V:GetOnPauseHandler\n" +
			"n_onDestroy:()V:GetOnDestroyHandler\n" +
			"n_onNewIntent:(Landroid/content/Intent;)V:GetOnNewIntent_Landroid_content_Intent_Handler\n" +
			"n_onRequestPermissionsResult:(I[Ljava/lang/String;[I)V:GetOnRequestPermissionsResult_IarrayLjava_lang_String_arrayIHandler\n" +
			"n_onSessionEnded:(Lcom/google/android/gms/cast/framework/Session;I)V:GetOnSessionEnded_Lcom_google_android_gms_cast_framework_Session_IHandler:Android.Gms.Cast.Framework.ISessionManagerListenerInvoker, Xamarin.GooglePlayServices.Cast.Framework\n" +
			"n_onSessionEnding:(Lcom/google/android/gms/cast/framework/Session;)V:GetOnSessionEnding_Lcom_google_android_gms_cast_framework_Session_Handler:Android.Gms.Cast.Framework.ISessionManagerListenerInvoker, Xamarin.GooglePlayServices.Cast.Framework\n" +
			"n_onSessionResumeFailed:(Lcom/google/android/gms/cast/framework/Session;I)V:GetOnSessionResumeFailed_Lcom_google_android_gms_cast_framework_Session_IHandler:Android.Gms.Cast.Framework.ISessionManagerListenerInvoker, Xamarin.GooglePlayServices.Cast.Framework\n" +
			"n_onSessionResumed:(Lcom/google/android/gms/cast/framework/Session;Z)V:GetOnSessionResumed_Lcom_google_android_gms_cast_framework_Session_ZHandler:Android.Gms.Cast.Framework.ISessionManagerListenerInvoker, Xamarin.GooglePlayServices.Cast.Framework\n" +
			"n_onSessionResuming:(Lcom/google/android/gms/cast/framework/Session;Ljava/lang/String;)V:GetOnSessionResuming_Lcom_google_android_gms_cast_framework_Session_Ljava_lang_String_Handler:Android.Gms.Cast.Framework.ISessionManagerListenerInvoker, Xamarin.GooglePlayServices.Cast.Framework\n" +
			"n_onSessionStartFailed:(Lcom/google/android/gms/cast/framework/Session;I)V:GetOnSessionStartFailed_Lcom_google_android_gms_cast_framework_Session_IHandler:Android.Gms.Cast.Framework.ISessionManagerListenerInvoker, Xamarin.GooglePlayServices.Cast.Framework\n" +
			"n_onSessionStarted:(Lcom/google/android/gms/cast/framework/Session;Ljava/lang/String;)V:GetOnSessionStarted_Lcom_google_android_gms_cast_framework_Session_Ljava_lang_String_Handler:Android.Gms.Cast.Framework.ISessionManagerListenerInvoker, Xamarin.GooglePlayServices.Cast.Framework\n" +
			"n_onSessionStarting:(Lcom/google/android/gms/cast/framework/Session;)V:GetOnSessionStarting_Lcom_google_android_gms_cast_framework_Session_Handler:Android.Gms.Cast.Framework.ISessionManagerListenerInvoker, Xamarin.GooglePlayServices.Cast.Framework\n" +
			"n_onSessionSuspended:(Lcom/google/android/gms/cast/framework/Session;I)V:GetOnSessionSuspended_Lcom_google_android_gms_cast_framework_Session_IHandler:Android.Gms.Cast.Framework.ISessionManagerListenerInvoker, Xamarin.GooglePlayServices.Cast.Framework\n" +
			"n_onMessageReceived:(Lcom/google/android/gms/cast/CastDevice;Ljava/lang/String;Ljava/lang/String;)V:GetOnMessageReceived_Lcom_google_android_gms_cast_CastDevice_Ljava_lang_String_Ljava_lang_String_Handler:Android.Gms.Cast.CastClass/IMessageReceivedCallbackInvoker, Xamarin.GooglePlayServices.Cast\n" +
			"";
		// This call binds the class to the named managed type with the table just built, so it has
		// to stay after the assignment of __md_methods.
		mono.android.Runtime.register ("DorteVio.Forms.Droid.MainActivity, DorteVio.Forms.Android", MainActivity.class, __md_methods);
	}


	public MainActivity ()
	{
		super ();
		// Only a construction of this exact class activates the managed peer, with no arguments; a
		// subclass skips it here.
		if (getClass () == MainActivity.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.MainActivity, DorteVio.Forms.Android", "", this, new java.lang.Object[] {  });
	}


	/**
	 * The base class receives the layout id. For this exact class, the managed constructor is then
	 * chosen by the signature string Int32, with layoutId boxed as its single argument.
	 */
	public MainActivity (int layoutId)
	{
		super (layoutId);
		if (getClass () == MainActivity.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.MainActivity, DorteVio.Forms.Android", "System.Int32, mscorlib", this, new java.lang.Object[] { layoutId });
	}


	/**
	 * None of these overrides calls super itself. The base activity's work therefore happens only
	 * through whatever n_onCreate does, and the bundle is null on a fresh start rather than a
	 * restore.
	 */
	public void onCreate (android.os.Bundle bundle)
	{
		n_onCreate (bundle);
	}

	private native void n_onCreate (android.os.Bundle bundle);


	public void onResume ()
	{
		n_onResume ();
	}

	private native void n_onResume ();


	public void onPause ()
	{
		n_onPause ();
	}

	private native void n_onPause ();


	public void onDestroy ()
	{
		n_onDestroy ();
	}

	private native void n_onDestroy ();


	/**
	 * Android delivers here an intent aimed at this already running activity, instead of a new
	 * instance receiving it in onCreate.
	 */
	public void onNewIntent (android.content.Intent intent)
	{
		n_onNewIntent (intent);
	}

	private native void n_onNewIntent (android.content.Intent intent);


	/**
	 * The two arrays are parallel, so grantResults[i] is the outcome for permissions[i]. Both can
	 * be empty when the request was interrupted, so the managed handler must not assume a length.
	 */
	public void onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults)
	{
		n_onRequestPermissionsResult (requestCode, permissions, grantResults);
	}

	private native void n_onRequestPermissionsResult (int requestCode, java.lang.String[] permissions, int[] grantResults);


	/**
	 * The Cast session callbacks from here to onSessionSuspended come from SessionManagerListener.
	 * Each one passes the session plus any status code, flag or session id to the managed side
	 * without reading them.
	 */
	public void onSessionEnded (com.google.android.gms.cast.framework.Session session, int status)
	{
		n_onSessionEnded (session, status);
	}

	private native void n_onSessionEnded (com.google.android.gms.cast.framework.Session session, int status);


	public void onSessionEnding (com.google.android.gms.cast.framework.Session session)
	{
		n_onSessionEnding (session);
	}

	private native void n_onSessionEnding (com.google.android.gms.cast.framework.Session session);


	public void onSessionResumeFailed (com.google.android.gms.cast.framework.Session session, int status)
	{
		n_onSessionResumeFailed (session, status);
	}

	private native void n_onSessionResumeFailed (com.google.android.gms.cast.framework.Session session, int status);


	/**
	 * wasSuspended tells the handler whether the resumed session had been suspended before, rather
	 * than newly reconnected.
	 */
	public void onSessionResumed (com.google.android.gms.cast.framework.Session session, boolean wasSuspended)
	{
		n_onSessionResumed (session, wasSuspended);
	}

	private native void n_onSessionResumed (com.google.android.gms.cast.framework.Session session, boolean wasSuspended);


	/**
	 * sessionId names the session being resumed. onSessionStarted below receives the id of a
	 * session that has just started.
	 */
	public void onSessionResuming (com.google.android.gms.cast.framework.Session session, java.lang.String sessionId)
	{
		n_onSessionResuming (session, sessionId);
	}

	private native void n_onSessionResuming (com.google.android.gms.cast.framework.Session session, java.lang.String sessionId);


	public void onSessionStartFailed (com.google.android.gms.cast.framework.Session session, int status)
	{
		n_onSessionStartFailed (session, status);
	}

	private native void n_onSessionStartFailed (com.google.android.gms.cast.framework.Session session, int status);


	public void onSessionStarted (com.google.android.gms.cast.framework.Session session, java.lang.String sessionId)
	{
		n_onSessionStarted (session, sessionId);
	}

	private native void n_onSessionStarted (com.google.android.gms.cast.framework.Session session, java.lang.String sessionId);


	public void onSessionStarting (com.google.android.gms.cast.framework.Session session)
	{
		n_onSessionStarting (session);
	}

	private native void n_onSessionStarting (com.google.android.gms.cast.framework.Session session);


	public void onSessionSuspended (com.google.android.gms.cast.framework.Session session, int status)
	{
		n_onSessionSuspended (session, status);
	}

	private native void n_onSessionSuspended (com.google.android.gms.cast.framework.Session session, int status);


	/**
	 * Receives a text message from a Cast receiver on a custom namespace. The device, the
	 * namespace and the message pass to the managed handler as they are, with no filtering by
	 * namespace.
	 */
	public void onMessageReceived (com.google.android.gms.cast.CastDevice device, java.lang.String namespace, java.lang.String message)
	{
		n_onMessageReceived (device, namespace, message);
	}

	private native void n_onMessageReceived (com.google.android.gms.cast.CastDevice device, java.lang.String namespace, java.lang.String message);

	/**
	 * refList stays null until the first monodroidAddReference call. From then on it holds every
	 * added object, duplicates included, which keeps them reachable from Java.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	/**
	 * Clearing keeps the list object for later adds. If nothing was ever added, the list is still
	 * null and the call does nothing.
	 */
	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
