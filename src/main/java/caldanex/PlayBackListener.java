/*
 * Receives mediacore player events for status changes, caption updates, timeline updates and
 * playback-rate changes, and hands each event object unchanged to a native method that is bound to
 * a managed handler. Those bindings are registered when the class loads. The no-argument
 * constructor creates the managed peer. The refList field holds extra Java references for the
 * lifetime of the instance.
 */
package caldanex;

public class PlayBackListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.adobe.mediacore.StatusChangeEventListener,
		com.adobe.mediacore.EventListener,
		com.adobe.mediacore.CaptionsUpdatedEventListener,
		com.adobe.mediacore.TimelineUpdatedEventListener,
		com.adobe.mediacore.PlaybackRatePlayingEventListener
{
	public static final String __md_methods;
	static {
		// Has four entries, one for each handler below; the EventListener interface adds no entry
		// of its own.
		__md_methods = 
			"n_onStatusChanged:(Lcom/adobe/mediacore/MediaPlayerStatusChangeEvent;)V:GetOnStatusChanged_Lcom_adobe_mediacore_MediaPlayerStatusChangeEvent_Handler:Com.Adobe.Mediacore.IStatusChangeEventListenerInvoker, TVSDK_Android\n" +
			"n_onCaptionsUpdated:(Lcom/adobe/mediacore/MediaPlayerItemEvent;)V:GetOnCaptionsUpdated_Lcom_adobe_mediacore_MediaPlayerItemEvent_Handler:Com.Adobe.Mediacore.ICaptionsUpdatedEventListenerInvoker, TVSDK_Android\n" +
			"n_onTimelineUpdated:(Lcom/adobe/mediacore/TimelineEvent;)V:GetOnTimelineUpdated_Lcom_adobe_mediacore_TimelineEvent_Handler:Com.Adobe.Mediacore.ITimelineUpdatedEventListenerInvoker, TVSDK_Android\n" +
			"n_onRatePlaying:(Lcom/adobe/mediacore/PlaybackRateEvent;)V:GetOnRatePlaying_Lcom_adobe_mediacore_PlaybackRateEvent_Handler:Com.Adobe.Mediacore.IPlaybackRatePlayingEventListenerInvoker, TVSDK_Android\n" +
			"";
		mono.android.Runtime.register ("DorteVio.Forms.Droid.VideoPlayer.PlayBackListener, DorteVio.Forms.Android", PlayBackListener.class, __md_methods);
	}


	public PlayBackListener ()
	{
		super ();
		// Passes an empty signature string and an empty array because the managed peer is built
		// with no arguments.
		if (getClass () == PlayBackListener.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.PlayBackListener, DorteVio.Forms.Android", "", this, new java.lang.Object[] {  });
	}


	public void onStatusChanged (com.adobe.mediacore.MediaPlayerStatusChangeEvent p0)
	{
		n_onStatusChanged (p0);
	}

	private native void n_onStatusChanged (com.adobe.mediacore.MediaPlayerStatusChangeEvent p0);


	public void onCaptionsUpdated (com.adobe.mediacore.MediaPlayerItemEvent p0)
	{
		n_onCaptionsUpdated (p0);
	}

	private native void n_onCaptionsUpdated (com.adobe.mediacore.MediaPlayerItemEvent p0);


	public void onTimelineUpdated (com.adobe.mediacore.TimelineEvent p0)
	{
		n_onTimelineUpdated (p0);
	}

	private native void n_onTimelineUpdated (com.adobe.mediacore.TimelineEvent p0);


	public void onRatePlaying (com.adobe.mediacore.PlaybackRateEvent p0)
	{
		n_onRatePlaying (p0);
	}

	private native void n_onRatePlaying (com.adobe.mediacore.PlaybackRateEvent p0);

	private java.util.ArrayList refList;
	/**
	 * Creates the list on the first add, so an instance that never receives a reference allocates
	 * nothing; duplicates are kept, since ArrayList does not check for them.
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
