/*
 * Supplies Cast framework options by passing both OptionsProvider callbacks, with the caller's
 * Context, to native methods. The static block registers those methods against the managed
 * provider type. The no-argument constructor activates the managed peer, and refList holds
 * Java-side references for the runtime until they are cleared.
 */
package dortevio.forms.droid.videoplayer;

public class GoogleCastOptionsProvider
	extends java.lang.Object
	implements
		mono.android.IGCUserPeer,
		com.google.android.gms.cast.framework.OptionsProvider
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_getAdditionalSessionProviders:(Landroid/content/Context;)Ljava/util/List;:GetGetAdditionalSessionProviders_Landroid_content_Context_Handler:Android.Gms.Cast.Framework.IOptionsProviderInvoker, Xamarin.GooglePlayServices.Cast.Framework\n" +
			"n_getCastOptions:(Landroid/content/Context;)Lcom/google/android/gms/cast/framework/CastOptions;:GetGetCastOptions_Landroid_content_Context_Handler:Android.Gms.Cast.Framework.IOptionsProviderInvoker, Xamarin.GooglePlayServices.Cast.Framework\n" +
			"";
		mono.android.Runtime.register ("DorteVio.Forms.Droid.VideoPlayer.GoogleCastOptionsProvider, DorteVio.Forms.Android", GoogleCastOptionsProvider.class, __md_methods);
	}


	public GoogleCastOptionsProvider ()
	{
		super ();
		// An empty signature string selects the managed parameterless constructor. The class check
		// skips activation when a subclass is being built.
		if (getClass () == GoogleCastOptionsProvider.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.GoogleCastOptionsProvider, DorteVio.Forms.Android", "", this, new java.lang.Object[] {  });
	}


	@Override
	public java.util.List getAdditionalSessionProviders (android.content.Context context)
	{
		// The returned list comes entirely from the managed implementation, and nothing is
		// computed on the Java side.
		return n_getAdditionalSessionProviders (context);
	}

	private native java.util.List n_getAdditionalSessionProviders (android.content.Context context);


	@Override
	public com.google.android.gms.cast.framework.CastOptions getCastOptions (android.content.Context context)
	{
		return n_getCastOptions (context);
	}

	private native com.google.android.gms.cast.framework.CastOptions n_getCastOptions (android.content.Context context);

	private java.util.ArrayList refList;
	@Override
	public void monodroidAddReference (java.lang.Object obj)
	{
		// The list is created when the first reference is added. Duplicates are kept, since
		// ArrayList does not check for them.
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
