// Stand-in for the DiscreteScrollView library (not served): a horizontal list that settles on one item.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

/**
 * Items are laid out in a row; a fling or drag settles with one item centred, the current item.
 */
public class DiscreteScrollView extends RecyclerView {

    private static final int DEFAULT_TRANSITION_MILLIS = 150;

    private final LinearLayoutManager layoutManager;
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private int transitionMillis = DEFAULT_TRANSITION_MILLIS;
    private int offscreenItems;
    private int currentItem;

    public DiscreteScrollView(Context context) {
        this(context, null);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DiscreteScrollView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        layoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false) {
            @Override
            protected int getExtraLayoutSpace(State state) {
                // Lays out offscreenItems more items on each side of the visible ones.
                View child = getChildCount() > 0 ? getChildAt(0) : null;
                return child != null ? offscreenItems * child.getWidth() : 0;
            }
        };
        setLayoutManager(layoutManager);
        snapHelper.attachToRecyclerView(this);
    }

    /**
     * The adapter position of the centred item.
     */
    public int getCurrentItem() {
        return currentItem;
    }

    public void setItemTransitionTimeMillis(int millis) {
        transitionMillis = millis;
    }

    public void setOffscreenItems(int items) {
        offscreenItems = items;
        requestLayout();
    }

    @Override
    public void scrollToPosition(int position) {
        currentItem = position;
        layoutManager.scrollToPositionWithOffset(position, 0);
        // Centres the item once it is laid out.
        post(new Runnable() {
            @Override
            public void run() {
                View snap = snapHelper.findSnapView(layoutManager);
                if (snap != null) {
                    int[] distance = snapHelper.calculateDistanceToFinalSnap(layoutManager, snap);
                    if (distance != null) scrollBy(distance[0], 0);
                }
            }
        });
    }

    /**
     * Scrolls so the item at position ends centred, one view width per transition time.
     */
    @Override
    public void smoothScrollToPosition(final int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext()) {
            @Override
            public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
                return (boxStart + boxEnd) / 2 - (viewStart + viewEnd) / 2;
            }

            @Override
            protected int calculateTimeForScrolling(int dx) {
                return Math.max(1, transitionMillis * Math.abs(dx) / Math.max(1, getWidth()));
            }
        };
        scroller.setTargetPosition(position);
        currentItem = position;
        layoutManager.startSmoothScroll(scroller);
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state == SCROLL_STATE_IDLE) {
            View snap = snapHelper.findSnapView(layoutManager);
            if (snap != null) currentItem = getChildAdapterPosition(snap);
        }
    }
}
