/*
 * Shows a popup window listing action items, each a row with an optional icon and title, placed
 * next to an anchor view. The constructor inflates the default vertical layout, and addActionItem
 * appends rows, with dividers between them, into its track container. show measures the content,
 * picks a screen position above or below the anchor, and may shrink the scroller so the popup
 * fits. An item click reports the item's child position and action id, then closes the popup.
 * performedAction decides whether a close is passed on to the dismiss listener: only closes with
 * no item click reach it.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dortevio.android.gcmobile.models.ActionItem;
import com.cydavan.DorteVio.R;

/**
 * Popup window, shows action list as icon and text.
 * 
 */
public class QuickAction implements PopupWindow.OnDismissListener
{
    private View root;
    private final PopupWindow window;
    private ScrollView scroller;

    private final LayoutInflater inflater;
    private final Context context;

    /**
     * Maps action id to the row view built for it; a repeated action id replaces the earlier entry
     * here, but both rows stay in the track.
     */
    private final SparseArray<View> views;
    private ViewGroup track;
    private OnActionItemClickListener itemClickListener;
    private OnDismissListener dismissListener;

    private boolean performedAction;
    private final WindowManager windowManager;

    /**
     * Zero means not yet measured; show fills it once and keeps that width for every later call.
     */
    private int rootWidth = 0;
    private int animStyle;
    /**
     * insertPos is the next index in the track; childPos is the position passed to the click
     * listener, and it counts dividers as well as items.
     */
    private int insertPos;
    private int childPos;

    public static final int ANIM_GROW_FROM_LEFT = 1;
    public static final int ANIM_GROW_FROM_RIGHT = 2;
    public static final int ANIM_GROW_FROM_CENTER = 3;
    public static final int ANIM_AUTO = 5;

    /**
     * Constructor.
     * 
     * @param context theContext
     */
    public QuickAction(Context context)
    {
        views = new SparseArray<View>();
        this.context = context;
        window = new PopupWindow(this.context);

        // Outside touches reach this interceptor only because show sets the window to be
        // outside-touchable; consuming them and closing mimics tap-away behaviour.
        window.setTouchInterceptor(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                if (event.getAction() == MotionEvent.ACTION_OUTSIDE)
                {
                    window.dismiss();
                    return true;
                }
                return false;
            }
        });

        windowManager = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        inflater = LayoutInflater.from(context);

        setRootViewId(R.layout.popup_vertical);

        animStyle = ANIM_AUTO;
        childPos = 0;
    }

    /**
     * Get the view of an action item.
     * 
     * @param actionId Action id of the item
     * @return View of the action item
     */
    public View getView(int actionId)
    {
        return views.get(actionId);
    }

    /**
     * Set root view.
     * 
     * @param id Layout resource id
     */
    public void setRootViewId(int id)
    {
        // Replaces root, track and scroller together; rows added before a later call stay in the
        // old layout and are not carried over.
        root = inflater.inflate(id, null);
        track = (ViewGroup) root.findViewById(R.id.tracks);
        scroller = (ScrollView) root.findViewById(R.id.scroller);

        root.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        window.setContentView(root);
    }

    /**
     * Set animation style.
     * 
     * @param mAnimStyle animation style, default is set to ANIM_AUTO
     */
    public void setAnimStyle(int mAnimStyle)
    {
        this.animStyle = mAnimStyle;
    }

    /**
     * Set listener for action item clicked.
     * 
     * @param listener Listener
     */
    public void setOnActionItemClickListener(OnActionItemClickListener listener)
    {
        itemClickListener = listener;
    }

    /**
     * Add action item.
     * 
     * @param action {@link ActionItem}
     */
    public void addActionItem(ActionItem action)
    {
        String title = action.getTitle();
        int iconId = action.getIconId();

        // seperator between list items
        if (insertPos > 0)
        {
            View v = inflater.inflate(R.layout.menu_item_divider, track, false);
            track.addView(v, insertPos);
            childPos++;
            insertPos++;
        }

        View container = inflater.inflate(R.layout.menu_item1_vertical, track, false);
        // The ActionItem is kept in the row's tag so code holding the view can get the item back.
        container.setTag(action); // in my case i store the item in tag

        TextView text = (TextView) container.findViewById(R.id.mnu_title);

        if (iconId > 0)
        {
            text.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        }

        if (title != null)
        {
            text.setText(title);
        }
        else
        {
            text.setVisibility(View.GONE);
        }

        // Captured now because childPos keeps changing as more items are added.
        final int pos = childPos;
        final int actionId = action.getActionId();

        // Whether a row is clickable comes from the inflated row layout; a row that is not
        // clickable gets no listener and never closes the popup.
        if (container.isClickable())
        {
            container.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    if (itemClickListener != null)
                    {
                        itemClickListener.onItemClick(QuickAction.this, pos, actionId);
                    }

                    // Set before dismiss so that onDismiss, which runs during dismiss, sees the
                    // click and does not report a plain close.
                    performedAction = true;
                    dismiss();
                }
            });
        }

        views.put(actionId, container);

        track.addView(container, insertPos);

        childPos++;
        insertPos++;
    }

    /**
     * Show quickaction popup. Popup is automatically positioned, on
     * top or bottom of anchor view.
     * 
     */
    public void show(View anchor)
    {
        window.setBackgroundDrawable(new BitmapDrawable());
        window.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        window.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        window.setTouchable(true);
        window.setFocusable(true);
        window.setOutsideTouchable(true);

        window.setContentView(root);
        // Reset on every show so that a click from an earlier showing does not suppress this one's
        // dismiss callback.
        performedAction = false;
        int[] anchorLoc = new int[2];
        anchor.getLocationOnScreen(anchorLoc);
        Rect anchorRect = new Rect(anchorLoc[0], anchorLoc[1], anchorLoc[0] + anchor.getWidth(),
                anchorLoc[1] + anchor.getHeight());

        root.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);

        int rootHeight = root.getMeasuredHeight();

        // Cached on the first show only, so items added after that do not widen the positioning
        // width.
        if (rootWidth == 0)
        {
            rootWidth = root.getMeasuredWidth();
        }

        int screenWidth = windowManager.getDefaultDisplay().getWidth();
        int screenHeight = windowManager.getDefaultDisplay().getHeight();

        int xPos, yPos;

        // automatically get X coord of popup (top left)
        if ((anchorRect.left + rootWidth) > screenWidth)
        {
            xPos = screenWidth - rootWidth;

            if (xPos < 0)
            {
                xPos = 0;
            }
        }
        else
        {
            // A wide anchor gets the popup centred under it; a narrow one gets it aligned with the
            // anchor's left edge.
            if (anchor.getWidth() > rootWidth)
            {
                xPos = anchorRect.centerX() - (rootWidth / 2);
            }
            else
            {
                xPos = anchorRect.left;
            }
        }

        int dyTop = anchorRect.top;
        int dyBottom = screenHeight - anchorRect.bottom;

        // The popup opens on whichever side of the anchor has more room; on a tie it opens below.
        boolean onTop = (dyTop > dyBottom) ? true : false;

        if (onTop)
        {
            // Too tall for the space above: it is pinned 15 pixels from the top, and the scroller
            // is capped at the space above less the anchor height, so the list scrolls.
            if (rootHeight > dyTop)
            {
                yPos = 15;
                ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = dyTop - anchor.getHeight();
            }
            else
            {
                yPos = anchorRect.top - rootHeight;
            }
        }
        else
        {
            yPos = anchorRect.bottom;

            // Too tall for the space below: the scroller is capped at that space. Nothing in show
            // puts the height back, so the cap carries into later calls.
            if (rootHeight > dyBottom)
            {
                android.view.ViewGroup.LayoutParams l = scroller.getLayoutParams();
                l.height = dyBottom;
            }
        }

        setAnimationStyle(screenWidth, anchorRect.centerX());
        window.showAtLocation(anchor, Gravity.NO_GRAVITY, xPos, yPos);
    }

    /**
     * Set animation style.
     * 
     * @param screenWidth screen width
     * @param requestedX distance from left edge
     */
    private void setAnimationStyle(int screenWidth, int requestedX)
    {

        // ANIM_AUTO gets the same style as ANIM_GROW_FROM_RIGHT; any other value leaves the
        // window's current style as it is.
        switch (animStyle)
        {
            case ANIM_GROW_FROM_LEFT:
                window.setAnimationStyle(R.style.Animations_PopDownMenu_Left);
                break;

            case ANIM_GROW_FROM_RIGHT:
                window.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
                break;

            case ANIM_GROW_FROM_CENTER:
                window.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
                break;
            case ANIM_AUTO:
                window.setAnimationStyle(R.style.Animations_PopDownMenu_Right);
                break;
            default:
                break;
        }
    }

    /**
     * Dismiss the popup window.
     */
    @SuppressWarnings("nls")
    public void dismiss()
    {
        window.dismiss();
    }

    /**
     * Set listener on window dismissed.
     * 
     * @param listener theListener
     */
    public void setOnDismissListener(QuickAction.OnDismissListener listener)
    {
        // The window forwards closes to this object only after this call, so without it onDismiss
        // never runs.
        window.setOnDismissListener(this);
        dismissListener = listener;
    }

    @Override
    public void onDismiss()
    {
        // Only a close with no item click is passed on, such as an outside touch or a direct
        // dismiss call.
        if (!performedAction && dismissListener != null)
        {
            dismissListener.onDismiss();
        }
    }

    /**
     * On window dismiss interface.
     * 
     */
    public interface OnDismissListener
    {
        public abstract void onDismiss();
    }

    /**
     * Inteface for calling action popup item click.
     * 
     */
    public interface OnActionItemClickListener
    {
        public abstract void onItemClick(QuickAction source, int pos, int actionId);
    }
}
