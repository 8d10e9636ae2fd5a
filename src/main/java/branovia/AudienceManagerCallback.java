/*
 * Bridges the Adobe Audience Manager callback to a managed peer in the Mono runtime. The static
 * block registers the native method table when the class loads, and the constructor activates the
 * managed object. After that, call hands each result straight to the native handler.
 */
package branovia;

public class AudienceManagerCallback
	implements
		com.adobe.mobile.AudienceManager.AudienceManagerCallback,
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_call:(Ljava/lang/Object;)V:GetCall_Ljava_lang_Object_Handler:Com.Adobe.Mobile.AudienceManager/IAudienceManagerCallbackInvoker, ADBMobile.XamarinAndroidBinding\n" +
			"";
		// Registration must follow the assignment above, because it binds this class to the
		// managed type using __md_methods.
		mono.android.Runtime.register ("DorteVio.Forms.Droid.AudienceManagerCallback, DorteVio.Forms.Android", AudienceManagerCallback.class, __md_methods);
	}


	public AudienceManagerCallback ()
	{
		super ();
		if (getClass () == AudienceManagerCallback.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.AudienceManagerCallback, DorteVio.Forms.Android", "", this, new java.lang.Object[] {  });
	}

	public void call (java.lang.Object result)
	{
		n_call (result);
	}

	private native void n_call (java.lang.Object result);

	private java.util.ArrayList refList;
	/**
	 * refList is created on the first add. It keeps every added object reachable from Java until
	 * monodroidClearReferences empties it.
	 */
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
