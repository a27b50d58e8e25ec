/*
 * Copies the listener's invitees into mChips and shows them through the private ChipsAdapter in a
 * horizontal LinearLayoutManager. updateAdapter refills the copy and setRemovedItem changes which
 * chip is dimmed; both redraw every chip with notifyDataSetChanged. The listener must be set
 * before updateAdapter, since without it the row is left empty.
 */
package com.zoho.inbox.insight.fragments.details;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.streams.invitee.Invitee;

import java.util.ArrayList;

/**
 * A horizontal row of invitee chips on the invitees tab. While the add-invitee box is open the
 * chips are the invitees picked but not yet sent (the listener's temp data); otherwise they are
 * the mail's invitees. Tapping a chip asks the listener to remove that invitee. The chip whose
 * removal is in progress is dimmed and can't be tapped again.
 */
public class InviteeRecyclerUpdateView extends RecyclerView {

    private IinviteeChipsListener mListener;
    /**
     * Matched with equals during binding; null means no chip is dimmed.
     */
    private Invitee mRemovedItem;
    /**
     * A copy, so later changes to the listener's lists only show after the next updateAdapter.
     */
    private final ArrayList<Invitee> mChips = new ArrayList<>();
    private final ChipsAdapter mAdapter = new ChipsAdapter();

    public InviteeRecyclerUpdateView(Context context) {
        super(context);
        init(context);
    }

    public InviteeRecyclerUpdateView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public InviteeRecyclerUpdateView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        setAdapter(mAdapter);
    }

    public void setInviteeChipListener(IinviteeChipsListener listener) {
        mListener = listener;
    }

    /**
     * Rebuilds the chips from the listener's lists, choosing the pending ones while addInviteeBox
     * is shown, and scrolls to the last chip.
     */
    public void updateAdapter(View addInviteeBox) {
        // Cleared first, so a missing listener or a null source list leaves an empty row rather
        // than the old chips.
        mChips.clear();
        if (mListener != null) {
            // A null box, or one that is INVISIBLE or GONE, selects the mail's invitees.
            ArrayList<Object> source = addInviteeBox != null && addInviteeBox.getVisibility() == View.VISIBLE
                    ? mListener.getTempData() : mListener.getInviteesData();
            if (source != null) {
                for (Object item : source) {
                    // Entries that are not Invitee are skipped. For example, a source of [Invitee,
                    // String, Invitee] gives 2 chips, and the scroll goes to position 1.
                    if (item instanceof Invitee) {
                        mChips.add((Invitee) item);
                    }
                }
            }
        }
        mAdapter.notifyDataSetChanged();
        if (!mChips.isEmpty()) {
            scrollToPosition(mChips.size() - 1);
        }
    }

    public void setRemovedItem(@Nullable Invitee invitee) {
        mRemovedItem = invitee;
        // Every chip is rebound, so the chip dimmed before is restored when the removed item
        // changes or becomes null.
        mAdapter.notifyDataSetChanged();
    }

    public RecyclerView.Adapter getAdaper() {
        return mAdapter;
    }

    private class ChipsAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView chip = new TextView(parent.getContext());
            // 8dp is converted to pixels. At density 2.0 this gives 16px side padding, 8px top and
            // bottom padding, and 8px between the text and the close icon.
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8, parent.getResources().getDisplayMetrics());
            chip.setPadding(padding, padding / 2, padding, padding / 2);
            chip.setCompoundDrawablePadding(padding / 2);
            chip.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_close, 0);
            // The empty anonymous subclass is needed because RecyclerView.ViewHolder is abstract.
            return new ViewHolder(chip) {
            };
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            final Invitee invitee = mChips.get(position);
            TextView chip = (TextView) holder.itemView;
            // Falls back to the raw invitee value when there is no display name.
            chip.setText(invitee.getInviteeName() != null ? invitee.getInviteeName() : invitee.getInvitee());
            boolean isRemoving = invitee.equals(mRemovedItem);
            chip.setAlpha(isRemoving ? 0.5f : 1f);
            chip.setOnClickListener(isRemoving ? null : new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mListener != null) {
                        mListener.removeInviteesUpdate(invitee, true);
                    }
                }
            });
            // Clickability is set explicitly because clearing the click listener does not reset it
            // on a recycled chip.
            chip.setClickable(!isRemoving);
        }

        @Override
        public int getItemCount() {
            return mChips.size();
        }
    }

    public interface IinviteeChipsListener {
        void removeInviteesUpdate(Invitee invitee, boolean isRemove);

        ArrayList<Object> getInviteesData();

        ArrayList<Object> getTempData();
    }
}
