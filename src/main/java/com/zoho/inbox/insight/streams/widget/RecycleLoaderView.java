/*
 * Stands in for a list and shows either a progress spinner, a message with a tinted state icon, or
 * nothing, chosen by the RecyclerState passed to updateState. The message, filter message and
 * error icon must be set before updateState for them to appear. A tap in any state calls
 * onLoadList on the last listener given to updateState, so the message area also acts as a retry
 * control. Each update checks connectivity through NetworkUtil and shows the internet-down message
 * when offline.
 */
package com.zoho.inbox.insight.streams.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zoho.inbox.insight.R;

public class RecycleLoaderView extends RelativeLayout {
    private ProgressBar progressBar;
    private ImageView gifLoader;
    private ImageView stateImageView;
    private TextView recyclerContent;
    /**
     * Starts empty, so EMPTY and ERROR show no text until a message is set.
     */
    private String status = new String();
    private Button refresh;
    private ZRecyclerView.IRecycleStateLoader mListener;
    /**
     * Drawable resource shown in the ERROR state, where -1 hides the icon. The field starts at 0,
     * not -1.
     */
    private int stateIcon;
    /**
     * Text for EMPTY and ERROR when the listener reports isFilter(); null until set.
     */
    private String filterStatus;

    public RecycleLoaderView(Context context) {
        this(context, null);
    }

    public RecycleLoaderView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.loader, this);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        gifLoader = (ImageView) findViewById(R.id.gif_loader);
        stateImageView = (ImageView)findViewById(R.id.state_icon);
        recyclerContent = (TextView)findViewById(R.id.recycler_view_status);

        // The listener is known only after updateState, so taps before that do nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mListener != null) {
                        mListener.onLoadList();
                }
            }
        });
    }

    public void setStatusMessage(String status){
        this.status = status;
    }

    public void setStatusIcon(int drawable){
        this.stateIcon = drawable;
    }

    /**
     * Each call replaces the stored listener, even with null, which turns off tap-to-reload.
     */
    public void updateState(RecyclerState state, ZRecyclerView.IRecycleStateLoader mListener){
        this.mListener = mListener;
        switch (state) {

            // Shows fixed prompt text with the no-results icon. When offline, the icon is hidden
            // and the text switches to the internet-down message.
            case NOTSTREAMS:
                gifLoader.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                stateImageView.setVisibility(VISIBLE);
                recyclerContent.setVisibility(VISIBLE);
                recyclerContent.setText(getResources().getText(R.string.not_a_streams_add_comment_with_at_mention));
                if (NetworkUtil.isOnline(getContext())) {
                    DrawableHelper.withContext(getContext()).withColorCode(getResources().getColor(R.color.grey_more)).
                            withDrawable(R.drawable.no_results).tint().applyTo(stateImageView);
                } else {
                    DrawableHelper.withContext(getContext())
                            .withColorCode(getResources().getColor(R.color.grey_more))
                            .withDrawable(R.drawable.no_internet).tint().applyTo(stateImageView);
                    stateImageView.setVisibility(GONE);
                    recyclerContent.setText(getResources().getString(R.string.internet_down));
                }
                break;
            // Only the spinner shows; the message and icon keep their content but are hidden.
            case PROGRESS:
                gifLoader.setVisibility(GONE);
                stateImageView.setVisibility(GONE);
                recyclerContent.setVisibility(GONE);
                progressBar.setVisibility(VISIBLE);
                break;
            case EMPTY:
                gifLoader.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                stateImageView.setVisibility(VISIBLE);
                recyclerContent.setVisibility(VISIBLE);
                if (NetworkUtil.isOnline(getContext())) {

                    DrawableHelper.withContext(getContext())
                            .withColorCode(getResources().getColor(R.color.grey_more))
                            .withDrawable(R.drawable.no_results).tint().applyTo(stateImageView);

                            // In filter mode, filterStatus shows without an icon. Otherwise status
                            // shows under the no-results icon; the isFliterList branch and the
                            // plain branch produce the same text.
                            if (mListener != null && mListener.isFilter()) {
                                recyclerContent.setText(filterStatus);
                                gifLoader.setVisibility(GONE);
                                stateImageView.setVisibility(GONE);
                                recyclerContent.setVisibility(VISIBLE);
                                progressBar.setVisibility(GONE);
                            } else if (mListener != null && mListener.isFliterList()) {
                                recyclerContent.setText(status);
                            } else {
                                recyclerContent.setText(status);
                            }
                    recyclerContent.setVisibility(VISIBLE);
                } else {
                    // Offline, the no-internet icon and message replace the no-results content.
                    DrawableHelper.withContext(getContext())
                            .withColorCode(getResources().getColor(R.color.grey_more))
                            .withDrawable(R.drawable.no_internet).tint().applyTo(stateImageView);
                    recyclerContent.setText(getResources().getString(R.string.internet_down));

                }
                break;
            case ERROR:
                gifLoader.setVisibility(GONE);
                progressBar.setVisibility(GONE);
                stateImageView.setVisibility(VISIBLE);
                recyclerContent.setVisibility(VISIBLE);
                if (NetworkUtil.isOnline(getContext())) {
                    // ERROR uses the icon from setStatusIcon instead of the no-results drawable. A
                    // filter-mode listener hides it again and shows filterStatus.
                    if(stateIcon != -1){
                        stateImageView.setImageResource(stateIcon);
                        stateImageView.setVisibility(VISIBLE);
                    }else {
                        stateImageView.setVisibility(GONE);
                    }
                    if (mListener != null) {
                        if (mListener.isFilter()) {
                            recyclerContent.setText(filterStatus);
                            gifLoader.setVisibility(GONE);
                            stateImageView.setVisibility(GONE);
                            recyclerContent.setVisibility(VISIBLE);
                            progressBar.setVisibility(GONE);
                        } else if (mListener.isFliterList()) {
                            recyclerContent.setText(status);
                        } else {
                            recyclerContent.setText(status);
                        }
                    }else {
                        recyclerContent.setText(status);
                    }
                } else {
                    // Offline, the tinted no-internet drawable replaces whatever stateIcon held.
                    DrawableHelper.withContext(getContext())
                            .withColorCode(getResources().getColor(R.color.grey_more))
                            .withDrawable(R.drawable.no_internet).tint().applyTo(stateImageView);
                    recyclerContent.setText(getResources().getString(R.string.internet_down));

                }
                break;
            // Every RecyclerState value has a case above, so no value reaches here.
            default:
                break;
        }
    }

    public String getFilterStatusMessage() {
        return filterStatus;
    }

    public void setFilterStatusMessage(String filterStatus) {
        this.filterStatus = filterStatus;
    }

    /**
     * Hides every child, leaving a blank area that still reacts to taps.
     */
    public void showOffBlank(){
        gifLoader.setVisibility(GONE);
        progressBar.setVisibility(GONE);
        stateImageView.setVisibility(GONE);
        recyclerContent.setVisibility(GONE);
    }

    private void setOnTop(){
    }

    public void setAdapter(Adapter adapter) {
    }
}
