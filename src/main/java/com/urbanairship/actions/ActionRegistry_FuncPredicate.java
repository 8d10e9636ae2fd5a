/*
 * Answers the Java predicate's apply call by asking managed code through a native method, so the
 * boolean it returns is whatever the managed handler decides for the given action arguments.
 * Registration in the static block binds that native method.
 */
package com.urbanairship.actions;

public class ActionRegistry_FuncPredicate
	implements
		mono.android.IGCUserPeer,
		ActionRegistry.Predicate
{
	public static final String __md_methods;
	static {
		__md_methods = 
			"n_apply:(Lcom/urbanairship/actions/ActionArguments;)Z:GetApply_Lcom_urbanairship_actions_ActionArguments_Handler:UrbanAirship.Actions.ActionRegistry/IPredicateInvoker, AirshipBindings.Core\n" +
			"";
		mono.android.Runtime.register ("UrbanAirship.Actions.ActionRegistry+FuncPredicate, AirshipBindings.Core", ActionRegistry_FuncPredicate.class, __md_methods);
	}


	public ActionRegistry_FuncPredicate ()
	{
		super ();
		if (getClass () == ActionRegistry_FuncPredicate.class)
			mono.android.TypeManager.Activate ("UrbanAirship.Actions.ActionRegistry+FuncPredicate, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public boolean apply (ActionArguments p0)
	{
		return n_apply (p0);
	}

	/**
	 * Has no Java body; its implementation comes from the managed handler named in __md_methods.
	 */
	private native boolean n_apply (ActionArguments p0);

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
