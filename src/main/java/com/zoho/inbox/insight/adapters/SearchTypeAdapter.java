/*
 * Fills a drop-down list of search choices for the query-building fragment and turns a tapped
 * choice into a search chip. The shared item's type picks the icon drawn for each row and the
 * branch a click takes. Depending on that type, a click either writes a value into item or builds
 * a new SearchDropDownPojo. It then hands the chip to the fragment's addView, or, when isToReplace
 * is set, to a replace method together with selectedView, and usually closes the list with
 * hideListView. Choosing "contact" swaps the rows to From/To/Cc/To or Cc and retypes item in
 * place, so later binds and taps follow the contact branches.
 */
package com.zoho.inbox.insight.adapters;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.fragments.MakeSearchQueryFragment;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.pojos.SearchDropDownPojo;

import java.util.ArrayList;

public class SearchTypeAdapter extends BaseAdapter {
    /**
     * Row labels, read by position. A tap on "contact" replaces this list wholesale, and after
     * notifyDataSetChanged getCount and getView read the new list.
     */
    ArrayList<String> list;
    /**
     * The chip being built or edited, shared by reference with the caller. Its type selects both
     * the icon and the click branch, and click handlers write its value and sometimes its type.
     */
    SearchDropDownPojo item;
    /**
     * When true, taps replace the chip shown by selectedView instead of adding a new one, and the
     * handler then clears that view's selected state.
     */
    boolean isToReplace;
    View selectedView;
    /**
     * Supplies the inflater for rows, the activity for image loading, and the addView, replace and
     * hideListView callbacks.
     */
    MakeSearchQueryFragment fragment;
    private Context mContext;

    public SearchTypeAdapter(Context context, ArrayList<String> list, SearchDropDownPojo item, boolean isToReplace, View selectedView, MakeSearchQueryFragment fragment) {
        this.list = list;
        this.item = item;
        this.isToReplace = isToReplace;
        this.fragment = fragment;
        this.selectedView = selectedView;
        mContext = context;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(final int position, View view, final ViewGroup viewGroup) {
        Holder holder;
        // A fresh row is inflated and its two child views are cached in the tag. A recycled row
        // reuses the cached holder instead of calling findViewById again.
        if(view == null) {
            view = fragment.inflater.inflate(R.layout.single_item_search_type_list, viewGroup, false);
            holder = new Holder();
            holder.img = (ImageView) view.findViewById(R.id.profile_image_view);
            holder.tv = (TextView) view.findViewById(R.id.folder_name_textView);
            view.setTag(holder);
        }
        else
            holder = (Holder) view.getTag();

        // Set first so most branches below only pick an icon. The contact branch overwrites this
        // text with a colored span.
        holder.tv.setText(list.get(position));

        // The icon depends mainly on the shared item's type, not the row. Some branches also
        // inspect the row text.
        switch (item.getType()) {
            case "label":
                holder.img.setImageResource(R.drawable.ic_label);
                break;
            case "folder":
                holder.img.setImageResource(R.drawable.ic_folder);
                break;
            case "flagged":
                holder.img.setImageResource(R.drawable.ic_flag);
                break;
            case "threaded":
                holder.img.setImageResource(R.drawable.ic_threaded);
                break;
            case "responded":
                holder.img.setImageResource(R.drawable.ic_reply);
                break;
            case "withattachment":
                holder.img.setImageResource(R.drawable.ic_attach);
                break;
            case "today":
            case "yesterday":
            case "thisweek":
            case "thismonth":
            case "date":
            case "from_date":
            case "to_date":
                // Among date rows, only a row labelled "today" (any case) gets the today icon.
                // Every other date row shows the calendar.
                if(list.get(position).equalsIgnoreCase("today"))
                    holder.img.setImageResource(R.drawable.ic_today);
                else
                    holder.img.setImageResource(R.drawable.ic_calendar);
                break;
            case "status":
                if(list.get(position).equalsIgnoreCase("read"))
                    holder.img.setImageResource(R.drawable.ic_unread);
                else
                    holder.img.setImageResource(R.drawable.ic_unread);
                break;
            case "from":
            case "to":
            case "cc":
            case "to or cc":
            case "contact":
                holder.img.setTag(R.id.TAG_CHIP_IMAGE, "loadImage");

                // A non-empty image reference is handed to ImageLoader for this row's image view.
                // Otherwise the generic user placeholder is shown.
                if(item.getImageToLoad()!=null && !item.getImageToLoad().isEmpty()) {
                    String emailId = new String();
                    ImageLoader.getInstance(fragment.getActivity()).DisplayImage(item.getImageToLoad(), emailId, holder.img);
                }
                else
                    holder.img.setImageResource(R.drawable.ic_user_placeholder);

                // Spans color letters by offset. "To" colors characters 0-2. "Cc" colors 0-2 in
                // the alert color. "To or Cc" colors 0-2 ("To") and 6-8 ("Cc"), the positions of
                // those letters in that 8-character string. A label such as "From" gets no span.
                Spannable span = new SpannableString(list.get(position));
                if (list.get(position).equalsIgnoreCase("To"))
                    span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_font_color)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (list.get(position).equalsIgnoreCase("Cc"))
                    span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.alert_indication_color)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                if (list.get(position).equalsIgnoreCase("To or Cc")) {
                    span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.app_font_color)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.alert_indication_color)), 6, 8, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                holder.tv.setText(span);
                break;
            case "attachment":
            case "content":
            case "subject":
            case "textfield":
                // Here the icon follows the row label, not the type. A label matching none of the
                // four sets no image in this branch.
                if(list.get(position).equalsIgnoreCase("attachment"))
                    holder.img.setImageResource(R.drawable.ic_attach);
                else if(list.get(position).equalsIgnoreCase("content"))
                    holder.img.setImageResource(R.drawable.ic_content);
                else if(list.get(position).equalsIgnoreCase("subject"))
                    holder.img.setImageResource(R.drawable.ic_subject);
                else if(list.get(position).equalsIgnoreCase("contact"))
                    holder.img.setImageResource(R.drawable.ic_user_placeholder);
                break;
        }
        // A new listener is attached on every bind and captures this row's position. It reads list
        // and item only when tapped, so it sees changes made after binding.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (item.getType()){
                    case "folder":
                    case "label":
                        // Folder and label chips keep the row text as-is. Status chips, in the
                        // next case, store it lower-cased, e.g. "Read" becomes "read".
                        item.setValue(list.get(position));
                        fragment.addView(item);
                        fragment.hideListView();
                        break;
                    case "status":
                        item.setValue(list.get(position).toLowerCase());
                        fragment.addView(item);
                        fragment.hideListView();
                        break;
                    case "flagged":
                    case "threaded":
                    case "responded":
                    case "withattachment":
                        // The lower-cased row text decides the flag value. For example, "Flagged"
                        // becomes "flagged" and yields "true"; text matching none of the listed
                        // words yields "false".
                        if(list.get(position).toLowerCase().equals("flagged"))
                            item.setValue("true");
                        else if(list.get(position).toLowerCase().equals("threaded"))
                            item.setValue("true");
                        else if(list.get(position).toLowerCase().equals("responded"))
                            item.setValue("true");
                        else if(list.get(position).toLowerCase().equals("with"))
                            item.setValue("true");
                        else
                            item.setValue("false");
                        fragment.addView(item);
                        fragment.hideListView();
                        break;
                    case "text_contact":
                        break;

                    case "attachment":
                    case "textfield":
                    case "content":
                    case "subject":
                        // A fresh chip carries over the typed value, and its type comes from the
                        // tapped row label.
                        SearchDropDownPojo pojo = new SearchDropDownPojo();
                        pojo.setValue(item.getValue());
                        // Choosing "contact" does not close the list. It switches the rows to the
                        // four contact fields and retypes item, so the next tap lands in the
                        // contact case below.
                        if(list.get(position).equalsIgnoreCase("contact")){
                            // Switch the list to the contact field choices
                            list = new ArrayList<>();
                            list.add("From");
                            list.add("To");
                            list.add("Cc");
                            list.add("To or Cc");
                            item.setType("contact");
                            notifyDataSetChanged();

                            pojo = new SearchDropDownPojo();
                            pojo.setValue(item.getValue().trim());
                            if(item.getImageToLoad()!=null)
                                pojo.setImageToLoad(item.getImageToLoad());
                            // A "from" chip is created straight away as the default field. Because
                            // item was just retyped to "contact", the type comparison is true, and
                            // only isToReplace chooses between replacing and adding.
                            pojo.setType("from");
                            if(!pojo.getType().equals(item.getType()) && isToReplace) {
                                fragment.replaceContactChipView(pojo,selectedView);
                                // Using break rather than return lets the final step clear
                                // selectedView's highlight.
                                break;
                            }
                            fragment.addView(pojo);
                            return;
                        }
                        else if(list.get(position).equalsIgnoreCase("subject"))
                            pojo.setType("subject");
                        else if(list.get(position).equalsIgnoreCase("content"))
                            pojo.setType("content");
                        else if(list.get(position).equalsIgnoreCase("attachment"))
                            pojo.setType("attachment");
                        // Replacing swaps the chip held by selectedView and adding appends a new
                        // one. Both then close the list.
                        if(isToReplace) {
                            fragment.replaceTextChips(pojo,selectedView);
                            fragment.hideListView();
                        }
                        else {
                            fragment.addView(pojo);
                            fragment.hideListView();
                        }
                        break;

                    case "today":
                    case "yesterday":
                    case "thismonth":
                    case "thisweek":
                    case "from_date":
                    case "to_date":
                        pojo = new SearchDropDownPojo();
                        // The value is the row text as shown, while the type is normalised: "This
                        // week" becomes "thisweek" and "This month" becomes "thismonth". Labels
                        // matching none of the four get no type set here.
                        pojo.setValue(list.get(position));
                        if(list.get(position).equalsIgnoreCase("today"))
                            pojo.setType("today");
                        else if(list.get(position).equalsIgnoreCase("yesterday"))
                            pojo.setType("yesterday");
                        else if(list.get(position).equalsIgnoreCase("this week"))
                            pojo.setType("thisweek");
                        else if(list.get(position).equalsIgnoreCase("this month"))
                            pojo.setType("thismonth");
                        fragment.addView(pojo);
                        fragment.hideListView();
                        break;

                    case "from":
                    case "to":
                    case "cc":
                    case "to or cc":
                    case "contact":
                        pojo = new SearchDropDownPojo();
                        // The chip keeps the trimmed typed value and any image. The tapped field
                        // sets its type, e.g. tapping "Cc" gives type "cc".
                        pojo.setValue(item.getValue().trim());
                        if(item.getImageToLoad()!=null)
                            pojo.setImageToLoad(item.getImageToLoad());
                        if(list.get(position).equalsIgnoreCase("from"))
                            pojo.setType("from");
                        else if(list.get(position).equalsIgnoreCase("to"))
                            pojo.setType("to");
                        else if(list.get(position).equalsIgnoreCase("cc"))
                            pojo.setType("cc");
                        else if(list.get(position).equalsIgnoreCase("to or cc"))
                            pojo.setType("to or cc");
                        // When editing, picking a field different from item's type replaces the
                        // existing contact chip. Picking the same field, or not editing, adds a
                        // new chip instead.
                        if(!pojo.getType().equals(item.getType()) && isToReplace) {
                            fragment.replaceContactChipView(pojo,selectedView);
                            fragment.hideListView();
                        }
                        else {
                            fragment.addView(pojo);
                            fragment.hideListView();
                        }
                        break;

                }
                // After an edit is handled, the chip being edited loses its selected highlight.
                if(isToReplace)
                selectedView.setSelected(false);
            }
        });
        return view;
    }

    /**
     * Caches a row's icon and label views in the row's tag.
     */
    public class Holder{
        ImageView img;
        TextView tv;
    }
}
