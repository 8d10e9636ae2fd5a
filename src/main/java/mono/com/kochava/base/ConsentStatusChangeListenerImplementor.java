/*
 * Forwards consent status change notifications from Java to a managed .NET peer; the class
 * registers with the Mono runtime when it loads, and each callback calls the matching native
 * method.
 */
package mono.com.kochava.base;

public class ConsentStatusChangeListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.kochava.base.ConsentStatusChangeListener
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onConsentStatusChange:()V:GetOnConsentStatusChangeHandler:Com.Kochava.Base.IConsentStatusChangeListenerInvoker, KochavaXamarinAndroid\n" +
			"";
		mono.android.Runtime.register ("Com.Kochava.Base.IConsentStatusChangeListenerImplementor, KochavaXamarinAndroid", ConsentStatusChangeListenerImplementor.class, __md_methods);
	}


	public ConsentStatusChangeListenerImplementor ()
	{
		super ();
		if (getClass () == ConsentStatusChangeListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Kochava.Base.IConsentStatusChangeListenerImplementor, KochavaXamarinAndroid", "", this, new java.lang.Object[] {  });
	}


	public void onConsentStatusChange ()
	{
		n_onConsentStatusChange ();
	}

	private native void n_onConsentStatusChange ();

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
