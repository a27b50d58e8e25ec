/*
 * Shows one row per mail address, with either a contact picture or an upper-case initial. getView
 * reuses a row's child views through a tag-stored ViewHolder. It then asks the database singleton
 * for a thumbnail URL for that address to pick between the two. Rows come from the list given to
 * the constructor rather than the ArrayAdapter's own storage, which is why getCount is overridden.
 */
package com.zoho.inbox.insight.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.persistance.DatabaseHandler;

import java.util.ArrayList;

public class MailToCcAdapter extends ArrayAdapter<String> {

    Activity activity;
    ArrayList<String> mailIdList;

    public MailToCcAdapter(Activity activity, ArrayList<String> mailIdList)
    {
        // The parent gets only the layout id and no items; rows are counted and read from
        // mailIdList instead.
        super(activity,R.layout.single_item_mail_to_cc);
        this.activity = activity;
        this.mailIdList = mailIdList;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A fresh view has its children looked up once and stored as its tag; a recycled view gets
        // them back from the tag.
        if(convertView==null)
        {
            LayoutInflater inflater = activity.getLayoutInflater();
            convertView = inflater.inflate(R.layout.single_item_mail_to_cc,parent,false);
            holder = new ViewHolder();
            holder.parentLayout = (LinearLayout) convertView.findViewById(R.id.list_parent_layout);
            holder.userIcon = (ImageView) convertView.findViewById(R.id.to_user_icon);
            holder.initialTXT = (TextView) convertView.findViewById(R.id.to_user_txt_view);
            holder.toMailAddress = (TextView) convertView.findViewById(R.id.to_mailid_text);
            convertView.setTag(holder);
        }
        else
        {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.toMailAddress.setText(mailIdList.get(position));
        String thumbUrl = DatabaseHandler.getInstance().getThumburlFromMail(mailIdList.get(position));
        // A null or empty thumbnail URL falls to the initial-letter branch.
        if(thumbUrl!=null && !thumbUrl.isEmpty())
        {
            holder.userIcon.setVisibility(View.VISIBLE);
            holder.initialTXT.setVisibility(View.GONE);
            holder.userIcon.setTag(R.id.TAG_CHIP_IMAGE, "loadImage");
            String url = new String();
            ImageLoader.getInstance(activity).DisplayImage(mailIdList.get(position), url, holder.userIcon);
        }
        else
        {
            holder.userIcon.setVisibility(View.GONE);
            holder.initialTXT.setVisibility(View.VISIBLE);
            // Uses the address's first character, e.g. one starting with 'a' shows "A", so each
            // address must be non-empty.
            String initialText = mailIdList.get(position).charAt(0)+"";
            initialText = initialText.toUpperCase();
            holder.initialTXT.setText(initialText);
        }
        return convertView;
    }

    @Override
    public int getCount() {
        return mailIdList.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    private static class ViewHolder {
        private LinearLayout parentLayout;
        private ImageView userIcon;
        private TextView initialTXT;
        private TextView toMailAddress;
    }
}
