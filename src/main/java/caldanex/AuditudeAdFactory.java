/*
 * Extends the library's default content factory and supplies the list returned by
 * retrieveGenerators for a media player item. That call is delegated to a paired managed object
 * through a native stub registered at class initialization. Either constructor creates the managed
 * peer, and refList holds Java references on its behalf.
 */
package caldanex;

import com.adobe.mediacore.DefaultContentFactory;

/** 
 * Java peer of a DefaultContentFactory whose retrieveGenerators is implemented on the managed side.
 */ 
public class AuditudeAdFactory
extends
DefaultContentFactory
implements
mono.android.IGCUserPeer
{
    /** @hide */
    public static final String __md_methods;
    static {
        // This override's line has three fields: stub name, JNI signature and handler getter. It
        // has no invoker type, unlike the interface entries.
        __md_methods = 
            "n_retrieveGenerators:(Lcom/adobe/mediacore/MediaPlayerItem;)Ljava/util/List;:GetRetrieveGenerators_Lcom_adobe_mediacore_MediaPlayerItem_Handler\n" +
            "";
        mono.android.Runtime.register ("DorteVio.Forms.Droid.VideoPlayer.AuditudeAdFactory, DorteVio.Forms.Android", AuditudeAdFactory.class, __md_methods);
    }

    public AuditudeAdFactory () {
        super ();
        if (getClass () == AuditudeAdFactory.class) {
            mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.AuditudeAdFactory, DorteVio.Forms.Android", "", this, new java.lang.Object[] {  });
        }
    }

    public AuditudeAdFactory (android.content.Context context, java.lang.String firstString, java.lang.String secondString)
    {
        super ();
        if (getClass () == AuditudeAdFactory.class) {
            // The superclass receives no arguments. The context and both strings reach only the
            // managed constructor, which is chosen by the colon-separated type list.
            mono.android.TypeManager.Activate ("DorteVio.Forms.Droid.VideoPlayer.AuditudeAdFactory, DorteVio.Forms.Android", "Android.Content.Context, Mono.Android:System.String, mscorlib:System.String, mscorlib", this, new java.lang.Object[] { context, firstString, secondString });
        }
    }


    @Override
    public java.util.List retrieveGenerators (com.adobe.mediacore.MediaPlayerItem item)
    {
        // The list built on the managed side is returned to the caller as is.
        return n_retrieveGenerators (item);
    }

    private native java.util.List n_retrieveGenerators (com.adobe.mediacore.MediaPlayerItem item);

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
