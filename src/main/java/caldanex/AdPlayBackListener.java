/*
 * Receives ad-break, ad and play-start callbacks from the media player library and hands each one,
 * unchanged, to a paired managed object. Class initialization registers the managed type name and
 * the method table in __md_methods. The constructor then creates the managed peer, and each
 * listener method calls a native stub bound through that table. refList keeps Java objects
 * reachable for as long as the runtime adds them through monodroidAddReference.
 */
package caldanex;

import com.adobe.mediacore.AdBreakCompletedEventListener;
import com.adobe.mediacore.AdBreakStartedEventListener;
import com.adobe.mediacore.AdCompletedEventListener;
import com.adobe.mediacore.AdStartedEventListener;
import com.adobe.mediacore.EventListener;
import com.adobe.mediacore.PlayStartEventListener;

/**
 * Java peer that forwards ad and playback events to the managed implementation.
 */
public class AdPlayBackListener
	implements
		mono.android.IGCUserPeer,
		AdBreakCompletedEventListener,
		EventListener,
		AdBreakStartedEventListener,
		AdStartedEventListener,
		AdCompletedEventListener,
		PlayStartEventListener
{
	public static final String __md_methods;
	static {
		// Each line ends in a newline and has four colon-separated parts: the native stub name,
		// its JNI signature, the managed handler getter, and the invoker type with its assembly.
		// The trailing empty string only closes the concatenation.
		__md_methods = 
			"n_onAdBreakCompleted:(Lcom/adobe/mediacore/AdBreakPlaybackEvent;)V:GetOnAdBreakCompleted_Lcom_adobe_mediacore_AdBreakPlaybackEvent_Handler:Com.Adobe.Mediacore.IAdBreakCompletedEventListenerInvoker, TVSDK_Android\n" +
			"n_onAdBreakStarted:(Lcom/adobe/mediacore/AdBreakPlaybackEvent;)V:GetOnAdBreakStarted_Lcom_adobe_mediacore_AdBreakPlaybackEvent_Handler:Com.Adobe.Mediacore.IAdBreakStartedEventListenerInvoker, TVSDK_Android\n" +
			"n_onAdStarted:(Lcom/adobe/mediacore/AdPlaybackEvent;)V:GetOnAdStarted_Lcom_adobe_mediacore_AdPlaybackEvent_Handler:Com.Adobe.Mediacore.IAdStartedEventListenerInvoker, TVSDK_Android\n" +
			"n_onAdCompleted:(Lcom/adobe/mediacore/AdPlaybackEvent;)V:GetOnAdCompleted_Lcom_adobe_mediacore_AdPlaybackEvent_Handler:Com.Adobe.Mediacore.IAdCompletedEventListenerInvoker, TVSDK_Android\n" +
			"n_onPlayStart:()V:GetOnPlayStartHandler:Com.Adobe.Mediacore.IPlayStartEventListenerInvoker, TVSDK_Android\n" +
			"";
		// Runs once at class initialization, so the bindings exist before any instance calls a
		// native stub.
		mono.android.Runtime.register ("DorteVio.Forms.Droid.VideoPlayer.AdPlayBackListener, DorteVio.Forms.Android", AdPlayBackListener.class, __md_methods);
	}


	public AdPlayBackListener ()
	{
		super ();
		// The exact-class test activates the managed peer only for direct instances, so
		// constructing a Java subclass skips this call here. The empty signature string selects
		// the parameterless managed constructor.
		if (getClass () == AdPlayBackListener.class) {
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.AdPlayBackListener, DorteVio.Forms.Android", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onAdBreakCompleted (com.adobe.mediacore.AdBreakPlaybackEvent event)
	{
		n_onAdBreakCompleted (event);
	}

	private native void n_onAdBreakCompleted (com.adobe.mediacore.AdBreakPlaybackEvent event);


	@Override
	public void onAdBreakStarted (com.adobe.mediacore.AdBreakPlaybackEvent event)
	{
		n_onAdBreakStarted (event);
	}

	private native void n_onAdBreakStarted (com.adobe.mediacore.AdBreakPlaybackEvent event);


	@Override
	public void onAdStarted (com.adobe.mediacore.AdPlaybackEvent event)
	{
		n_onAdStarted (event);
	}

	private native void n_onAdStarted (com.adobe.mediacore.AdPlaybackEvent event);


	@Override
	public void onAdCompleted (com.adobe.mediacore.AdPlaybackEvent event)
	{
		n_onAdCompleted (event);
	}

	private native void n_onAdCompleted (com.adobe.mediacore.AdPlaybackEvent event);


	@Override
	public void onPlayStart ()
	{
		// No event object is passed, which matches the ()V signature in the table.
		n_onPlayStart ();
	}

	private native void n_onPlayStart ();

	/**
	 * Created lazily on the first added reference. Objects held here stay reachable from Java
	 * while this peer lives.
	 */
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
		// Clearing leaves the list allocated. If no reference was ever added, the call does
		// nothing.
		if (refList != null)
			refList.clear ();
	}
}
