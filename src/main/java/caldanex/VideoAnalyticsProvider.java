/*
 * Bridges a media heartbeat delegate to managed code. The static block registers the class with
 * the Mono runtime under its managed type name, and both delegate getters forward to native
 * methods bound to that type. The constructors create the managed peer, and refList keeps objects
 * reachable from Java until the runtime clears it.
 */
package caldanex;

public class VideoAnalyticsProvider
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.adobe.primetime.va.simple.MediaHeartbeat.MediaHeartbeatDelegate
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives the native method name, its JVM signature, the handler
		// getter and the invoker type. The final empty string leaves the list ending in a newline.
		__md_methods = 
			"n_getCurrentPlaybackTime:()Ljava/lang/Double;:GetGetCurrentPlaybackTimeHandler:Com.Adobe.Primetime.VA.Simple.MediaHeartbeat/IMediaHeartbeatDelegateInvoker, TVSDK_Android\n" +
			"n_getQoSObject:()Lcom/adobe/primetime/va/simple/MediaObject;:GetGetQoSObjectHandler:Com.Adobe.Primetime.VA.Simple.MediaHeartbeat/IMediaHeartbeatDelegateInvoker, TVSDK_Android\n" +
			"";
		mono.android.Runtime.register ("DorteVio.Forms.Droid.VideoPlayer.VideoAnalyticsProvider, DorteVio.Forms.Android", VideoAnalyticsProvider.class, __md_methods);
	}


	public VideoAnalyticsProvider ()
	{
		super ();
		// Activation runs only when the runtime class is exactly this one, so building a subclass
		// skips it here.
		if (getClass () == VideoAnalyticsProvider.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.VideoAnalyticsProvider, DorteVio.Forms.Android", "", this, new java.lang.Object[] {  });
	}


	public VideoAnalyticsProvider (com.adobe.mediacore.MediaPlayer player, android.content.Context context)
	{
		super ();
		if (getClass () == VideoAnalyticsProvider.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.VideoAnalyticsProvider, DorteVio.Forms.Android", "Com.Adobe.Mediacore.MediaPlayer, TVSDK_Android:Android.Content.Context, Mono.Android", this, new java.lang.Object[] { player, context });
	}


	@Override
	public java.lang.Double getCurrentPlaybackTime ()
	{
		return n_getCurrentPlaybackTime ();
	}

	private native java.lang.Double n_getCurrentPlaybackTime ();


	@Override
	public com.adobe.primetime.va.simple.MediaObject getQoSObject ()
	{
		return n_getQoSObject ();
	}

	private native com.adobe.primetime.va.simple.MediaObject n_getQoSObject ();

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created only when the first reference is added, so an object that never
		// receives one holds no list.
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
