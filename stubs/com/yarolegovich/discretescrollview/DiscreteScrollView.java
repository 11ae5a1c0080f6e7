// Stand-in for com.yarolegovich.discretescrollview.DiscreteScrollView (library not served): a
// horizontal RecyclerView that centres and snaps to one item, scales items by their distance from
// the centre and reports the centred item. Only the calls the app makes.
package com.yarolegovich.discretescrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;

import com.yarolegovich.discretescrollview.transform.ScaleTransformer;

import java.util.ArrayList;
import java.util.List;

public class DiscreteScrollView extends RecyclerView {

    public interface OnItemChangedListener {
        void onCurrentItemChanged(RecyclerView.ViewHolder viewHolder, int adapterPosition);
    }

    private final List<OnItemChangedListener> itemChangedListeners = new ArrayList<>();
    private ScaleTransformer itemTransformer;
    private SnapHelper snapHelper;
    /**
     * No item is reported until a scroll settles or scrollToPosition runs, while the library also
     * reports the first centred item after the first layout.
     */
    private int currentItem = NO_POSITION;

    public DiscreteScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutManager(new LinearLayoutManager(context, HORIZONTAL, false));
        // Side padding (set once items are measured) lets the first and last items reach the centre.
        setClipToPadding(false);
        attachSnapHelper(new PagerSnapHelper());
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                applyItemTransformation();
            }

            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                if (newState == SCROLL_STATE_IDLE) {
                    View centred = snapHelper.findSnapView(getLayoutManager());
                    if (centred != null) {
                        setCurrentItem(getChildAdapterPosition(centred));
                    }
                }
            }
        });
    }

    public void setItemTransformer(ScaleTransformer transformer) {
        itemTransformer = transformer;
        applyItemTransformation();
    }

    /** With true a fling may pass several items; otherwise it moves one item at most. */
    public void setSlideOnFling(boolean enabled) {
        attachSnapHelper(enabled ? new LinearSnapHelper() : new PagerSnapHelper());
    }

    public void addOnItemChangedListener(OnItemChangedListener listener) {
        itemChangedListeners.add(listener);
    }

    /** Centres the item at once and reports it as the current item. */
    @Override
    public void scrollToPosition(int position) {
        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(position, 0);
        setCurrentItem(position);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        View child = getChildAt(0);
        if (child != null) {
            int side = (getWidth() - child.getWidth()) / 2;
            if (side != getPaddingLeft()) {
                post(() -> {
                    setPadding(side, getPaddingTop(), side, getPaddingBottom());
                    if (currentItem != NO_POSITION) {
                        ((LinearLayoutManager) getLayoutManager()).scrollToPositionWithOffset(currentItem, 0);
                    }
                });
            }
        }
        applyItemTransformation();
    }

    private void attachSnapHelper(SnapHelper helper) {
        if (snapHelper != null) {
            snapHelper.attachToRecyclerView(null);
        }
        snapHelper = helper;
        helper.attachToRecyclerView(this);
    }

    private void setCurrentItem(int position) {
        if (position == NO_POSITION || position == currentItem) {
            return;
        }
        currentItem = position;
        ViewHolder holder = findViewHolderForAdapterPosition(position);
        for (OnItemChangedListener listener : itemChangedListeners) {
            listener.onCurrentItemChanged(holder, position);
        }
    }

    /** Gives each item its offset from the centre in item widths, -1 (left) to 1 (right). */
    private void applyItemTransformation() {
        if (itemTransformer == null) {
            return;
        }
        float centre = getWidth() / 2f;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            float offset = 0f;
            if (child.getWidth() > 0) {
                offset = ((child.getLeft() + child.getRight()) / 2f - centre) / child.getWidth();
            }
            itemTransformer.transformItem(child, Math.max(-1f, Math.min(1f, offset)));
        }
    }
}
