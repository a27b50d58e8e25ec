/*
 * Shows a link preview with a title, description, URL, close icon and an image area that has left
 * and right arrows. Each updateUI overload stores the title, description, URL and a new image
 * list, then calls populateView. populateView fills the text, shows or hides parts of the layout,
 * sets currentIndex to 0 when there are images and attaches the click handlers. The arrow handlers
 * move currentIndex within the list's bounds and reload through onPopulateimageView. That method
 * loads the image with Glide and reports the image it shows to the optional listener.
 */
package com.zoho.inbox.insight.streams.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.streams.model.CommentsLinkModel;

import java.util.ArrayList;

public class LinkView extends LinearLayout implements RequestListener{

    private ImageSwitcher imageSwitcher;
    private ImageView linkImage;
    private ImageView leftArrow, rightArrow, closeIcon;
    private TextView linkTitle, linkDesc, linkUrl;
    /**
     * Replaced by a new list on every updateUI, so the click handlers always read the current
     * images.
     */
    private ArrayList<String> images;
    /**
     * -1 until populateView finds at least one image; after that the arrow handlers keep it within
     * 0..size-1.
     */
    int currentIndex=-1;
    private String title, desc, url;
    private OnLinkViewListener linkListener;


    public LinkView(Context context) {
        this(context, null);
    }

    public LinkView(Context context, AttributeSet attrs ) {
        super(context, attrs);

        images = new ArrayList<>();
        inflate(getContext(), R.layout.link_view, this);
        imageSwitcher = (ImageSwitcher) findViewById(R.id.link_image_switcher);
        linkImage = (ImageView) findViewById(R.id.link_image);
        leftArrow = (ImageView) findViewById(R.id.left_arrow);
        rightArrow = (ImageView) findViewById(R.id.right_arrow);
        closeIcon = (ImageView) findViewById(R.id.close_icon);
        linkTitle = (TextView) findViewById(R.id.link_title);
        linkDesc = (TextView) findViewById(R.id.link_desc);
        linkUrl= (TextView) findViewById(R.id.link_url);
        // If loading the fade animations fails, the error is printed and the view is still built,
        // without switcher animations.
        try{
            imageSwitcher.setInAnimation(AnimationUtils.loadAnimation(getContext(),  android.R.anim.fade_in));
            imageSwitcher.setOutAnimation(AnimationUtils.loadAnimation(getContext(),  android.R.anim.fade_out));
        }catch (Exception ex){
            ex.printStackTrace();
        }



    }



    /**
     * Call this before updateUI, because populateView uses the listener to decide whether the
     * close icon shows and whether images are reported.
     */
    public void setLinkListener(OnLinkViewListener listener){
        linkListener = listener;
    }

    /**
     * The view is tagged with o in every case, but only a CommentsLinkModel replaces the content;
     * for any other object the previous title, desc, url and images are shown again. The favicon
     * address becomes both the url text and the only image, and a null favicon leaves the image
     * list empty.
     */
    public  void updateUI(Object o){
        setTag(o);
        if(o instanceof CommentsLinkModel) {
            CommentsLinkModel ps = (CommentsLinkModel) o;
            title = ps.getTitle();
            desc = ps.getDesc();
            url = ps.getFavUrl();
            images = new ArrayList<>();
            if (url != null)
                images.add(url);

        }

        populateView();

    }

    /**
     * linkdImage is added even when it is null, so the list has one entry, the image area is shown
     * and the value goes to Glide unchanged.
     */
    public  void updateUI(String title, String desc, String url, String linkdImage){
        this.title = title;
        this.desc = desc;
        this.url = url;
        images = new ArrayList<>();
        images.add(linkdImage);
        populateView();

    }

    private void populateView(){
        // If setting the text throws, the exception is printed and the image and click setup below
        // still runs.
        try {
            linkTitle.setText(title);
            linkDesc.setText(desc);
            linkUrl.setText(url);
            linkTitle.setVisibility(title.isEmpty()? View.GONE:View.VISIBLE);
            closeIcon.setVisibility(linkListener == null? View.GONE : View.VISIBLE);
        }catch (Exception ex){
            ex.printStackTrace();
        }

        final GradientDrawable shape =  new GradientDrawable();
        shape.setShape(GradientDrawable.RECTANGLE);
        shape.setColor(getResources().getColor(R.color.white));
        shape.setStroke((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getContext().getResources().getDisplayMetrics()),getResources().getColor(R.color.alert_indication_color));

        // With images: the image area is shown, the arrows appear only for two or more images, the
        // left-filled border is used, the index is reset to 0 and the first image loads. Without
        // images: the image area is hidden, the listener receives null and the full border is
        // used.
        if(!images.isEmpty()) {
            findViewById(R.id.link_image_switcher_layout).setVisibility(View.VISIBLE);
            if (images.size() > 1) {
                findViewById(R.id.navigator_layout).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.navigator_layout).setVisibility(View.GONE);
            }
            findViewById(R.id.relativeLayout).setBackgroundDrawable(getContext().getResources().
                    getDrawable(R.drawable.link_left_fill_border));
            currentIndex = 0;
            onPopulateimageView();
        }else{
            findViewById(R.id.link_image_switcher_layout).setVisibility(View.GONE);
            if(linkListener!=null) linkListener.onLinkImage(null);
            findViewById(R.id.relativeLayout).setBackgroundDrawable(getContext().getResources().
                    getDrawable(R.drawable.link_fill_border));
        }
        // Sends the stored url, not the image, to the listener.
        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                linkListener.onLinkClose(url);
            }
        });
        leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // At index 0 a click gives -1, which is clamped back to 0, so the first image
                // simply reloads.
                currentIndex--;
                if(currentIndex<=0){
                    currentIndex = 0;
                }
                try{
                    onPopulateimageView();

                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
        rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // With 3 images, a click at index 2 gives 3, which equals the size and is set
                    // back to 2.
                    currentIndex++;
                    if (currentIndex == images.size()) {
                        currentIndex = images.size() - 1;
                    }
                    onPopulateimageView();
                }catch (Exception err){

                }

            }
        });
    }

    /**
     * The load is posted to linkImage's message queue, so it runs on the UI thread after pending
     * work. currentIndex is read when the Runnable runs, so an arrow click before then changes
     * which image loads.
     */
    private void onPopulateimageView(){
        try {
            linkImage.post(new Runnable() {
                @Override
                public void run() {
                    if (!images.isEmpty()) {

                        // The listener hears about the source before the load starts, whether or
                        // not the load succeeds.
                        if (linkListener != null) linkListener.onLinkImage(images.get(currentIndex));

                        Glide.with(getContext()).load(images.get(currentIndex)).listener(new RequestListener<Drawable>() {
                            @Override
                            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                                try {
                                    linkImage.setImageResource(R.drawable.ic_gallery);
                                } catch (Exception ex) {
                                }
                                // Returning true skips Glide's own failure handling for the
                                // target, so the fallback icon stays.
                                return true;
                            }

                            @Override
                            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                                linkImage.setImageDrawable(resource.getCurrent());
                                // Returning false lets Glide also put the drawable into linkImage
                                // as the into() target.
                                return false;
                            }

                        }).into(linkImage);
                    }
                }
            });
        }catch (Exception er){

        }

    }
    /**
     * Works like populateView, but the arrow handlers also report the chosen image to the
     * listener, and the switcher gets slide animations. The background and the title visibility
     * are left unchanged.
     */
    private void populateSwitcherView(){
        linkTitle.setText(title);
        linkDesc.setText(desc);
        linkUrl.setText(url);
        closeIcon.setVisibility(linkListener==null? View.GONE : View.VISIBLE);

        if(!images.isEmpty()) {
            if (images.size() > 1) {
                findViewById(R.id.navigator_layout).setVisibility(View.VISIBLE);
            }else {
                findViewById(R.id.navigator_layout).setVisibility(View.GONE);
            }
            currentIndex = 0;
             onPopulateimageView();
            // The image area is shown only when the first source is a non-empty string.
            if(!images.get(currentIndex).isEmpty()) {
                findViewById(R.id.link_image_switcher_layout).setVisibility(View.VISIBLE);
                if(linkListener!=null) linkListener.onLinkImage(images.get(currentIndex));
            }
        }else{
            findViewById(R.id.link_image_switcher_layout).setVisibility(View.GONE);
            if(linkListener!=null) linkListener.onLinkImage(null);
        }
        // The loaded slide pair replaces the fade animations set in the constructor.
        imageSwitcher.setInAnimation(getContext(), android.R.anim.slide_in_left);
        imageSwitcher.setOutAnimation(getContext(), android.R.anim.slide_out_right);
        Animation in = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_in_left);
        Animation out = AnimationUtils.loadAnimation(getContext(), android.R.anim.slide_out_right);
        imageSwitcher.setInAnimation(in);
        imageSwitcher.setOutAnimation(out);

        closeIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                linkListener.onLinkClose(url);
            }
        });
        leftArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                currentIndex--;
                 if(currentIndex<=0){
                     currentIndex = 0;
                }
                try{
                    if(linkListener!=null) linkListener.onLinkImage(images.get(currentIndex));
                    onPopulateimageView();

                }catch (Exception ex){
                    ex.printStackTrace();
                }

            }
        });
        rightArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    currentIndex++;
                    if (currentIndex == images.size()) {
                        currentIndex = images.size() - 1;
                    }
                    if(linkListener!=null) linkListener.onLinkImage(images.get(currentIndex));
                    onPopulateimageView();
                }catch (Exception err){

                }

            }
        });
    }

    /**
     * Returns -1 until images have been populated, otherwise the last index chosen.
     */
    public int getCurrentItem(){
        return currentIndex;
    }



    @Override
    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target target, boolean isFirstResource) {
        try {
            linkImage.setImageResource(R.drawable.ic_gallery);
        } catch (Exception ex) {

        }
        return false;
    }

    @Override
    public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {

        imageSwitcher.setImageDrawable(new BitmapDrawable(this.getResources(), (Bitmap) resource));
        try {
            linkImage.setImageDrawable(new BitmapDrawable(this.getResources(), (Bitmap) resource));
        } catch (Exception ex) {

        }
        return false;
    }

    /**
     * onLinkImage receives the image source now shown, or null when there are no images;
     * onLinkClose receives the url field.
     */
    public interface OnLinkViewListener {
        void onLinkImage(String imageLocalUrl);
        void onLinkClose(String link);
    }
}
