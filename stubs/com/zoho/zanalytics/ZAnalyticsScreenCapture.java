// Stands in for the analytics SDK (com.zoho.zanalytics): a screenshot of the activity's window.
package com.zoho.zanalytics;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

class ZAnalyticsScreenCapture {
    static Bitmap takeBitmapUnchecked(Activity activity) {
        View root = activity.getWindow().getDecorView().getRootView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        return bitmap;
    }
}
