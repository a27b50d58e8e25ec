/*
 * List adapter with filtering for an address suggestion drop-down on the compose screen. Each row
 * shows a heading, a tagline and an image loaded through ImageLoader. Tapping a row builds a new
 * SearchDropDownPojo with the row's value and image and this adapter's type, gives it to the
 * compose activity to add into bindingLayout, and clears the search field. The full and filtered
 * lists are static, so every instance shares them and the latest construction replaces them.
 * Observers are kept in the adapter's own DataSetObservable, so notifyDataSetChanged must be
 * called after the filtered list changes.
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
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.customViewsAndViewGroups.FlowLayout;
import com.zoho.inbox.insight.customViewsAndViewGroups.SearchAutoComplete;
import com.zoho.inbox.insight.filter.ComposeMailDropDownFilter;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.pojos.SearchDropDownPojo;

import java.util.List;

public class ComposeMailDropDownAdapter implements Filterable, ListAdapter {

	public static List<SearchDropDownPojo> searchList;
	public static List<SearchDropDownPojo> filteredSearchList;



    public Context context;
	public InboxInsightCompose composeActivity;
	public FlowLayout bindingLayout;
	public SearchAutoComplete parentLayout;
	public String type;
 
	public ComposeMailDropDownAdapter(List<SearchDropDownPojo> mSearchList, InboxInsightCompose mContext,FlowLayout mBindingLayout,SearchAutoComplete mParentLayout,String mType)  {
		init(mSearchList,mContext,mBindingLayout,mParentLayout,mType);
	}
 
	/**
	 * Both static lists start out as the same list object passed in. The activity serves as both
	 * the context and the compose callback target.
	 */
	private void init(List<SearchDropDownPojo> printerList, InboxInsightCompose context,FlowLayout bindingLayout,SearchAutoComplete parentLayout,String type) {
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		this.context = context;
		this.composeActivity = context;
		this.bindingLayout = bindingLayout;
		this.parentLayout = parentLayout;
		this.type = type;
		searchList = printerList;
		filteredSearchList = printerList;
	}
 
	@Override
	public int getCount() {
		// Counts the filtered list, not the full one, so the drop-down shows only the current
		// matches.
		return filteredSearchList.size();
	}
 
	@Override
	public SearchDropDownPojo getItem(int position) {
		return filteredSearchList.get(position);
	}
 
	@Override
	public long getItemId(int position) {
		// Positions are used as ids, which is why hasStableIds returns false.
		return position;
	}
    @Override
    public int getItemViewType(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return getCount() == 0;
    }

    @Override
	public View getView(final int position, View view, ViewGroup parent) {
        final Holder holder ;
		// A recycled row reuses the Holder stored in its tag, which avoids repeating the
		// findViewById lookups.
		if (view == null) { // if it's not recycled, initialize some 
			// attributes
			holder = new Holder();
			view = mInflater.inflate(R.layout.single_item_search, parent, false);
			holder.head = (TextView) view.findViewById(R.id.textView1);
			holder.tagline = (TextView) view.findViewById(R.id.textView2);
            holder.img = (ImageView) view.findViewById(R.id.imageView);
            view.setTag(holder);
		}else {
			holder = (Holder) view.getTag();
		}
	
		holder.head.setText(getItem(position).getDropDownHead());
		holder.tagline.setText(getItem(position).getDropDownTag());
        holder.img.setTag(R.id.TAG_CHIP_IMAGE,"loadImage");
        String imageToLoad = getItem(position).getImageToLoad();
        // The row's tagline text is passed to the image loader along with the image to load.
        ImageLoader.getInstance(context).DisplayImage(getItem(position).getDropDownTag(),imageToLoad,holder.img);

		// The listener captures position and reads getItem again on click, so it uses whatever is
		// at that index in the filtered list at that moment.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
                // A fresh object is built so that the added contact element does not share the
                // drop-down's own item.
                SearchDropDownPojo pojo = new SearchDropDownPojo();
                pojo.setValue(getItem(position).getValue());
                pojo.setType(type);
                pojo.setImageToLoad(getItem(position).getImageToLoad());

				composeActivity.addContactElement(bindingLayout,pojo);

                parentLayout.setText("");
			}
		});
 		
		return view;
	}


    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        // These observers are the ones notified by notifyDataSetChanged and
        // notifyDataSetInvalidated below.
        mDataSetObservable.registerObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }

    public void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public void notifyDataSetInvalidated() {
        mDataSetObservable.notifyInvalidated();
    }

	@Override
	public Filter getFilter() {
		// The filter is created once, on first request, and reused afterwards.
		if (mFilter == null) {
			mFilter = new ComposeMailDropDownFilter(this);
		}
		return mFilter;
	}

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isEnabled(int i) {
        return true;
    }

	public class Holder {
		TextView head;
		TextView tagline;
		ImageView img;
	}

	DataSetObservable mDataSetObservable = new DataSetObservable();
	private LayoutInflater mInflater;

	private Filter mFilter;

}
