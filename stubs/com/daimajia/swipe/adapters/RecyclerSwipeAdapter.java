// Stand-in for the daimajia swipe library's RecyclerSwipeAdapter (com.daimajia.swipe.adapters): a
// RecyclerView adapter whose rows hold a SwipeLayout; mItemManger keeps each position's open state.
package com.daimajia.swipe.adapters;

import android.support.v7.widget.RecyclerView;

import com.daimajia.swipe.util.Attributes;

public abstract class RecyclerSwipeAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    public SwipeItemManger mItemManger = new SwipeItemManger(this);

    /** The id of the SwipeLayout in the row at this position. */
    public abstract int getSwipeLayoutResourceId(int position);

    public void setMode(Attributes.Mode mode) {
        mItemManger.mode = mode;
    }
}
