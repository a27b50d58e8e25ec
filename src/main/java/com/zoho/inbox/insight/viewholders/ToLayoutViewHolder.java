/*
 * Shows one recipient address in a row, either with a stored thumbnail or with a letter avatar.
 * The thumbnail URI comes from the local database keyed by the address. When that URI is null or
 * empty, the address's first character is shown upper-cased instead of the image. Tapping the
 * address opens the compose screen with that address filled in.
 */
package com.zoho.inbox.insight.viewholders;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zoho.inbox.insight.InboxInsightApplication;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.activities.InboxInsightCompose;
import com.zoho.inbox.insight.imagecache.ImageLoader;
import com.zoho.inbox.insight.persistance.DatabaseHandler;
import com.zoho.inbox.insight.utilities.AnalyticUtils;

public class ToLayoutViewHolder extends RecyclerView.ViewHolder {

    ImageView userIcon;
    TextView userText;
    TextView mailText;
    Context context;

    public ToLayoutViewHolder(Context ctx, View view) {
        super(view);
        context = ctx;
        userIcon = (ImageView) view.findViewById(R.id.to_user_icon);
        userText = (TextView) view.findViewById(R.id.to_user_txt_view);
        mailText = (TextView) view.findViewById(R.id.to_mailid_text);
    }


    /**
     * data must be non-empty when no thumbnail exists, since charAt(0) is read. For example, data
     * "x@y" with no thumbnail shows the letter "X".
     */
    public void setupView(final String data) {
        mailText.setText(data);
        String bitmapURI = DatabaseHandler.getInstance().getThumburlFromMail(data);
        if (bitmapURI != null && !bitmapURI.isEmpty()) {
            userIcon.setVisibility(View.VISIBLE);
            userText.setVisibility(View.GONE);
            // The image and text views swap visibility on every bind, so a recycled row never
            // shows both.
            userIcon.setTag(R.id.TAG_CHIP_IMAGE, "loadImage");
            ImageLoader imageLoader = ImageLoader.getInstance(context);
            // The address is passed along with the URI to the shared loader, which draws the image
            // into userIcon.
            imageLoader.DisplayImage(data, bitmapURI, userIcon);
        } else {
            userIcon.setVisibility(View.GONE);
            userText.setVisibility(View.VISIBLE);
            char toReturn = data.charAt(0);
            userText.setText(("" + toReturn).toUpperCase());

        }

        mailText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                AnalyticUtils.sendEvent("Single Mail View", "Selecting MailId To Compose");
                Intent intent = null;
                try {
                    // The intent's target is resolved against the application's current activity
                    // but started from the holder's context. Any failure is printed and swallowed,
                    // so nothing opens.
                    intent = new Intent(InboxInsightApplication.getActivity(), InboxInsightCompose.class);
                    // EXTRA_EMAIL expects a String array, hence the single-element array holding
                    // the address.
                    intent.putExtra(Intent.EXTRA_EMAIL, new String[]{data});
                    context.startActivity(intent);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
