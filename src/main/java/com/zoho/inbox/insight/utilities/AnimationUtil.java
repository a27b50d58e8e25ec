/*
 * Static helpers for view motion: cards grow from half size with an overshoot, list rows slide up,
 * a circular reveal plays on a layout or on a new coloured child, and activities launch with a
 * shared-element transition on API 21 and later. Other helpers reset a view's transform, fade the
 * toolbar in and check the system animation scales. The slide helpers are instance methods built
 * on TranslateAnimation. lastPosition and mFrom are static, so their values are shared by every
 * caller.
 */
package com.zoho.inbox.insight.utilities;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.ActivityOptionsCompat;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zoho.inbox.insight.InboxInsightApplication;

public class AnimationUtil {
    public static int lastPosition = -1;
    private static final int CARD_TYPE = 1;
    public static final int RECYCLE_TYPE = 2;
    /**
     * Starting scale for the grow effect: views scale from 0.5 to 1.
     */
    private static float mFrom = 0.5f;
    /**
     * Used as the duration in milliseconds of the card, row and toolbar animations.
     */
    private static final long DELAY_TIME = 300;
    private static boolean isFirst = true;

    public static void setLastPosition(int lastPosition) {
        AnimationUtil.lastPosition = lastPosition;
    }

    public static void cardViewAnim(View targetView, int startingPosition) {
        // Each animator drives one scale axis, so the view grows evenly in both directions over
        // 300 ms.
        Animator[] animators = getAnimators(targetView);
        for (Animator anim : animators) {
            anim.setDuration(DELAY_TIME).start();
            anim.setInterpolator(new OvershootInterpolator());
        }
    }

    protected static Animator[] getAnimators(View view) {
        // ObjectAnimator finds setScaleX and setScaleY on the view from these property names.
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", mFrom, 1),
                ObjectAnimator.ofFloat(view, "scaleY", mFrom, 1)
        };
    }

    /**
     * Puts every transform back to identity so a reused view keeps nothing from an earlier
     * animation. The pivot moves to the centre using integer division, so a measured height of 201
     * gives pivotY 100.
     */
    public static void clear(View view) {
        ViewCompat.setAlpha(view, 1);
        ViewCompat.setScaleY(view, 1);
        ViewCompat.setScaleX(view, 1);
        ViewCompat.setTranslationY(view, 0);
        ViewCompat.setTranslationX(view, 0);
        ViewCompat.setRotation(view, 0);
        ViewCompat.setRotationY(view, 0);
        ViewCompat.setRotationX(view, 0);
        ViewCompat.setPivotY(view, view.getMeasuredHeight() / 2);
        ViewCompat.setPivotX(view, view.getMeasuredWidth() / 2);
        // Also clears the interpolator and start delay kept on the view's compat animator.
        ViewCompat.animate(view).setInterpolator(null).setStartDelay(0);
    }

    /**
     * On API 21 and later the reveal grows from radius 0 at (centerX, centerY) to the larger of
     * the layout's width and height. A 1080 by 1920 layout gives an end radius of 1920. On older
     * APIs only onAminFailed is called. If creating or starting the animator throws, the exception
     * is swallowed and no callback fires.
     */
    public static void circularRevealAnim(final View layout, int centerX, int centerY, boolean newView, final AnimListener listener) {
        final View tempView = getchildView(layout, newView);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                Animator anim = ViewAnimationUtils.createCircularReveal(tempView, centerX, centerY, 0, Math.max(layout.getWidth(), layout.getHeight()));
                anim.setDuration(500);
                anim.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        // The target becomes visible only when the reveal starts, so it is not
                        // shown before the circle grows.
                        tempView.setVisibility(View.VISIBLE);
                        if (listener != null)
                            listener.onAnimStart(animation);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        if (listener != null)
                            listener.onAnimEnd(animation, tempView);

                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
                anim.start();
            } catch (Exception e) {
            }
        } else {
            if (listener != null)
                listener.onAminFailed();
        }
    }

    /**
     * onAnimEnd receives the view that was revealed, which may be a child that getchildView added.
     */
    public interface AnimListener {
        void onAnimStart(Animator a);

        void onAnimEnd(Animator a, View newView);

        void onAminFailed();
    }

    /**
     * With newView false the layout itself is returned. Otherwise a plain full-size view is
     * created from the application context. It is attached only when the layout is a
     * RelativeLayout, LinearLayout or CoordinatorLayout, and it is given a fixed background
     * colour. If anything throws, whatever childView holds by then is returned, which may be null.
     */
    public static View getchildView(View layout, boolean newView) {
        View childView = null;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        if (newView) {
            try {
                childView = new View(InboxInsightApplication.getContext());
                childView.setLayoutParams(params);
                if (layout instanceof RelativeLayout) {
                    ((RelativeLayout) layout).addView(childView);
                } else if (layout instanceof LinearLayout) {
                    ((LinearLayout) layout).addView(childView);
                } else if (layout instanceof CoordinatorLayout) {
                    ((CoordinatorLayout) layout).addView(childView);
                }
                childView.setBackgroundColor(Color.parseColor("#3e4db8"));
            } catch (Exception e) {
            }
            return childView;
        } else {
            return layout;
        }

    }

    /**
     * animationType picks the effect: CARD_TYPE scales the view up and RECYCLE_TYPE slides it up.
     * Any other value starts nothing.
     */
    public static void cardViewAnim(View targetView, int startingPosition, int animationType) {
        switch (animationType) {
            case CARD_TYPE: {
                Animator[] animators = getCardViewAnimators(targetView);
                for (Animator anim : animators) {
                    anim.setDuration(DELAY_TIME).start();
                    anim.setInterpolator(new OvershootInterpolator());
                }
                break;
            }
            case RECYCLE_TYPE: {
                Animator[] animators = getRecycleAnimators(targetView);

                for (Animator anim : animators) {
                    anim.setDuration(DELAY_TIME).start();
                    anim.setInterpolator(new OvershootInterpolator());
                }
                break;
            }
        }

    }

    protected static Animator[] getCardViewAnimators(View view) {
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "scaleX", mFrom, 1),
                ObjectAnimator.ofFloat(view, "scaleY", mFrom, 1)
        };
    }

    /**
     * Moves the view from 300 pixels below its layout position up to 1 pixel.
     */
    protected static Animator[] getRecycleAnimators(View view) {
        return new ObjectAnimator[]{
                ObjectAnimator.ofFloat(view, "translationY", 300, 1),
        };
    }

    /**
     * A requestCode of 0 means no result is expected, so startActivity is used. Any other value
     * goes through startActivityForResult. On API 21 and later the scene transition bundle is
     * attached. If anything throws, the activity is started plainly, without waiting for a result.
     */
    public static void sharedElementTransition(Activity activity, Intent intent, View sharedEleImage, String transitionName , int requestCode) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                ActivityOptionsCompat optionsCompat = ActivityOptionsCompat.makeSceneTransitionAnimation(activity,sharedEleImage,transitionName);
                if (requestCode == 0) {
                    activity.startActivity(intent, optionsCompat.toBundle());
                } else {
                    ActivityCompat.startActivityForResult(activity, intent, requestCode, optionsCompat.toBundle());
                }
            } else {
                if (requestCode != 0) {
                    activity.startActivityForResult(intent, requestCode);
                } else {
                    activity.startActivity(intent);
                }
            }
        } catch (Exception e) {
            activity.startActivity(intent);
        }
    }
    /**
     * Transition names exist only from API 21, so on older devices this does nothing.
     */
    public static void setTransitionName(View view, String uniqueId) {
       if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
           view.setTransitionName(uniqueId);
    }
    public static void toolbarAnimation(View toolbar){
        // Cancelling first stops a running animation from overriding the new start values set
        // below.
        toolbar.animate().cancel();
        toolbar.setTranslationY(-100);
        toolbar.setAlpha(0);
        // ViewPropertyAnimator starts on its own, sliding the toolbar down 100 pixels into place
        // while it fades in.
        toolbar.animate().alpha(1).translationY(0).setDuration(DELAY_TIME);

    }
    /**
     * Each scale defaults to 1 when the setting is absent. The result is false only when either
     * scale is exactly 0, so a scale of 0.5 still counts as enabled.
     */
    public static boolean areSystemAnimationsEnabled(Context context) {
        float duration = 1;
        float transition = 1;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            ContentResolver cr = context.getContentResolver();
            duration = Settings.Global.getFloat(cr, Settings.Global.ANIMATOR_DURATION_SCALE, 1);
            transition = Settings.Global.getFloat(cr, Settings.Global.TRANSITION_ANIMATION_SCALE, 1);
        } else {
            ContentResolver cr = context.getContentResolver();
            duration = Settings.System.getFloat(cr, Settings.Global.ANIMATOR_DURATION_SCALE, 1);
            transition = Settings.System.getFloat(cr, Settings.Global.TRANSITION_ANIMATION_SCALE, 1);
        }
        return (duration == 0 || transition == 0) ? false : true;
    }

    /**
     * fillAfter keeps the view shifted one width to the right when the animation ends. The new
     * visibility is applied at once, not when the animation finishes. A view with zero width does
     * not move.
     */
    public void slideToRight(View view , int visibility) {
        TranslateAnimation animate = new TranslateAnimation(0,view.getWidth(),0,0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(visibility);
    }

    public void slideToLeft(View view , int visibility) {
        TranslateAnimation animate = new TranslateAnimation(0,-view.getWidth(),0,0);
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(visibility);
    }
    public void slideToBottom(View view , int visibility) {
        TranslateAnimation animate = new TranslateAnimation(0,0,0,view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(visibility);
    }
    public void slideToTop(View view , int visibility) {
        TranslateAnimation animate = new TranslateAnimation(0,0,0,-view.getHeight());
        animate.setDuration(500);
        animate.setFillAfter(true);
        view.startAnimation(animate);
        view.setVisibility(visibility);
    }



}
