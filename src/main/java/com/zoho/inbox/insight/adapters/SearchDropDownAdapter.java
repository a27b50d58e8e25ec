/*
 * Backs a search suggestion dropdown as a hand-written ListAdapter with a lazily built filter.
 * Each row shows a heading, a tagline and an icon chosen by type. Tapping a contact opens contact
 * options in the fragment; any other type is added as a search term. The source and filtered lists
 * are static, so every instance shares them and each new adapter resets both. Observers register
 * on a private DataSetObservable, fired by the two notify methods.
 */
package com.zoho.inbox.insight.adapters;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.SearchBoxActivity;
import com.zoho.inbox.insight.filter.SearchDropDownFilter;
import com.zoho.inbox.insight.fragments.MakeSearchQueryFragment;
import com.zoho.inbox.insight.pojos.SearchDropDownPojo;

import java.util.List;

public class SearchDropDownAdapter implements ListAdapter, Filterable {

    private LayoutInflater mInflater;
    public Context context;
    /**
     * Static, so it is shared by all instances and overwritten by each constructor call.
     */
    public static List<SearchDropDownPojo> searchList;
    public MakeSearchQueryFragment fragment;
    public static List<SearchDropDownPojo> filteredSearchList;
    private Filter mFilter;
    DataSetObservable mDataSetObservable = new DataSetObservable();

    public SearchDropDownAdapter(Context context, List<SearchDropDownPojo> list,MakeSearchQueryFragment fragment) {
        init(context, list,fragment);
    }


    private void init(Context context, List<SearchDropDownPojo> list, MakeSearchQueryFragment fragment) {

        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.fragment = fragment;
        // Both start as the same list object, so until filteredSearchList is reassigned every
        // entry of searchList is shown.
        searchList = list;
        filteredSearchList = list;
    }

    @Override
    public int getCount() {
        return filteredSearchList.size();
    }

    @Override
    public SearchDropDownPojo getItem(int position) {
        return filteredSearchList.get(position);

    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // One layout serves all rows, matching getViewTypeCount returning 1.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        Holder holder;
        // New rows look up their three children once and keep them in the view's tag; recycled
        // rows reuse them.
        if (convertView == null) {

            holder = new Holder();
            convertView = mInflater.inflate(R.layout.single_item_search, parent, false);
            holder.head = (TextView) convertView.findViewById(R.id.textView1);
            holder.tagline = (TextView) convertView.findViewById(R.id.textView2);
            holder.img = (ImageView) convertView.findViewById(R.id.imageView);

            convertView.setTag(holder);

        } else {
            holder = (Holder) convertView.getTag();

        }
        holder.head.setText(getItem(position).getDropDownHead());
        holder.tagline.setText(getItem(position).getDropDownTag());
        // This plain tag and the keyed TAG_CHIP_IMAGE tag set below are separate slots on the same
        // view.
        holder.img.setTag("icon");

        // "contact" loads a picture through the activity's image loader, "folder" and "label" get
        // fixed icons, and other types fall to the default branch.
        switch (getItem(position).getType()) {
            case "contact":
                holder.img.setTag(R.id.TAG_CHIP_IMAGE, "loadImage");
                String url = new String();
                ((SearchBoxActivity)fragment.getActivity()).imageLoader.DisplayImage(getItem(position).getImageToLoad(), url, holder.img);
                break;
            case "folder":
                holder.img.setImageResource(R.drawable.ic_folder);
                break;
            case "label":
                holder.img.setImageResource(R.drawable.ic_label);
                break;
            default:
                // Types listed in the fragment's dateValues get a calendar icon, or the today icon
                // when the heading is "today" in any case; threaded rows choose threaded or
                // unthreaded by their heading.
                if (fragment.dateValues.contains(getItem(position).getType())) {
                    if(!getItem(position).getDropDownHead().equalsIgnoreCase("today"))
                        holder.img.setImageResource(R.drawable.ic_calendar);
                    else
                        holder.img.setImageResource(R.drawable.ic_today);
                } else if (getItem(position).getType().equals("threaded")) {
                    if(getItem(position).getDropDownHead().equalsIgnoreCase("threaded"))
                        holder.img.setImageResource(R.drawable.ic_threaded);
                    else
                        holder.img.setImageResource(R.drawable.ic_unthreaded);
                } else if (getItem(position).getType().equals("responded")) {
                    holder.img.setImageResource(R.drawable.ic_reply);
                } else if (getItem(position).getType().equals("flagged")) {
                    holder.img.setImageResource(R.drawable.ic_flag);
                }
                break;
        }

        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The new pojo carries only type and value: the tagline for contacts, getValue
                // otherwise.
                SearchDropDownPojo pojo = new SearchDropDownPojo();
                pojo.setType(getItem(position).getType());
                if(getItem(position).getType().equals("contact"))
                    pojo.setValue(getItem(position).getDropDownTag());
                else
                    pojo.setValue(getItem(position).getValue());
                if(getItem(position).getType().equals("contact")) {
                    fragment.searchAutoComplete.setText(getItem(position).getDropDownTag().trim());
                    // The list view's adapter is replaced with the contact options for the tapped
                    // item, and the cursor then moves to the end of the text just set.
                    fragment.listView.setAdapter(new SearchTypeAdapter(context, fragment.listHelper.contactOptions, getItem(position), false, null,fragment));
                    fragment.showListView();
                    fragment.searchAutoComplete.setSelection(fragment.searchAutoComplete.getText().length());
                    fragment.searchAutoComplete.dismissDropDown();
                }
                else {
                    // Other types go to the fragment through addView, then toggle, both with the
                    // same new pojo.
                    fragment.addView(pojo);
                    fragment.toggle(pojo);
                }
            }
        });

        return convertView;
    }

    public class Holder {
        TextView head;
        TextView tagline;
        ImageView img;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);

    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);

    }

    /**
     * Not declared by ListAdapter; it calls onChanged on every registered observer.
     */
    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    /**
     * Notifies the attached observers that the underlying data is no longer
     * valid or available.
     */
    public void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }

    @Override
    public Filter getFilter() {
        if (mFilter == null) {
            mFilter = new SearchDropDownFilter(this);
        }
        return mFilter;
    }

}
