/*
 * Receives configuration change notifications from the measurement library and forwards the int
 * code to a paired managed object. The binding is made at class initialization through the single
 * entry in __md_methods.
 */
package zalvotec;

/**
 * Java peer that forwards configuration changes to the managed implementation.
 */
public class ConfigurationListenerAdapter
	implements
		mono.android.IGCUserPeer,
		com.comscore.ConfigurationListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The (I)V signature takes one int and returns nothing, matching n_onConfigurationChanged.
		__md_methods = 
			"n_onConfigurationChanged:(I)V:GetOnConfigurationChanged_IHandler:comScore.IConfigurationListenerInvoker, comScore\n" +
			"";
		mono.android.Runtime.register ("comScore.ConfigurationListenerAdapter, comScore", ConfigurationListenerAdapter.class, __md_methods);
	}


	public ConfigurationListenerAdapter ()
	{
		super ();
		if (getClass () == ConfigurationListenerAdapter.class) {
			mono.android.TypeManager.Activate ("comScore.ConfigurationListenerAdapter, comScore", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onConfigurationChanged (int configuration)
	{
		n_onConfigurationChanged (configuration);
	}

	private native void n_onConfigurationChanged (int configuration);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	@Override
	public void monodroidClearReferences ()
	{
		// Clearing keeps the list object. Before any add the list is null, and the call does
		// nothing.
		if (refList != null)
			refList.clear ();
	}
}
