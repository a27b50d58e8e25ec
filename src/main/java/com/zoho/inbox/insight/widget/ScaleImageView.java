package com.zoho.inbox.insight.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

@SuppressLint("AppCompatCustomView")
public class ScaleImageView extends ImageView {
    public ScaleImageView(Context context) {
        super(context);
    }

    public ScaleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScaleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Sizes the view from whichever dimension the spec gives, keeping the image's aspect ratio
     * when only one side is known.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        try {

            Drawable i = getDrawable();

            // With no drawable the view measures 0 by 0 and takes no space.
            if (i == null) {
                setMeasuredDimension(0, 0);
            } else {

                final int intrinsicHeight = i.getIntrinsicHeight();// actual height of the image
                final int intrinsicWidth = i.getIntrinsicWidth(); // actual width of the image
                int width = MeasureSpec.getSize(widthMeasureSpec); // width from the measure spec
                int height = MeasureSpec.getSize(heightMeasureSpec); // height from the measure spec

                if (height == 0 && width == 0) { // nothing specified, measure as empty
                    setMeasuredDimension(width, height);

                } else if (height == 0) { // height not specified, so we'll keep the width and scale
                    // the height proportionally
                    setMeasuredDimension(width, width * intrinsicHeight / intrinsicWidth);

                } else if (width == 0) { // width not specified, so we'll keep the height and scale
                    // the width proportionally
                    setMeasuredDimension(height * intrinsicWidth / intrinsicHeight, height);

                } else {
                    // both specified, use them as given
                    setMeasuredDimension(width, height);
                }
            }
        } catch (Exception e) {
            // A zero intrinsic width or height throws ArithmeticException above, and measuring
            // then falls back to ImageView's own rules.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
