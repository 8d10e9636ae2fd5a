/*
 * Collects mediacore quality-of-service events, namely notifications, buffering start and end, and
 * seek start and end. Each listener method passes its event straight to a native counterpart, and
 * the class-load registration binds that counterpart to a managed handler. Begin and end events
 * arrive through separate methods, so the managed side can pair them. The refList field keeps
 * objects handed to this instance reachable.
 */
package caldanex;

public class QosListener
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.adobe.mediacore.NotificationEventListener,
		com.adobe.mediacore.EventListener,
		com.adobe.mediacore.BufferingBeginEventListener,
		com.adobe.mediacore.BufferingEndEventListener,
		com.adobe.mediacore.SeekBeginEventListener,
		com.adobe.mediacore.SeekEndEventListener
{
	public static final String __md_methods;
	static {
		// Has five entries, one per handler; buffering begin and end share the BufferEvent
		// parameter type, and seek begin and end share SeekEvent.
		__md_methods = 
			"n_onNotification:(Lcom/adobe/mediacore/NotificationEvent;)V:GetOnNotification_Lcom_adobe_mediacore_NotificationEvent_Handler:Com.Adobe.Mediacore.INotificationEventListenerInvoker, TVSDK_Android\n" +
			"n_onBufferingBegin:(Lcom/adobe/mediacore/BufferEvent;)V:GetOnBufferingBegin_Lcom_adobe_mediacore_BufferEvent_Handler:Com.Adobe.Mediacore.IBufferingBeginEventListenerInvoker, TVSDK_Android\n" +
			"n_onBufferingEnd:(Lcom/adobe/mediacore/BufferEvent;)V:GetOnBufferingEnd_Lcom_adobe_mediacore_BufferEvent_Handler:Com.Adobe.Mediacore.IBufferingEndEventListenerInvoker, TVSDK_Android\n" +
			"n_onSeekBegin:(Lcom/adobe/mediacore/SeekEvent;)V:GetOnSeekBegin_Lcom_adobe_mediacore_SeekEvent_Handler:Com.Adobe.Mediacore.ISeekBeginEventListenerInvoker, TVSDK_Android\n" +
			"n_onSeekEnd:(Lcom/adobe/mediacore/SeekEvent;)V:GetOnSeekEnd_Lcom_adobe_mediacore_SeekEvent_Handler:Com.Adobe.Mediacore.ISeekEndEventListenerInvoker, TVSDK_Android\n" +
			"";
		mono.android.Runtime.register ("DorteVio.Forms.Droid.VideoPlayer.QosListener, DorteVio.Forms.Android", QosListener.class, __md_methods);
	}


	public QosListener ()
	{
		super ();
		// Builds the managed peer with no arguments, and only when the instance is exactly
		// QosListener.
		if (getClass () == QosListener.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.QosListener, DorteVio.Forms.Android", "", this, new java.lang.Object[] {  });
	}


	public void onNotification (com.adobe.mediacore.NotificationEvent p0)
	{
		n_onNotification (p0);
	}

	private native void n_onNotification (com.adobe.mediacore.NotificationEvent p0);


	/**
	 * Calls the native method on the calling thread and returns after it returns, so any delay in
	 * the managed handler delays the caller.
	 */
	public void onBufferingBegin (com.adobe.mediacore.BufferEvent p0)
	{
		n_onBufferingBegin (p0);
	}

	private native void n_onBufferingBegin (com.adobe.mediacore.BufferEvent p0);


	public void onBufferingEnd (com.adobe.mediacore.BufferEvent p0)
	{
		n_onBufferingEnd (p0);
	}

	private native void n_onBufferingEnd (com.adobe.mediacore.BufferEvent p0);


	public void onSeekBegin (com.adobe.mediacore.SeekEvent p0)
	{
		n_onSeekBegin (p0);
	}

	private native void n_onSeekBegin (com.adobe.mediacore.SeekEvent p0);


	public void onSeekEnd (com.adobe.mediacore.SeekEvent p0)
	{
		n_onSeekEnd (p0);
	}

	private native void n_onSeekEnd (com.adobe.mediacore.SeekEvent p0);

	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		if (refList == null)
			refList = new java.util.ArrayList ();
		refList.add (obj);
	}

	public void monodroidClearReferences ()
	{
		// A null check guards the case where no reference was ever added.
		if (refList != null)
			refList.clear ();
	}
}
