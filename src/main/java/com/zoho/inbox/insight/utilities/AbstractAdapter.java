/*
 * Base RecyclerView adapter that stores items in mData and pairs each list change with the
 * matching notify call, so the RecyclerView animates inserts, removals and moves. Subclasses
 * supply only holder creation and binding. setData turns the current list into a new one in place,
 * matching items with equals.
 */
package com.zoho.inbox.insight.utilities;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class AbstractAdapter<V, K extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<K> {
    public ArrayList<V> mData = new ArrayList<>();

    public AbstractAdapter() {
    }

    @Override
    public abstract K onCreateViewHolder(ViewGroup parent, int viewType);

    @Override
    public abstract void onBindViewHolder(K holder, int position);

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public void addEntity(int postion, V object) {
        mData.add(postion, object);
        notifyItemInserted(postion);
    }

    public void addEntity(V object) {
        mData.add(object);
        notifyItemInserted(getItemCount() - 1);
    }

    public void deleteEntity(int postion) {
        mData.remove(postion);
        notifyItemRemoved(postion);
    }

    public void moveEntity(int from, int to) {
        move(mData, from, to);
        notifyItemMoved(from, to);
    }

    private void move(List<V> list, int from, int to) {
        // Removing first shifts later items down, so the item ends at index to: [A,B,C] with from
        // 0 and to 2 gives [B,C,A], which matches what notifyItemMoved expects.
        list.add(to, list.remove(from));
    }

    public void setData(List<V> listofdata) {
        // Deletions run from the end so removing index i leaves the indices still to visit
        // unchanged. Example: current [A,B,C], new [C,A]: B is deleted, leaving [A,C], then C
        // moves from 1 to 0, giving [C,A].
        for (int i = mData.size() - 1; i >= 0; i--) {
            V obj = mData.get(i);
            if (getLocation(listofdata, obj) < 0)
                deleteEntity(i);
        }
        for (int i = 0; i < listofdata.size(); i++) {
            V obj = listofdata.get(i);
            int location = getLocation(mData, obj);
            if (location < 0)
                addEntity(i, obj);
            else if (location != i)
                moveEntity(location, i);
        }


    }

    /**
     * Returns the first index whose element equals object, or -1; a null object throws
     * NullPointerException.
     */
    public int getLocation(List<V> list, V object) {
        for (int i = 0; i < list.size(); i++) {
            if (object.equals(list.get(i))) {
                return i;
            }
        }
        return -1;
    }



    public int getPosition(V object) {
        for (int i = 0; i < getList().size(); i++) {
            if (object.equals(getList().get(i))) {
                return i;
            }
        }
        return -1;
    }

    /**
     * An out-of-range position throws inside set, so the exception is printed and no notify is
     * sent.
     */
    public void updateItem(int position, V object) {
        try {
            getList().set(position, object);
            notifyItemChanged(position);
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }

    public List<V> getList() {
        return mData;
    }

    /**
     * Changes only the list, with no notify call; an out-of-range position is ignored silently.
     */
    public void removeItem(int position) {
        try {
            mData.remove(position);
        } catch (final Exception e) {
        }
    }

}
