/*
 * Gives each item view a click listener when it is attached and removes it when it is detached. A
 * tap is then reported to one IOnItemClickListener, with its position and item id.
 */
package com.branoro.air.ui.component.recyclerView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.branoro.air.ui.component.recyclerView.protocol.IOnItemClickListener;

/**
 * A RecyclerView that reports taps on its items.
 */
public class BaseRecyclerView extends RecyclerView {
    private IOnItemClickListener onItemClickListener;

    public BaseRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnChildAttachStateChangeListener(new OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                // This replaces any click listener the item view already had. The position is
                // looked up at tap time, so it follows the current adapter order.
                view.setOnClickListener(v -> {
                    int position = getChildAdapterPosition(v);
                    // Taps are ignored when no listener is set, or while the item has no adapter
                    // position, for example during its removal.
                    if (onItemClickListener != null && position != NO_POSITION) {
                        // getChildItemId gives NO_ID unless the adapter has stable ids.
                        onItemClickListener.onItemClick(BaseRecyclerView.this, v, position, getChildItemId(v));
                    }
                });
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                // Cleared on detach, so a recycled view never keeps a listener that points at an
                // old position.
                view.setOnClickListener(null);
            }
        });
    }

    public void setOnItemClickListener(IOnItemClickListener onItemClickListener) {
        // The listener is read at each tap, so it can be set or replaced at any time.
        this.onItemClickListener = onItemClickListener;
    }
}
