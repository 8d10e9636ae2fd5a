/*
 * Shows the cast library's expanded controller screen, while a paired managed object builds its
 * options menu. Class initialization registers the single native binding. The constructor
 * activates the managed peer for direct instances, and refList keeps Java references alive on its
 * behalf.
 */
package caldanex;

import com.google.android.gms.cast.framework.media.widget.ExpandedControllerActivity;

/**
 * Java peer of the expanded cast controller; the options menu is created on the managed side.
 */
public class CastActivity extends ExpandedControllerActivity implements mono.android.IGCUserPeer
{
    public static final String __md_methods;
    static {
        __md_methods =
            "n_onCreateOptionsMenu:(Landroid/view/Menu;)Z:GetOnCreateOptionsMenu_Landroid_view_Menu_Handler\n" +
                    "";
        mono.android.Runtime.register ("DorteVio.Forms.Droid.VideoPlayer.CastActivity, DorteVio.Forms.Android", CastActivity.class, __md_methods);
    }

    public CastActivity () {
        super ();


        if (getClass () == CastActivity.class) {
            mono.android.TypeManager.Activate("DorteVio.Forms.Droid.VideoPlayer.CastActivity, DorteVio.Forms.Android", "", this, new java.lang.Object[]{});
        }

    }


    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu)
    {
        // The managed result goes back to the framework: true lets the menu be shown, and false
        // keeps it hidden.
        return n_onCreateOptionsMenu(menu);
    }

    private native boolean n_onCreateOptionsMenu (android.view.Menu menu);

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
