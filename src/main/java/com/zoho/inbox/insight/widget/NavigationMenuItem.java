/*
 * A navigation menu row inflated from a layout and configured entirely by XML attributes: icon,
 * title, optional secondary line and a type code. The type decides what extra view, if any, goes
 * into the right-hand container: a badge, a sync icon, a switch or an arrow. Every click on the
 * row or its parts lands in one onClick, which dispatches by type to the click listener or the
 * sync listener, or toggles the switch. Listeners are attached through setters after construction.
 * onStartSync and onStopSync animate the sync icon, which exists only for the PROGRESS type.
 */
package com.zoho.inbox.insight.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.utilities.CommonUtils;

public class NavigationMenuItem extends LinearLayout implements OnClickListener {

    /**
     * Type codes compared against the integer read from the fourth styled attribute, in both the
     * constructor and onClick.
     */
    public static final int DEFAULT=0;

    public static final int BADGE=1;

    public static final int PROGRESS=2;

    public static final int SWITCH=3;

    public static final int ARROW=4;

    /**
     * Created only for the BADGE type and null otherwise.
     */
    private TextView badgeView;

    /**
     * Created only for the SWITCH type. setSwitch checks it for null, but onClick's SWITCH case
     * relies on the type guaranteeing it exists.
     */
    private SwitchCompat switchView;

    private String content = null;

    /**
     * Container that receives the single type-specific view; hideArrow hides the whole container.
     */
    private LinearLayout mRightView;

    private int type;

    private Drawable icon;

    /**
     * Sync icon created only for the PROGRESS type. onStopSync dereferences it without a check, so
     * it must only be called on PROGRESS items.
     */
    private ImageView progress;

    private String title;

    private ImageView arrowView;

    private INavSyncListener syncListener;

    private INavSwitchListener switchListener;

    private INavClickListener clickListener;

    public NavigationMenuItem(Context context, AttributeSet attr) {
        super( context,attr);
        type=DEFAULT;
        inflate( getContext(),R.layout.navigation_menu_item,this );
        // Attributes are read by position, in the styleable's order: 0 icon, 1 title, 2 secondary
        // text, 3 type. A missing type falls back to R.integer.menu_default.
        TypedArray a=context.obtainStyledAttributes( attr,R.styleable.NavMenuItem );
        if(a!=null){
            icon=a.getDrawable(0);
            title=a.getString( 1 );
            content = a.getString( 2 );
            type=a.getInteger( 3,getResources().getInteger( R.integer.menu_default ) );
        }
        // Returns the TypedArray to the framework; the values read above remain in the fields.
        a.recycle();

        // The secondary line is shown and made clickable only when secondary text was supplied.
        if(content==null){
            findViewById( R.id.menu_secondary_line ).setVisibility( GONE );
        }else{
            findViewById( R.id.menu_secondary_line ).setVisibility( VISIBLE );
            ((TextView)findViewById( R.id.menu_secondary_line )).setText( content );
            findViewById(R.id.menu_secondary_line).setOnClickListener(this);
        }
        if(title!=null){
            ((TextView)findViewById( R.id.menu_title )).setText( title );
            findViewById(R.id.menu_title).setOnClickListener(this);
            findViewById( R.id.menu_icon ).setContentDescription( title );
        }

        // A BitmapDrawable icon is set through its bitmap. Any other drawable, such as a vector,
        // makes the cast throw, and the catch sets the drawable directly instead. A null icon
        // hides the icon view without throwing.
        try {
            if(icon!=null){
                ((ImageView)findViewById( R.id.menu_icon )).setImageBitmap(((BitmapDrawable)icon).getBitmap());
                findViewById(R.id.menu_icon).setOnClickListener(this);
            }else{
                findViewById(R.id.menu_icon).setVisibility( GONE );
            }
        }catch (Exception e){
            ((ImageView)findViewById( R.id.menu_icon )).setImageDrawable(icon);
            findViewById( R.id.menu_icon ).setOnClickListener( this );
        }

        mRightView=(LinearLayout)findViewById( R.id.menu_right_view );
        mRightView.setContentDescription( title );
        mRightView.setOnClickListener(this);

        // Registers this as the row's own click listener, so a tap anywhere on the row reaches
        // onClick.
        for(int i=0;i<getChildCount();i++)
        {
            getChildAt( i );
            setOnClickListener( this );
        }

        // One params instance is shared: full width and wrapped height, applied to whichever
        // type-specific view is added.
        LayoutParams params=new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        switch (type){
            case DEFAULT:
                mRightView.setVisibility( VISIBLE );
                if(clickListener!=null){
                    clickListener.onClick( this );
                }
                break;
            case BADGE:
                badgeView=new TextView(getContext());
                params.width=LayoutParams.MATCH_PARENT;
                badgeView.setLines( 1 );
                badgeView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14 );
                badgeView.setText(""+45);
                badgeView.setMinWidth( CommonUtils.dpToPx( 20,context ) );
                // Converts 1 dp of horizontal padding to pixels for the current screen density.
                int padding=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1, getResources().getDisplayMetrics());
                badgeView.setPadding( padding,0,padding,0 );
                badgeView.setLayoutParams( params );
                mRightView.addView( badgeView );
                if(clickListener!=null){
                    clickListener.onClick( this );
                }
                break;
            case PROGRESS:
                progress=new ImageView(getContext());
                progress.setImageResource( R.drawable.sync );
                progress.setPadding( 0,0,0,0 );
                progress.setLayoutParams( params );
                // The listener set below replaces this one, so clicks on the icon reach onClick.
                // onClick's PROGRESS case also calls startSync.
                progress.setOnClickListener( new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(syncListener!=null){
                            syncListener.startSync(NavigationMenuItem.this);
                        }
                    }
                } );
                progress.setOnClickListener(this);
                mRightView.addView( progress );
                break;
            case SWITCH:
                params.width=LayoutParams.MATCH_PARENT;
                switchView=new SwitchCompat(getContext());
                // Empty on/off labels with showText off leave a bare toggle with no text.
                switchView.setTextOff(new String());
                switchView.setTextOn(new String());
                switchView.setShowText(false);
                switchView.setPadding( 0,0,0,0 );
                // Fires on every change of checked state, whether from a user tap, onClick's
                // performClick, or setSwitch changing the value.
                switchView.setOnCheckedChangeListener( new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if(switchListener!=null){
                            switchListener.onSwichState(NavigationMenuItem.this,isChecked );
                        }
                    }
                } );
                mRightView.addView( switchView );
                break;
            case ARROW:
                arrowView=new ImageView(getContext());
                arrowView.setImageResource( R.drawable.next_arrow );
                arrowView.setPadding( 0,0,0,0 );
                arrowView.setLayoutParams( params );
                mRightView.addView( arrowView );
                if(clickListener!=null){
                    clickListener.onClick( this );
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by type. DEFAULT, BADGE and ARROW notify clickListener, PROGRESS asks
        // syncListener to start, and SWITCH toggles the switch, whose change listener then
        // notifies switchListener.
        switch (type){
            case DEFAULT:
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
            case BADGE:
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
            case PROGRESS:
                if(syncListener!=null){
                    syncListener.startSync(NavigationMenuItem.this);
                }
                break;
            case SWITCH:
                switchView.performClick();
                break;
            case ARROW:
                if (clickListener != null) {
                    clickListener.onClick(this);
                }
                break;
        }
    }

    /**
     * Starts the spin on the sync icon. For non-PROGRESS items the icon is null, and the resulting
     * exception is printed and ignored.
     */
    public void onStartSync(){
        try {
            // Spins the icon about its centre from 0 to 360 degrees every 700 ms, repeating until
            // stopped.
            RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
            rotate.setInterpolator(new LinearInterpolator());
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setDuration(700);
            progress.startAnimation(rotate);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Clears the animation set by onStartSync, which stops the spin.
     */
    public void onStopSync(){
        progress.setAnimation( null );
    }

    public void setOnINavProgressListener(INavSyncListener listener){
        syncListener=listener;
    }

    public void setINavSwitchListener(INavSwitchListener listener){
        switchListener=listener;
    }

    public void setINavClickListener(INavClickListener listener){
        clickListener=listener;
    }

    /**
     * Does nothing unless the type is SWITCH. Setting a different state still reaches
     * switchListener through the change listener.
     */
    public void setSwitch(boolean val){
        if(switchView!=null){
            switchView.setChecked( val );
        }
    }

    public void setIconResource(int res){
        ((ImageView)findViewById( R.id.menu_icon )).setImageResource( res );
    }

    public interface INavSyncListener {
        void startSync(NavigationMenuItem sender);
        void stopSync(NavigationMenuItem sender);
    }

    public interface INavSwitchListener {
        void onSwichState(NavigationMenuItem sender,boolean newState);
    }

    public interface INavClickListener {
        void onClick(NavigationMenuItem sender);
    }

    /**
     * Hides the entire right-hand container, so for any type it also hides the badge, switch or
     * sync icon, not just an arrow.
     */
    public void hideArrow(){
        mRightView.setVisibility( GONE );
    }



}
