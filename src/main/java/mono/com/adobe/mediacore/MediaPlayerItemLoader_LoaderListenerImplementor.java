/*
 * Relays the four loader listener callbacks to managed code. Each overridden method passes its
 * arguments unchanged to a native counterpart listed in the registration string. The constructor
 * activates the managed peer, and the add and clear methods keep or drop Java-side references for
 * the runtime.
 */
package mono.com.adobe.mediacore;

public class MediaPlayerItemLoader_LoaderListenerImplementor
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.adobe.mediacore.MediaPlayerItemLoader.LoaderListener
{
	public static final String __md_methods;
	static {
		// There are four entries, one per callback. A signature ending in V marks a void method,
		// and the onError entry takes the error code and then the message.
		__md_methods = 
			"n_onBufferPrepared:()V:GetOnBufferPreparedHandler:Com.Adobe.Mediacore.MediaPlayerItemLoader/ILoaderListenerInvoker, TVSDK_Android\n" +
			"n_onBufferingBegin:()V:GetOnBufferingBeginHandler:Com.Adobe.Mediacore.MediaPlayerItemLoader/ILoaderListenerInvoker, TVSDK_Android\n" +
			"n_onError:(Lcom/adobe/mediacore/PSDKErrorCode;Ljava/lang/String;)V:GetOnError_Lcom_adobe_mediacore_PSDKErrorCode_Ljava_lang_String_Handler:Com.Adobe.Mediacore.MediaPlayerItemLoader/ILoaderListenerInvoker, TVSDK_Android\n" +
			"n_onLoadComplete:(Lcom/adobe/mediacore/MediaPlayerItem;)V:GetOnLoadComplete_Lcom_adobe_mediacore_MediaPlayerItem_Handler:Com.Adobe.Mediacore.MediaPlayerItemLoader/ILoaderListenerInvoker, TVSDK_Android\n" +
			"";
		mono.android.Runtime.register ("Com.Adobe.Mediacore.MediaPlayerItemLoader+ILoaderListenerImplementor, TVSDK_Android", MediaPlayerItemLoader_LoaderListenerImplementor.class, __md_methods);
	}


	public MediaPlayerItemLoader_LoaderListenerImplementor ()
	{
		super ();
		if (getClass () == MediaPlayerItemLoader_LoaderListenerImplementor.class)
			mono.android.TypeManager.Activate ("Com.Adobe.Mediacore.MediaPlayerItemLoader+ILoaderListenerImplementor, TVSDK_Android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public void onBufferPrepared ()
	{
		n_onBufferPrepared ();
	}

	private native void n_onBufferPrepared ();


	@Override
	public void onBufferingBegin ()
	{
		n_onBufferingBegin ();
	}

	private native void n_onBufferingBegin ();


	@Override
	public void onError (com.adobe.mediacore.PSDKErrorCode code, java.lang.String message)
	{
		n_onError (code, message);
	}

	private native void n_onError (com.adobe.mediacore.PSDKErrorCode code, java.lang.String message);


	@Override
	public void onLoadComplete (com.adobe.mediacore.MediaPlayerItem item)
	{
		// The loaded item is passed on without inspection, so any handling of it happens in the
		// managed listener.
		n_onLoadComplete (item);
	}

	private native void n_onLoadComplete (com.adobe.mediacore.MediaPlayerItem item);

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
		// Clearing drops every held reference but keeps the list for reuse. Before the first add
		// there is nothing to clear.
		if (refList != null)
			refList.clear ();
	}
}
