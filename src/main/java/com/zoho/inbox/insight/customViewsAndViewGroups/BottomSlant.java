/*
 * Draws a decorative panel: a white shape whose top edge slopes down from left to right, a
 * gradient shadow just above it on phones, and a row of small dots spaced along that sloped edge.
 * onSizeChanged places the dots with calculatePoints and builds the gradient. onDraw rebuilds both
 * paths from the current size and paints the shadow, then the white shape, then the dots. Every
 * constructor calls init, which creates the paints and paths that onDraw reuses.
 */
package com.zoho.inbox.insight.customViewsAndViewGroups;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.zoho.inbox.insight.R;
import com.zoho.inbox.insight.utilities.CommonUtils;

import java.util.ArrayList;

public class BottomSlant extends FrameLayout {


    private Context context;

    /**
     * Y position in pixels of the left end of the sloped edge; the right end sits 80 dp lower.
     */
    private int slantLess = CommonUtils.dpToPx(50, getContext());

    private LinearGradient gradient;

    private boolean isAnimating = false;

    private Paint appPaint;
    private Paint whitePaint;
    private Paint shadowPaint;
    private Path slantPath;
    private Path shadowPath;

    private int width;
    private int height;

    /**
     * Static, so all BottomSlant instances share one list. calculatePoints clears and refills it,
     * and onDraw draws nothing while it is empty.
     */
    public static ArrayList<PointF> pagePoints = new ArrayList<>();
    private float distSplit;

    public BottomSlant(Context context) {
        super(context);
        init(context);
    }

    public BottomSlant(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BottomSlant(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // The dots lie on the same line that forms the top edge of slantPath, from (0, slantLess)
        // to (width, slantLess + 80 dp).
        calculatePoints(0, slantLess, getWidth(), (slantLess+CommonUtils.dpToPx(80, getContext())));

        if (pagePoints != null && !pagePoints.isEmpty()) {
            PointF point = pagePoints.get(3);

            // Phones only: the gradient is anchored at the fourth dot and fades from translucent
            // black below-left to transparent above. On tablets gradient stays null, so no shadow
            // is painted.
            if(!getResources().getBoolean(R.bool.isTablet))
                gradient = new LinearGradient((point.x)-80, (point.y)+200, point.x, (point.y-150), 0x77000000, 0x00FFFFFF, Shader.TileMode.CLAMP);

        }

    }

    @Override
    protected void onDraw(Canvas canvas) {


        width = getWidth();
        height = getHeight();

        // Rebuild the paths on every draw instead of appending to the previous contours
        slantPath.reset();
        shadowPath.reset();

        slantPath.setFillType(Path.FillType.EVEN_ODD);
        slantPath.moveTo(0, slantLess);
        slantPath.lineTo(width, slantLess+CommonUtils.dpToPx(80, getContext()));
        slantPath.lineTo(width, height);
        slantPath.lineTo(0, height);
        slantPath.close();


        // The shadow's top edge runs from the top-left corner down to slantLess at the right,
        // which is above the white shape at every x. Only the band between the two edges stays
        // visible once the white shape is painted over it.
        shadowPath.moveTo(0, 0);
        shadowPath.lineTo(width, slantLess);
        shadowPath.lineTo(width, height);
        shadowPath.lineTo(0, height);
        shadowPath.close();


        if (!pagePoints.isEmpty()) {

            if (gradient != null) {

                shadowPaint.setShader(gradient);

                canvas.drawPath(shadowPath, shadowPaint);

            }
            canvas.drawPath(slantPath, whitePaint);

            // One 3 dp dot in the app font color for each of the mPagers points.
            for (loop = 0; loop < mPagers; loop++){
                canvas.drawCircle(pagePoints.get(loop).x, pagePoints.get(loop).y, (CommonUtils.dpToPx(3, getContext())), appPaint);
            }

        }


    }

    private int loop;
    private int mPagers = 8;
    public int currentPage = 0;

    private void init (Context context) {
        this.context = context;

        // FrameLayout skips onDraw by default; clearing this flag lets the shape and dots render.
        setWillNotDraw(false);

        appPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        appPaint.setStrokeWidth(2f);
        appPaint.setColor(context.getResources().getColor(R.color.app_font_color));
        appPaint.setStyle(Paint.Style.FILL_AND_STROKE);
        appPaint.setAntiAlias(true);


        whitePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        whitePaint.setStrokeWidth(5f);
        whitePaint.setColor(Color.WHITE);
        whitePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        whitePaint.setAntiAlias(true);

        shadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG|Paint.FILTER_BITMAP_FLAG);

        slantPath = new Path();
        shadowPath = new Path();

        bringToFront();

    }



    private float distRatio;

    private double calculateDistance (float startX, float startY, float endX, float endY) {

        return Math.sqrt(Math.pow((endX-startX), 2) + Math.pow((endY-startY), 2));

    }

    /**
     * Places mPagers points evenly along the segment, spaced at 1/(mPagers+1) of its length, with
     * neither end point included. Each loop step moves distSplit toward the end by interpolating
     * with distSplit over the distance still remaining. Example: from (0,0) to (900,0) with
     * mPagers 8, distSplit is 100, and the points land at x = 100, 200, …, 800.
     */
    private void calculatePoints (float startX, float startY, float endX, float endY) {

        pagePoints.clear();

        float mLineSize = (float) calculateDistance(startX, startY, endX, endY);

        distSplit = mLineSize / (mPagers+1);

        distRatio = distSplit / mLineSize;

        float x = ((1 - distRatio) * startX) + (distRatio * endX);
        float y = ((1 - distRatio) * startY) + (distRatio * endY);

        pagePoints.add(new PointF(x, y));

        float mStartX = x;
        float mStartY = y;

        float endPointX = endX;
        float endPointY = endY;

        for (int i = 1; i < mPagers; i++) {
            mLineSize = (float) calculateDistance(mStartX, mStartY, endPointX, endPointY);
            distRatio = distSplit / mLineSize;
            x = (distRatio * endPointX) + ((1 - distRatio) * mStartX);
            y = ((1 - distRatio) * mStartY) + (distRatio * endPointY);
            pagePoints.add(new PointF(x, y));
            mStartX = x;
            mStartY = y;
            endPointX = endX;
            endPointY = endY;
        }

    }

}
