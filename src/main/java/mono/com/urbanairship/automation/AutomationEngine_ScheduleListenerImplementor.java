/*
 * Bridges AutomationEngine.ScheduleListener callbacks to a managed peer through the mono.android
 * runtime. When the class loads, a static block registers it with its managed type and its native
 * method table. The constructor then activates the managed peer. Each of the four listener methods
 * hands its schedule argument unchanged to a private native method, and the runtime routes that
 * call to the peer. The reference list keeps Java objects reachable on behalf of the peer.
 */
package mono.com.urbanairship.automation;

public class AutomationEngine_ScheduleListenerImplementor
	implements
		mono.android.IGCUserPeer,
		com.urbanairship.automation.AutomationEngine.ScheduleListener
{
/** @hide */
	public static final String __md_methods;
	static {
		// Each entry ends in a newline and holds, separated by colons, the native method name, its
		// JNI signature, the handler getter and the managed invoker type; the trailing empty
		// string adds nothing.
		__md_methods = 
			"n_onNewSchedule:(Ljava/lang/Object;)V:GetOnNewSchedule_Ljava_lang_Object_Handler:UrbanAirship.Automation.AutomationEngine/IScheduleListenerInvoker, AirshipBindings.Core\n" +
			"n_onScheduleCancelled:(Ljava/lang/Object;)V:GetOnScheduleCancelled_Ljava_lang_Object_Handler:UrbanAirship.Automation.AutomationEngine/IScheduleListenerInvoker, AirshipBindings.Core\n" +
			"n_onScheduleExpired:(Ljava/lang/Object;)V:GetOnScheduleExpired_Ljava_lang_Object_Handler:UrbanAirship.Automation.AutomationEngine/IScheduleListenerInvoker, AirshipBindings.Core\n" +
			"n_onScheduleLimitReached:(Ljava/lang/Object;)V:GetOnScheduleLimitReached_Ljava_lang_Object_Handler:UrbanAirship.Automation.AutomationEngine/IScheduleListenerInvoker, AirshipBindings.Core\n" +
			"";
		// This runs in the static initializer, so the native methods are bound before any instance
		// can call them; without it the n_ calls below would have no implementation.
		mono.android.Runtime.register ("UrbanAirship.Automation.AutomationEngine+IScheduleListenerImplementor, AirshipBindings.Core", AutomationEngine_ScheduleListenerImplementor.class, __md_methods);
	}


	public AutomationEngine_ScheduleListenerImplementor ()
	{
		super ();
		// Only an exact instance of this class activates its peer here, with no arguments because
		// the constructor takes none; subclass instances skip this call.
		if (getClass () == AutomationEngine_ScheduleListenerImplementor.class)
			mono.android.TypeManager.Activate ("UrbanAirship.Automation.AutomationEngine+IScheduleListenerImplementor, AirshipBindings.Core", "", this, new java.lang.Object[] {  });
	}


	public void onNewSchedule (java.lang.Object p0)
	{
		n_onNewSchedule (p0);
	}

	private native void n_onNewSchedule (java.lang.Object p0);


	public void onScheduleCancelled (java.lang.Object p0)
	{
		n_onScheduleCancelled (p0);
	}

	private native void n_onScheduleCancelled (java.lang.Object p0);


	public void onScheduleExpired (java.lang.Object p0)
	{
		n_onScheduleExpired (p0);
	}

	private native void n_onScheduleExpired (java.lang.Object p0);


	public void onScheduleLimitReached (java.lang.Object p0)
	{
		n_onScheduleLimitReached (p0);
	}

	private native void n_onScheduleLimitReached (java.lang.Object p0);

	/**
	 * Created on the first added reference and then reused.
	 */
	private java.util.ArrayList refList;
	public void monodroidAddReference (java.lang.Object obj)
	{
		// Lazy allocation means a peer that is never given a reference holds no list.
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
