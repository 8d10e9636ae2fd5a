/*
 * Connects the mediacore timeline package's opportunity-generator interface to a managed peer
 * object. Loading the class registers its native method table with the Mono runtime, so that step
 * finishes before any constructor or method runs. Each constructor then activates the matching
 * managed object. cleanup, configure and update each pass their arguments unchanged to a private
 * native method bound through that table. The refList field keeps added Java objects reachable for
 * as long as this instance is reachable.
 */
package caldanex;

public class GCSpliceOutOpportunityGenerator
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.adobe.mediacore.timeline.generators.OpportunityGenerator
{
	public static final String __md_methods;
	static {
		// Each newline-ended entry gives the native method name, its JNI signature, the managed
		// handler getter, and the invoker type with its assembly; the closing empty string adds
		// nothing.
		__md_methods = 
			"n_cleanup:()V:GetCleanupHandler:Com.Adobe.Mediacore.Timeline.Generators.IOpportunityGeneratorInvoker, TVSDK_Android\n" +
			"n_configure:(Lcom/adobe/mediacore/MediaPlayerItem;Landroid/content/Context;Lcom/adobe/mediacore/timeline/generators/OpportunityGeneratorClient;Lcom/adobe/mediacore/metadata/AdSignalingMode;JLcom/adobe/mediacore/utils/TimeRange;)V:GetConfigure_Lcom_adobe_mediacore_MediaPlayerItem_Landroid_content_Context_Lcom_adobe_mediacore_timeline_generators_OpportunityGeneratorClient_Lcom_adobe_mediacore_metadata_AdSignalingMode_JLcom_adobe_mediacore_utils_TimeRange_Handler:Com.Adobe.Mediacore.Timeline.Generators.IOpportunityGeneratorInvoker, TVSDK_Android\n" +
			"n_update:(JLcom/adobe/mediacore/utils/TimeRange;)V:GetUpdate_JLcom_adobe_mediacore_utils_TimeRange_Handler:Com.Adobe.Mediacore.Timeline.Generators.IOpportunityGeneratorInvoker, TVSDK_Android\n" +
			"";
		// Binds the n_ methods below to the handlers listed above; without this registration a
		// native call would have no implementation to link to.
		mono.android.Runtime.register ("DorteVio.Forms.Droid.VideoPlayer.GCSpliceOutOpportunityGenerator, DorteVio.Forms.Android", GCSpliceOutOpportunityGenerator.class, __md_methods);
	}


	public GCSpliceOutOpportunityGenerator ()
	{
		super ();
		// Activation runs only when the object is exactly this class, so a Java subclass instance
		// is not activated here as this type.
		if (getClass () == GCSpliceOutOpportunityGenerator.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.GCSpliceOutOpportunityGenerator, DorteVio.Forms.Android", "", this, new java.lang.Object[] {  });
	}


	public GCSpliceOutOpportunityGenerator (android.content.Context p0, java.lang.String p1, java.lang.String p2)
	{
		super ();
		if (getClass () == GCSpliceOutOpportunityGenerator.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.GCSpliceOutOpportunityGenerator, DorteVio.Forms.Android", "Android.Content.Context, Mono.Android:System.String, mscorlib:System.String, mscorlib", this, new java.lang.Object[] { p0, p1, p2 });
	}


	public void cleanup ()
	{
		n_cleanup ();
	}

	private native void n_cleanup ();


	public void configure (com.adobe.mediacore.MediaPlayerItem p0, android.content.Context p1, com.adobe.mediacore.timeline.generators.OpportunityGeneratorClient p2, com.adobe.mediacore.metadata.AdSignalingMode p3, long p4, com.adobe.mediacore.utils.TimeRange p5)
	{
		n_configure (p0, p1, p2, p3, p4, p5);
	}

	private native void n_configure (com.adobe.mediacore.MediaPlayerItem p0, android.content.Context p1, com.adobe.mediacore.timeline.generators.OpportunityGeneratorClient p2, com.adobe.mediacore.metadata.AdSignalingMode p3, long p4, com.adobe.mediacore.utils.TimeRange p5);


	public void update (long p0, com.adobe.mediacore.utils.TimeRange p1)
	{
		n_update (p0, p1);
	}

	private native void n_update (long p0, com.adobe.mediacore.utils.TimeRange p1);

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
