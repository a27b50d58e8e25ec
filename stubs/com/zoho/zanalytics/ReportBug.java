// Stands in for the analytics SDK (com.zoho.zanalytics): the screenshot editor inside
// SentimentActivity. The screenshot stored under "bitmap"/"sff" is marked with scribbles, arrows
// and masks (blur) and saved back there.
package com.zoho.zanalytics;

import android.databinding.DataBindingUtil;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zoho.zanalytics.databinding.ReportBugLayoutBinding;

import java.util.ArrayList;
import java.util.List;

public class ReportBug extends Fragment {
    private static final int SCRIBBLE = 0, ARROW = 1, BLUR = 2;
    ReportBugLayoutBinding viewDataBinding;
    int palettleColorSelected;
    int palettleColorUnselected;
    /** Screen pixels per dp, for stroke widths. */
    float factor;
    private Bitmap original;
    private int tool = SCRIBBLE;
    private boolean masksShown;
    private final List<Object[]> marks = new ArrayList<>();

    static ReportBug newInstance(Bundle args) {
        ReportBug reportBug = new ReportBug();
        reportBug.setArguments(args);
        return reportBug;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final SentimentActivity activity = (SentimentActivity) getActivity();
        viewDataBinding = DataBindingUtil.inflate(inflater, R.layout.report_bug_layout, container, false);
        palettleColorSelected = getResources().getColor(R.color.janalytics_palette_selected);
        palettleColorUnselected = getResources().getColor(R.color.janalytics_palette_unselected);
        factor = getResources().getDisplayMetrics().density;
        masksShown = getArguments().getBoolean(SentimentActivity.MASK, true);
        original = PrefWrapper.getBitmapFromPreference(activity, "bitmap", "sff");
        viewDataBinding.toolScribble.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.onScribbleSelected();
            }
        });
        viewDataBinding.toolArrow.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.onArrowSelected();
            }
        });
        viewDataBinding.toolBlur.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.onBlurSelected();
            }
        });
        viewDataBinding.toolReset.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                activity.resetBitmaps();
            }
        });
        viewDataBinding.bugImage.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                return onImageTouch(event);
            }
        });
        selectTool(SCRIBBLE);
        return viewDataBinding.getRoot();
    }

    void onScribbleSelected() {
        selectTool(SCRIBBLE);
    }

    void onArrowSelected() {
        selectTool(ARROW);
    }

    void onBlurSelected() {
        selectTool(BLUR);
    }

    /** Writes the marked screenshot back to "bitmap"/"sff". */
    void saveState() {
        if (original != null) {
            PrefWrapper.setBitmapToPreference(render(), getActivity(), "bitmap", "sff");
        }
    }

    /** The attachment being edited, or "" for a fresh screenshot. */
    String getFileNameIfExists() {
        String name = getArguments().getString(SentimentActivity.FILE_NAME);
        return name == null ? "" : name;
    }

    void resetBitmaps() {
        marks.clear();
        show();
    }

    void removeMaskBlur() {
        masksShown = false;
        show();
    }

    void addMaskBlur() {
        masksShown = true;
        show();
    }

    private void selectTool(int selected) {
        tool = selected;
        TextView[] tools = {viewDataBinding.toolScribble, viewDataBinding.toolArrow, viewDataBinding.toolBlur};
        for (int i = 0; i < tools.length; i++) {
            tools[i].setTextColor(i == selected ? palettleColorSelected : palettleColorUnselected);
        }
        show();
    }

    private boolean onImageTouch(MotionEvent event) {
        if (original == null) {
            return false;
        }
        Matrix toBitmap = new Matrix();
        viewDataBinding.bugImage.getImageMatrix().invert(toBitmap);
        float[] p = {event.getX(), event.getY()};
        toBitmap.mapPoints(p);
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            Path path = new Path();
            path.moveTo(p[0], p[1]);
            marks.add(new Object[]{tool, path, new float[]{p[0], p[1], p[0], p[1]}});
        } else if (!marks.isEmpty()) {
            Object[] mark = marks.get(marks.size() - 1);
            ((Path) mark[1]).lineTo(p[0], p[1]);
            ((float[]) mark[2])[2] = p[0];
            ((float[]) mark[2])[3] = p[1];
        }
        show();
        return true;
    }

    private void show() {
        if (original != null && viewDataBinding != null) {
            viewDataBinding.bugImage.setImageBitmap(render());
        }
    }

    private Bitmap render() {
        Bitmap bitmap = original.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmap);
        Paint stroke = new Paint(Paint.ANTI_ALIAS_FLAG);
        stroke.setColor(palettleColorSelected);
        stroke.setStyle(Paint.Style.STROKE);
        stroke.setStrokeWidth(3 * factor);
        Paint mask = new Paint();
        mask.setColor(Color.DKGRAY);
        for (Object[] mark : marks) {
            float[] line = (float[]) mark[2];
            switch ((Integer) mark[0]) {
                case SCRIBBLE:
                    canvas.drawPath((Path) mark[1], stroke);
                    break;
                case ARROW:
                    drawArrow(canvas, line, stroke);
                    break;
                default:
                    if (masksShown) {
                        RectF area = new RectF(line[0], line[1], line[2], line[3]);
                        area.sort();
                        canvas.drawRect(area, mask);
                    }
            }
        }
        return bitmap;
    }

    private void drawArrow(Canvas canvas, float[] line, Paint paint) {
        canvas.drawLine(line[0], line[1], line[2], line[3], paint);
        double angle = Math.atan2(line[3] - line[1], line[2] - line[0]);
        float head = 12 * factor;
        for (double side : new double[]{Math.PI / 6, -Math.PI / 6}) {
            canvas.drawLine(line[2], line[3], (float) (line[2] - head * Math.cos(angle + side)), (float) (line[3] - head * Math.sin(angle + side)), paint);
        }
    }
}
