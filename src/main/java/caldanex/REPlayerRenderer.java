/*
 * A view renderer that also receives Cast messages and Conviva analytics callbacks. Each callback
 * passes its arguments to a private native method that is bound to a managed handler when the
 * class loads. The three constructors follow the Android view constructor forms and activate the
 * managed peer. The refList field holds references kept alive with this renderer.
 */
package caldanex;

public class REPlayerRenderer
	extends crc643f46942d9dd1fff9.ViewRenderer_2
	implements
		mono.android.IGCUserPeer,
		com.google.android.gms.cast.Cast.MessageReceivedCallback,
		com.conviva.sdk.ConvivaExperienceAnalytics.ICallback
{
	public static final String __md_methods;
	static {
		// Two entries share the name n_update and differ only in JNI signature, ()V versus
		// (Ljava/lang/String;)V; the signature decides which native overload each handler binds
		// to.
		__md_methods = 
			"n_onMessageReceived:(Lcom/google/android/gms/cast/CastDevice;Ljava/lang/String;Ljava/lang/String;)V:GetOnMessageReceived_Lcom_google_android_gms_cast_CastDevice_Ljava_lang_String_Ljava_lang_String_Handler:Android.Gms.Cast.CastClass/IMessageReceivedCallbackInvoker, Xamarin.GooglePlayServices.Cast\n" +
			"n_update:()V:GetUpdateHandler:Com.Conviva.Sdk.ConvivaExperienceAnalytics/ICallbackInvoker, Conviva.Android\n" +
			"n_update:(Ljava/lang/String;)V:GetUpdate_Ljava_lang_String_Handler:Com.Conviva.Sdk.ConvivaExperienceAnalytics/ICallbackInvoker, Conviva.Android\n" +
			"";
		mono.android.Runtime.register ("DorteVio.Forms.Droid.VideoPlayer.REPlayerRenderer, DorteVio.Forms.Android", REPlayerRenderer.class, __md_methods);
	}


	public REPlayerRenderer (android.content.Context p0)
	{
		super (p0);
		// Passes the Context as the one managed argument; activation applies only to exact
		// instances of this class.
		if (getClass () == REPlayerRenderer.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.REPlayerRenderer, DorteVio.Forms.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { p0 });
	}


	public REPlayerRenderer (android.content.Context p0, android.util.AttributeSet p1)
	{
		super (p0, p1);
		if (getClass () == REPlayerRenderer.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.REPlayerRenderer, DorteVio.Forms.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { p0, p1 });
	}


	public REPlayerRenderer (android.content.Context p0, android.util.AttributeSet p1, int p2)
	{
		super (p0, p1, p2);
		if (getClass () == REPlayerRenderer.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.REPlayerRenderer, DorteVio.Forms.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { p0, p1, p2 });
	}


	public void onMessageReceived (com.google.android.gms.cast.CastDevice p0, java.lang.String p1, java.lang.String p2)
	{
		// The device, and both strings, reach the managed handler in the same order without any
		// check for null.
		n_onMessageReceived (p0, p1, p2);
	}

	private native void n_onMessageReceived (com.google.android.gms.cast.CastDevice p0, java.lang.String p1, java.lang.String p2);


	/**
	 * The no-argument and String overloads go to different native methods, so changing one does
	 * not affect the other.
	 */
	public void update ()
	{
		n_update ();
	}

	private native void n_update ();


	public void update (java.lang.String p0)
	{
		n_update (p0);
	}

	private native void n_update (java.lang.String p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		if (refList != null)
			refList.clear ();
	}
}
