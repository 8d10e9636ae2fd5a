/*
 * Provides a Java view class for a managed renderer and registers it with the Mono runtime using
 * an empty method table. No Java method here calls into managed code. The three constructors
 * follow the usual Android view constructor forms and activate the managed peer.
 */
package caldanex;

public class PlayerCastButton_Android
	extends crc643f46942d9dd1fff9.ViewRenderer_2
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		// An empty table means no native methods are bound; registration still links this class to
		// its managed type.
		__md_methods = 
			"";
		mono.android.Runtime.register ("DorteVio.Forms.Droid.VideoPlayer.PlayerCastButton_Android, DorteVio.Forms.Android", PlayerCastButton_Android.class, __md_methods);
	}


	public PlayerCastButton_Android (android.content.Context p0)
	{
		super (p0);
		// Activation is skipped for subclasses, so only an exact instance of this class is
		// activated here.
		if (getClass () == PlayerCastButton_Android.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.PlayerCastButton_Android, DorteVio.Forms.Android", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { p0 });
	}


	public PlayerCastButton_Android (android.content.Context p0, android.util.AttributeSet p1)
	{
		super (p0, p1);
		if (getClass () == PlayerCastButton_Android.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.PlayerCastButton_Android, DorteVio.Forms.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { p0, p1 });
	}


	public PlayerCastButton_Android (android.content.Context p0, android.util.AttributeSet p1, int p2)
	{
		super (p0, p1, p2);
		// The int style argument crosses as System.Int32, the last of the three colon-separated
		// managed types.
		if (getClass () == PlayerCastButton_Android.class)
			mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.PlayerCastButton_Android, DorteVio.Forms.Android", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { p0, p1, p2 });
	}

	private java.util.ArrayList refList;
	/**
	 * Each added object stays reachable through this instance until monodroidClearReferences runs.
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
