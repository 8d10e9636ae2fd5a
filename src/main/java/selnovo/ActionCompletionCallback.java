/*
 * Implements the push library's action completion callback and forwards each finished action's
 * arguments and result to a paired managed object. Because this class shares its simple name with
 * the interface it implements, the interface is written fully qualified. Class initialization
 * registers the binding, and the constructor activates the managed peer.
 */
package selnovo;

/**
 * Java peer that forwards action completion callbacks to the managed implementation.
 */
public class ActionCompletionCallback
	implements
		mono.android.IGCUserPeer,
		com.urbanairship.actions.ActionCompletionCallback
{
/** @hide */
	public static final String __md_methods;
	static {
		// The signature lists both parameter types in call order, matching n_onFinish(arguments,
		// result).
		__md_methods = 
			"n_onFinish:(Lcom/urbanairship/actions/ActionArguments;Lcom/urbanairship/actions/ActionResult;)V:GetOnFinish_Lcom_urbanairship_actions_ActionArguments_Lcom_urbanairship_actions_ActionResult_Handler:UrbanAirship.Actions.IActionCompletionCallbackInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.Actions.ActionCompletionCallback, AirshipBindings.Core", ActionCompletionCallback.class, __md_methods);
	}


	public ActionCompletionCallback ()
	{
		super ();
		if (getClass () == ActionCompletionCallback.class) {
			mono.android.TypeManager.Activate ("UrbanAirship.Actions.ActionCompletionCallback, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
		}
	}


	@Override
	public void onFinish (com.urbanairship.actions.ActionArguments arguments, com.urbanairship.actions.ActionResult result)
	{
		n_onFinish (arguments, result);
	}

	private native void n_onFinish (com.urbanairship.actions.ActionArguments arguments, com.urbanairship.actions.ActionResult result);

	/**
	 * Keeps added objects reachable until monodroidClearReferences empties the list.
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
