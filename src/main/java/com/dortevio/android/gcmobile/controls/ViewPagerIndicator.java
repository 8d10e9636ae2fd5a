/*
 * Shows the titles of the pages before and after the current one of a paged view, each beside an
 * arrow and under a fade overlay sized to its label. The constructors build the fixed view tree in
 * addContent, and init must then supply the page count and adapter; until it does, size stays 0,
 * so setText and onPageScrolled do nothing. While the user drags, onPageScrolled turns the pixel
 * offset into a signed offset, picks the page index, reloads both titles and pads the previous
 * label. currentItemIndex is the only state that survives a save and restore.
 */
package com.dortevio.android.gcmobile.controls;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cydavan.DorteVio.R;

/**
 * Shows the titles of the previous and next pages of a ViewPager.
 */
public class ViewPagerIndicator extends RelativeLayout implements
        ViewPager.OnPageChangeListener {
    /**
     * Bottom padding kept on both labels; updatePositions also subtracts it when limiting how far
     * the previous label is padded.
     */
    private static final int PADDING = 1;

    private TextView previousLabel;
    private ImageView prevArrow;
    private TextView nextLabel;
    private ImageView nextArrow;
    /**
     * Intrinsic width of the previous arrow drawable, set in addContent; updatePositions subtracts
     * it when working out the padding limit.
     */
    private int arrowPadding;

    private View nextOverlay;
    private LinearLayout nextGroup;

    private View prevOverlay;
    private LinearLayout previousGroup;

    /**
     * Page count given to init; with 1 or fewer pages, the labels and padding are never updated.
     */
    private int size;
    private int currentItemIndex;
    private PagerAdapter adapter;

    public void setPagerAdapter(PagerAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Wraps the superclass state in a Bundle under "viewstate" and stores the index under
     * "current"; onRestoreInstanceState reads back exactly this Bundle layout.
     */
    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable state = super.onSaveInstanceState();
        Bundle b = new Bundle();
        b.putInt("current", currentItemIndex);
        b.putParcelable("viewstate", state);
        return b;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        super.onRestoreInstanceState(((Bundle) state).getParcelable("viewstate"));
        // The default argument keeps the current index if the key is absent.
        currentItemIndex = ((Bundle) state).getInt("current", currentItemIndex);
        setText(currentItemIndex);
        invalidate();
    }

    public void init(int startPos, int size, PagerAdapter adapter) {
        this.size = size;
        setPagerAdapter(adapter);
        setText(startPos);
        currentItemIndex = startPos;
    }

    public int getCurrentPosition() {
        return currentItemIndex;
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        addContent();
    }

    public ViewPagerIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addContent();
    }

    public ViewPagerIndicator(Context context) {
        super(context);
        addContent();
    }

    /**
     * Example with width 480: position 2 and 300 px give an adjusted offset of -180, so the index
     * becomes 3; 100 px stays at 2, so the index switches once the drag passes half a page.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
        if (size > 1) {// if theres only one view on pager, don't do anything.
            int adjustOffset = adjustOffset(positionOffsetPixels);
            int updatePosition = updatePosition(position, adjustOffset);
            setText(updatePosition);
            updatePositions(adjustOffset);
            currentItemIndex = updatePosition;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // do nothing
    }

    @Override
    public void onPageSelected(int position) {
        // Sets the previous label back to bottom padding only, clearing the side padding that
        // updatePositions added during the drag.
        previousLabel.setPadding(0, 0, 0, PADDING);
    }

    /**
     * Builds two groups: the previous group (arrow, then label with its overlay) aligned left, and
     * the next group (label with its overlay, then arrow) aligned right. In each inner
     * RelativeLayout the overlay is added after its label, so it is drawn over it.
     */
    private void addContent() {

        /**** First create contents ****/
        previousLabel = new TextView(getContext());
        previousLabel.setPadding(0, 0, 0, PADDING);
        prevArrow = new ImageView(getContext());
        prevArrow.setImageResource(R.drawable.img_swipe_right);

        nextLabel = new TextView(getContext());
        nextLabel.setPadding(0, 0, 0, PADDING);
        nextArrow = new ImageView(getContext());
        nextArrow.setImageResource(R.drawable.img_swipe_left);

        // text size
        Resources r = getContext().getResources();
        // getDimension already returns pixels, so setTextSize uses COMPLEX_UNIT_PX to avoid
        // scaling the size a second time.
        float textSize = r.getDimension(R.dimen.view_pager_indicator_text_size);

        LinearLayout.LayoutParams arrowLayoutParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        arrowLayoutParams.gravity = Gravity.CENTER;

        previousLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        previousLabel.setTypeface(Typeface.DEFAULT_BOLD);
        nextLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        nextLabel.setTypeface(Typeface.DEFAULT_BOLD);

        LayoutParams pggparams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        pggparams.addRule(ALIGN_PARENT_LEFT);

        LayoutParams nggparams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nggparams.addRule(ALIGN_PARENT_RIGHT);

        // Weight 1 with zero width lets the next label's container take the room left in the next
        // group after the arrow.
        LinearLayout.LayoutParams nrelparams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        nrelparams.gravity = Gravity.CENTER_VERTICAL | Gravity.RIGHT;
        nrelparams.weight = 1f;

        LayoutParams nlabelparams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        nlabelparams.addRule(ALIGN_PARENT_RIGHT);

        LayoutParams plabelparams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        LinearLayout.LayoutParams prelParams = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        prelParams.gravity = Gravity.CENTER_VERTICAL | Gravity.LEFT;

        previousGroup = new LinearLayout(getContext());
        previousGroup.setOrientation(LinearLayout.HORIZONTAL);
        nextGroup = new LinearLayout(getContext());
        nextGroup.setOrientation(LinearLayout.HORIZONTAL);

        RelativeLayout rlayout = new RelativeLayout(getContext());
        rlayout.addView(nextLabel, nlabelparams);
        nextOverlay = new View(getContext());
        nextOverlay.setBackgroundResource(R.drawable.view_pager_indicator_next_fade);
        LayoutParams rovlparams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        rovlparams.addRule(ALIGN_PARENT_RIGHT);
        RelativeLayout llayout = new RelativeLayout(getContext());
        llayout.addView(previousLabel, plabelparams);

        prevOverlay = new View(getContext());
        prevOverlay.setBackgroundResource(R.drawable.view_pager_indicator_prev_fade);
        LayoutParams lovlparams = new RelativeLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lovlparams.addRule(ALIGN_PARENT_LEFT);

        rlayout.addView(nextOverlay, rovlparams);
        llayout.addView(prevOverlay, lovlparams);

        previousGroup.addView(prevArrow, arrowLayoutParams);
        previousGroup.addView(llayout, prelParams);
        nextGroup.addView(rlayout, nrelparams);
        nextGroup.addView(nextArrow, arrowLayoutParams);

        addView(previousGroup, pggparams);
        addView(nextGroup, nggparams);

        /**** Now set contents ****/
        previousLabel.setSingleLine();
        nextLabel.setSingleLine();
        previousLabel.setText("previous");
        // These placeholder texts give both labels a measurable size, so updateOverlays below can
        // size the overlays before any real titles are set.
        nextLabel.setText("next");// default text used to measure the labels

        // Only the previous arrow is measured; this width is used for both sides.
        arrowPadding = prevArrow.getDrawable().getIntrinsicWidth();

        int color = getContext().getResources().getColor(R.color.view_pager_indicator_text);
        nextLabel.setTextColor(color);
        previousLabel.setTextColor(color);
        updateOverlays();
    }

    /**
     * Shifts the offset by half the width, wraps it and shifts it back, giving a signed value;
     * offsets past half a page become negative. getWidth() must be nonzero here, so the view has
     * to be laid out first.
     */
    private int adjustOffset(int positionOffsetPixels) {
        return (positionOffsetPixels + getWidth() / 2) % getWidth()
                - getWidth() / 2;
    }

    /**
     * Asks the adapter for the titles at pos - 1 and pos + 1, then resizes the overlays to match
     * the new label sizes.
     */
    private void setText(int pos) {
        if (size > 1) {
            previousLabel.setText(adapter.getPageTitle(pos - 1));
            nextLabel.setText(adapter.getPageTitle(pos + 1));
            updateOverlays();
        }
    }

    /**
     * Measures each label with no size limit, then gives its overlay exactly that width and
     * height, aligned to the same parent edge as the label, so the fade covers the whole title.
     */
    private void updateOverlays() {
        nextLabel.measure(MeasureSpec.makeMeasureSpec(
                LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));

        LayoutParams rparams = new RelativeLayout.LayoutParams(
                nextLabel.getMeasuredWidth(), nextLabel.getMeasuredHeight());
        rparams.addRule(ALIGN_PARENT_RIGHT);
        nextOverlay.setLayoutParams(rparams);

        previousLabel.measure(MeasureSpec.makeMeasureSpec(
                LayoutParams.WRAP_CONTENT, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(LayoutParams.WRAP_CONTENT,
                        MeasureSpec.UNSPECIFIED));

        LayoutParams lparams = new RelativeLayout.LayoutParams(
                previousLabel.getMeasuredWidth(),
                previousLabel.getMeasuredHeight());
        lparams.addRule(ALIGN_PARENT_LEFT);
        prevOverlay.setLayoutParams(lparams);
    }

    /**
     * A negative offset from adjustOffset means the drag is past halfway toward the next page, so
     * the next index is reported.
     */
    private int updatePosition(int givenPosition, int offset) {
        int pos;
        if (offset < 0) {
            pos = givenPosition + 1;// if offset < 0,we are moving next
        } else {
            pos = givenPosition;// if offset is positive, we are moving prev, so
            // position
            // is still at current index.
        }

        return pos;
    }

    /**
     * mid is how far the previous label can be padded: half the view width, minus half the label's
     * text width, minus the arrow width. Example: width 480, text width 100, arrow 20 gives mid
     * 170. An offset of 60 gives right padding 120; an offset of 200 is limited to 170 minus
     * paddingLeft minus PADDING.
     */
    private void updatePositions(int positionOffsetPixels) {
        int labelWidth = previousLabel.getWidth()
                - previousLabel.getPaddingLeft()
                - previousLabel.getPaddingRight();
        int mid = getWidth() / 2 - labelWidth / 2 - arrowPadding;

        if (positionOffsetPixels > 0) {

            int offset = Math.min(positionOffsetPixels, mid - getPaddingLeft()
                    - PADDING);
            previousLabel.setPadding(0, 0, offset * 2, PADDING);
        } else {
            // A negative offset pads the left side instead, limited by mid minus the right
            // padding. Example: -180 with mid 170 and no view padding becomes -170, which gives
            // left padding 340.
            int offset = Math.max(positionOffsetPixels, -(mid - getPaddingRight()));
            previousLabel.setPadding(offset * -2, 0, 0, PADDING);
        }
    }
}
