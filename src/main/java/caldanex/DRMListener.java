/*
 * Receives DRM metadata events from the media player library and passes each event object,
 * unchanged, to a paired managed object. The call goes through a native stub registered at class
 * initialization. The constructor creates that managed peer, and refList holds Java references for
 * it.
 */
package caldanex;

import com.adobe.mediacore.DRMMetadataInfoEventListener;
import com.adobe.mediacore.EventListener;

/**
 * Java peer that forwards DRM metadata events to the managed implementation.
 */
public class DRMListener
	implements
		mono.android.IGCUserPeer,
		DRMMetadataInfoEventListener,
		EventListener
{
	/** @hide */
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_onDRMMetadataInfo:(Lcom/adobe/mediacore/DRMMetadataInfoEvent;)V:GetOnDRMMetadataInfo_Lcom_adobe_mediacore_DRMMetadataInfoEvent_Handler:Com.Adobe.Mediacore.IDRMMetadataInfoEventListenerInvoker, TVSDK_Android\n" +
			"";
		mono.android.Runtime.register ("DorteVio.Forms.Droid.VideoPlayer.DRMListener, DorteVio.Forms.Android", DRMListener.class, __md_methods);
	}


	public DRMListener ()
	{
		super ();
		// Only a direct DRMListener instance triggers activation. The empty signature string picks
		// the managed parameterless constructor.
		if (getClass () == DRMListener.class) {
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.DRMListener, DorteVio.Forms.Android", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onDRMMetadataInfo (com.adobe.mediacore.DRMMetadataInfoEvent event)
	{
		n_onDRMMetadataInfo (event);
	}

	private native void n_onDRMMetadataInfo (com.adobe.mediacore.DRMMetadataInfoEvent event);

	/**
	 * Stays null until the first monodroidAddReference call. Duplicates and repeated adds are all
	 * kept.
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
		if (refList != null)
			refList.clear ();
	}
}
