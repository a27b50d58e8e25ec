/*
 * Text view that, when an Emoji with a drawable has been set through onEmojiIcon, draws that
 * drawable over its whole text at the view's text size. The icon is applied only inside setText,
 * so it must be set before the text is.
 */
package com.zoho.inbox.insight.keyboard.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.DynamicDrawableSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.zoho.inbox.insight.keyboard.smiley.Emoji;

import java.lang.ref.WeakReference;

/**
 * Text view that draws the emoji icon set on it as a drawable span over its text.
 */
public class IconTextView extends AppCompatTextView {

    /**
     * Setting this does not redraw the view; the span is applied on the next setText call.
     */
    Emoji icon;

    public IconTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void onEmojiIcon(Emoji iconName) {

        icon = iconName;
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {

        // Null or empty text is passed through unchanged, with no span.
        if (!TextUtils.isEmpty(text)) {

            SpannableStringBuilder s = new SpannableStringBuilder(text);

            if (icon != null) {

                try {

                    // A value of -1 means the emoji has no drawable, and the text is shown plain.
                    if (icon.iconDrawable != -1) {

                        Drawable emoji = getResources().getDrawable(icon.iconDrawable);

                        // The span covers every character, so the whole text renders as a single
                        // image.
                        s.setSpan(new EmotiIconSpan(emoji, (int) getTextSize()), 0, text.length(), 0);
                    }
                } catch (Exception e) {
                    // If loading the drawable fails, the error is printed and the plain text is
                    // still set below.
                    e.printStackTrace();
                }
            }
            text = s;
        }
        super.setText(text, type);

    }

    class EmotiIconSpan extends DynamicDrawableSpan {

        private WeakReference<Drawable> mRef;
        private Drawable mDrawable;
        int left = 0, right = 0, top, bootom;

        /**
         * top is always 0, the field left becomes the right edge and bootom equals size. For
         * example, a size of 48 with a 64x32 drawable gives bounds 0,0 to 96,48.
         */
        public EmotiIconSpan(Drawable drawable, int size) {

            mDrawable = drawable;
            top = (size - size) / 2;
            left = ((size * drawable.getIntrinsicWidth()) / drawable.getIntrinsicHeight());
            bootom = top + size;
            mDrawable.setBounds(right, top, left, bootom);

        }

        @Override
        public Drawable getDrawable() {

            return mDrawable;
        }

        @Override
        public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {

            canvas.save();
            // The vertical shift is bootom minus the bounds bottom, both of which equal size, so
            // it is 0 and the drawable is drawn at x.
            canvas.translate(x, bootom - getCachedDrawable().getBounds().bottom);
            getCachedDrawable().draw(canvas);
            canvas.restore();
        }

        /**
         * Rebuilds the weak reference from getDrawable when it is cleared. Because mDrawable is
         * held strongly, the reference normally stays valid.
         */
        private Drawable getCachedDrawable() {

            WeakReference<Drawable> wr = mRef;
            Drawable d = null;

            if (wr == null || wr.get() == null) {
                d = getDrawable();
                mRef = new WeakReference<Drawable>(d);
            }

            return mRef.get();
        }
    }
}
