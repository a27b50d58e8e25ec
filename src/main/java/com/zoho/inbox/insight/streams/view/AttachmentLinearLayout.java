/*
 * A LinearLayout that is visible only while it has children; removing a child also drops that
 * child's attachment model from a class-wide static list. Children are expected to be
 * AttachmentComposeView instances carrying a non-null tag.
 */
package com.zoho.inbox.insight.streams.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zoho.inbox.insight.streams.model.CommentAttachmentModel;
import com.zoho.inbox.insight.streams.network.NetworkRequestFactory;

import java.io.File;
import java.util.ArrayList;

public class AttachmentLinearLayout extends LinearLayout {

    /**
     * Shared by every instance of this layout; nothing in this class adds to it.
     */
    public static ArrayList<CommentAttachmentModel> attachments=new ArrayList<>();
    public AttachmentLinearLayout(Context context) {
        super(context);
    }

    public AttachmentLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AttachmentLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);

        // The cast fails for any other view type; remove drops the first equal entry and leaves
        // the list unchanged when none matches.
        attachments.remove(((AttachmentComposeView)view).getAttachmentDetails());

        if (getChildCount()==0){
            setVisibility(GONE);

        }else {
            setVisibility(VISIBLE);

        }

    }

    @Override
    public void addView(View view) {
        super.addView(view);

        if (getChildCount()==0){
            setVisibility(GONE);

        }else {
            setVisibility(VISIBLE);

        }

        NetworkRequestFactory networkRequestFactory = new NetworkRequestFactory();
        // getTag must be non-null here, or toString throws.
        File file = new File(view.getTag().toString());
        if (file.exists()){

        }



    }

}
