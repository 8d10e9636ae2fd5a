/*
 * Lets the Mono runtime build a picker renderer from Java through any of the three standard view
 * constructors. Each constructor first passes its arguments to the PickerRenderer superclass.
 * Then, only for an instance of exactly this class, it activates the managed peer with a matching
 * constructor signature.
 */
package norlalio;

public class GorillaPickerRenderer
	extends crc643f46942d9dd1fff9.PickerRenderer
	implements
		mono.android.IGCUserPeer
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"";
		mono.android.Runtime.register ("UXDivers.Gorilla.GorillaPickerRenderer, UXDivers.Gorilla.SDK.Droid", GorillaPickerRenderer.class, __md_methods);
	}


	public GorillaPickerRenderer (android.content.Context context)
	{
		super (context);
		if (getClass () == GorillaPickerRenderer.class)
			mono.android.TypeManager.Activate ("UXDivers.Gorilla.GorillaPickerRenderer, UXDivers.Gorilla.SDK.Droid", "Android.Content.Context, Mono.Android", this, new java.lang.Object[] { context });
	}


	public GorillaPickerRenderer (android.content.Context context, android.util.AttributeSet attrs)
	{
		super (context, attrs);
		// The signature string lists managed parameter types separated by colons, in the same
		// order as the argument array: here a Context, then an attribute set.
		if (getClass () == GorillaPickerRenderer.class)
			mono.android.TypeManager.Activate ("UXDivers.Gorilla.GorillaPickerRenderer, UXDivers.Gorilla.SDK.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android", this, new java.lang.Object[] { context, attrs });
	}


	public GorillaPickerRenderer (android.content.Context context, android.util.AttributeSet attrs, int defStyleAttr)
	{
		super (context, attrs, defStyleAttr);
		// defStyleAttr is autoboxed to an Integer in the array and described as System.Int32, so
		// the three-argument managed constructor is chosen.
		if (getClass () == GorillaPickerRenderer.class)
			mono.android.TypeManager.Activate ("UXDivers.Gorilla.GorillaPickerRenderer, UXDivers.Gorilla.SDK.Droid", "Android.Content.Context, Mono.Android:Android.Util.IAttributeSet, Mono.Android:System.Int32, mscorlib", this, new java.lang.Object[] { context, attrs, defStyleAttr });
	}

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
