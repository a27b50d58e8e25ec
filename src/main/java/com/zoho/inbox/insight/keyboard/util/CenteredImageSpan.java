/*
 * Renders an image span from a drawable that is fetched once through getDrawable and then held
 * weakly. getSize reports the drawable's bounds.right as the width and copies the paint's own font
 * metrics, so the image never changes the line height. draw moves the canvas to the span start, 15
 * dp above the baseline, and paints the drawable there.
 */
package com.zoho.inbox.insight.keyboard.util;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.style.ImageSpan;

import java.lang.ref.WeakReference;

public class CenteredImageSpan extends ImageSpan {
	private WeakReference<Drawable> mDrawableRef;

	public CenteredImageSpan(Drawable b) {
		super(b);
	}

	@Override
	public int getSize(Paint paint, CharSequence text, int start, int end,
			Paint.FontMetricsInt fm) {
		Drawable d = getCachedDrawable();
		Rect rect = d.getBounds();

		if (fm != null) {
			Paint.FontMetricsInt pfm = paint.getFontMetricsInt();
			fm.ascent = pfm.ascent;
			fm.descent = pfm.descent;
			fm.top = pfm.top;
			fm.bottom = pfm.bottom;
		}

		return rect.right;
	}

	@Override
	public void draw(@NonNull Canvas canvas, CharSequence text, int start, int end,
			float x, int top, int y, int bottom, @NonNull Paint paint) {
		Drawable b = getCachedDrawable();
		canvas.save();

		int transY = 0;
		int drawableHeight = b.getIntrinsicHeight();
		int lineHeight = paint.getFontMetricsInt().ascent
				+ paint.getFontMetricsInt().descent;

		transY = dpToPx(15);
		// With density 2 the shift is 30 px, so a drawable bounded 0..44 px spans from 30 px above
		// the baseline to 14 px below it; save/restore stops the translation reaching later spans.
		canvas.translate(x, y - transY);
		b.draw(canvas);
		canvas.restore();
	}

	private int dpToPx(int dp) {
		return (int) (dp * Resources.getSystem().getDisplayMetrics().density);
	}

	/**
	 * Once the drawable is garbage-collected, getDrawable is called again and the new instance is
	 * re-cached.
	 */
	private Drawable getCachedDrawable() {
		WeakReference<Drawable> wr = mDrawableRef;
		Drawable d = null;
		if (wr != null)
			d = wr.get();
		if (d == null) {
			d = getDrawable();
			mDrawableRef = new WeakReference<>(d);
		}
		return d;
	}
}
