/*
 * Gives the Mono runtime a Java object that implements EventListener. Registration names the
 * managed implementor type, and the constructor activates its peer.
 */
package mono.com.adobe.mediacore;

public class EventListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.adobe.mediacore.EventListener
{
	public static final String __md_methods;
	static {
		// The empty method list registers no native callbacks, so no listener method is routed to
		// managed code from this class.
		__md_methods = 
			"";
		mono.android.Runtime.register ("Com.Adobe.Mediacore.IEventListenerImplementor, TVSDK_Android", EventListenerImplementor.class, __md_methods);
	}


	public EventListenerImplementor ()
	{
		super ();
		if (getClass () == EventListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Adobe.Mediacore.IEventListenerImplementor, TVSDK_Android", "", this, new java.lang.Object[] {  });
	}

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
		if (refList != null)
			refList.clear ();
	}
}
