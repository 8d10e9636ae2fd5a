/*
 * Forwards each preference-change notification from the Java listener interface into managed code
 * through a native method that the Mono Android runtime binds when the class loads. The static
 * block must run before any native call so the runtime can link n_onPreferenceChange to its
 * managed handler.
 */
package com.urbanairship;

public class PreferenceDataStore_PreferenceChangeListener
	implements
		mono.android.IGCUserPeer,
		PreferenceDataStore.PreferenceChangeListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onPreferenceChange:(Ljava/lang/String;)V:GetOnPreferenceChange_Ljava_lang_String_Handler:UrbanAirship.PreferenceDataStore/IPreferenceChangeListenerInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.PreferenceDataStore+PreferenceChangeListener, AirshipBindings.Core", PreferenceDataStore_PreferenceChangeListener.class, __md_methods);
	}


	public PreferenceDataStore_PreferenceChangeListener ()
	{
		super ();
		// Only an instance of exactly this class activates its managed peer here; a subclass skips
		// this call.
		if (getClass () == PreferenceDataStore_PreferenceChangeListener.class)
			mono.android.TypeManager.Activate ("UrbanAirship.PreferenceDataStore+PreferenceChangeListener, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public void onPreferenceChange (java.lang.String p0)
	{
		n_onPreferenceChange (p0);
	}

	private native void n_onPreferenceChange (java.lang.String p0);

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
