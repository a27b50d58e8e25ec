package com.zoho.inbox.insight.streams.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

/**
 * Tints a drawable resource with one colour and sets it on an ImageView:
 * withContext(c).withColorCode(color).withDrawable(res).tint().applyTo(imageView).
 */
public class DrawableHelper {
    private final Context mContext;
    private int mColor;
    private Drawable mDrawable;

    private DrawableHelper(Context context) {
        mContext = context;
    }

    public static DrawableHelper withContext(Context context) {
        return new DrawableHelper(context);
    }

    public DrawableHelper withColorCode(@ColorInt int color) {
        mColor = color;
        return this;
    }

    /**
     * The drawable is mutated, so the tint does not reach other users of the same resource.
     */
    public DrawableHelper withDrawable(@DrawableRes int drawableRes) {
        mDrawable = ContextCompat.getDrawable(mContext, drawableRes).mutate();
        return this;
    }

    public DrawableHelper tint() {
        mDrawable = DrawableCompat.wrap(mDrawable);
        DrawableCompat.setTint(mDrawable, mColor);
        return this;
    }

    public void applyTo(ImageView imageView) {
        imageView.setImageDrawable(mDrawable);
    }
}
