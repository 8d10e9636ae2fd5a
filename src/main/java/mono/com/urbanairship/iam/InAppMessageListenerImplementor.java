/*
 * Forwards the display and finish events of InAppMessageListener to a managed peer through the
 * mono.android runtime. Loading the class registers its two native methods against the managed
 * implementor type, and constructing it activates that peer. Each callback passes its string, the
 * InAppMessage and, on finish, the ResolutionInfo to its native twin unchanged.
 */
package mono.com.urbanairship.iam;

public class InAppMessageListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.urbanairship.iam.InAppMessageListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// The JNI signatures here must match the native declarations below for registration to
		// bind them, including the three parameters of onMessageFinished.
		__md_methods = 
			"n_onMessageDisplayed:(Ljava/lang/String;Lcom/urbanairship/iam/InAppMessage;)V:GetOnMessageDisplayed_Ljava_lang_String_Lcom_urbanairship_iam_InAppMessage_Handler:UrbanAirship.Iam.IInAppMessageListenerInvoker, AirshipBindings.Core\n" +
			"n_onMessageFinished:(Ljava/lang/String;Lcom/urbanairship/iam/InAppMessage;Lcom/urbanairship/iam/ResolutionInfo;)V:GetOnMessageFinished_Ljava_lang_String_Lcom_urbanairship_iam_InAppMessage_Lcom_urbanairship_iam_ResolutionInfo_Handler:UrbanAirship.Iam.IInAppMessageListenerInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.Iam.IInAppMessageListenerImplementor, AirshipBindings.Core", InAppMessageListenerImplementor.class, __md_methods);
	}


	public InAppMessageListenerImplementor ()
	{
		super ();
		// Subclass instances fall outside this check and do not activate a peer here.
		if (getClass () == InAppMessageListenerImplementor.class)
			mono.android.TypeManager.Activate ("UrbanAirship.Iam.IInAppMessageListenerImplementor, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public void onMessageDisplayed (java.lang.String p0, com.urbanairship.iam.InAppMessage p1)
	{
		n_onMessageDisplayed (p0, p1);
	}

	private native void n_onMessageDisplayed (java.lang.String p0, com.urbanairship.iam.InAppMessage p1);


	/**
	 * All three arguments go to the native side as they are, with no null checks on this side.
	 */
	public void onMessageFinished (java.lang.String p0, com.urbanairship.iam.InAppMessage p1, com.urbanairship.iam.ResolutionInfo p2)
	{
		n_onMessageFinished (p0, p1, p2);
	}

	private native void n_onMessageFinished (java.lang.String p0, com.urbanairship.iam.InAppMessage p1, com.urbanairship.iam.ResolutionInfo p2);

	private java.util.ArrayList refList;
	/**
	 * A duplicate object is appended again rather than looked up, and every added object stays
	 * strongly held until monodroidClearReferences runs.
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
