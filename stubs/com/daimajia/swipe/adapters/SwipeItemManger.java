// Stand-in for the daimajia swipe library's item manager (com.daimajia.swipe.adapters): remembers which
// adapter positions are swiped open, so a recycled row shows its position's state, and closes rows
// (all of them, or the others when a row opens in Single mode).
package com.daimajia.swipe.adapters;

import android.view.View;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.util.Attributes;

import java.util.HashSet;
import java.util.Set;

/**
 * Remembers which adapter positions are swiped open: bindView attaches one listener per
 * SwipeLayout as a tag, records its current position and replays the open or closed state, with
 * the binding flag keeping that replay from clearing positions or, in Single mode, closing the
 * other rows.
 */
public class SwipeItemManger {

    private final RecyclerSwipeAdapter<?> adapter;
    private final Set<Integer> openPositions = new HashSet<>();
    private final Set<SwipeLayout> shownLayouts = new HashSet<>();
    Attributes.Mode mode = Attributes.Mode.Multiple;

    SwipeItemManger(RecyclerSwipeAdapter<?> adapter) {
        this.adapter = adapter;
    }

    /** Ties the row's SwipeLayout to its adapter position and shows that position's state. */
    public void bindView(View view, int position) {
        int id = adapter.getSwipeLayoutResourceId(position);
        final SwipeLayout layout = (SwipeLayout) (view.getId() == id ? view : view.findViewById(id));
        if (layout == null) {
            throw new IllegalStateException("No SwipeLayout with the adapter's id in the row");
        }
        PositionTracker tracker = (PositionTracker) layout.getTag(id);
        if (tracker == null) {
            tracker = new PositionTracker();
            layout.addSwipeListener(tracker);
            layout.setTag(id, tracker);
            shownLayouts.add(layout);
        }
        tracker.position = position;
        tracker.binding = true;
        if (openPositions.contains(position)) {
            layout.open(false);
        } else {
            layout.close(false);
        }
        tracker.binding = false;
    }

    public void closeAllItems() {
        openPositions.clear();
        for (SwipeLayout layout : shownLayouts) {
            layout.close(true);
        }
    }

    private class PositionTracker implements SwipeLayout.SwipeListener {

        int position;
        boolean binding;

        @Override
        public void onStartOpen(SwipeLayout layout) {
            if (mode == Attributes.Mode.Single && !binding) {
                openPositions.clear();
                for (SwipeLayout other : shownLayouts) {
                    if (other != layout) {
                        other.close(true);
                    }
                }
            }
        }

        @Override
        public void onOpen(SwipeLayout layout) {
            openPositions.add(position);
        }

        @Override
        public void onStartClose(SwipeLayout layout) {
        }

        @Override
        public void onClose(SwipeLayout layout) {
            if (!binding) {
                openPositions.remove(position);
            }
        }

        @Override
        public void onUpdate(SwipeLayout layout, int leftOffset, int topOffset) {
        }

        @Override
        public void onHandRelease(SwipeLayout layout, float xvel, float yvel) {
        }
    }
}
