/*
 * Receives streaming state changes from the measurement library and forwards the old and new
 * state, the label map and the time to a paired managed object. The call goes through a native
 * stub registered at class initialization.
 */
package tortarex;

/**
 * Java peer that forwards streaming state changes to the managed implementation.
 */
public class StreamingListenerAdapter
	implements
		mono.android.IGCUserPeer,
		com.comscore.streaming.StreamingListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// In (IILjava/util/Map;J)V, the two Is are the int states, Ljava/util/Map; is the labels,
		// J is the long time and V is void. For example, a change from state 1 to 2 at time 5000
		// arrives as n_onStateChanged(1, 2, labels, 5000).
		__md_methods = 
			"n_onStateChanged:(IILjava/util/Map;J)V:GetOnStateChanged_IILjava_util_Map_JHandler:comScore.Streaming.IStreamingListenerInvoker, comScore\n" +
			"";
		mono.android.Runtime.register ("comScore.Streaming.StreamingListenerAdapter, comScore", StreamingListenerAdapter.class, __md_methods);
	}


	public StreamingListenerAdapter ()
	{
		super ();
		if (getClass () == StreamingListenerAdapter.class) {
			mono.android.TypeManager.Activate ("comScore.Streaming.StreamingListenerAdapter, comScore", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onStateChanged (int oldState, int newState, java.util.Map labels, long time)
	{
		n_onStateChanged (oldState, newState, labels, time);
	}

	private native void n_onStateChanged (int oldState, int newState, java.util.Map labels, long time);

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
