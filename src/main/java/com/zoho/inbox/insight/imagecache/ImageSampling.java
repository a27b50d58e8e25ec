package com.zoho.inbox.insight.imagecache;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decodes image files scaled down by a power of two, so a preview does not load the full picture.
 */
public class ImageSampling {

    /**
     * The image at path, halved while both sides stay at least reqWidth x reqHeight: a 1000x800
     * image asked for at 250x250 is decoded at 500x400. Null when the file is no image.
     */
    public static Bitmap decodeSampledBitmap(String path, int reqWidth, int reqHeight) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);

        int inSampleSize = 1;
        while ((options.outWidth / (inSampleSize * 2)) >= reqWidth
                && (options.outHeight / (inSampleSize * 2)) >= reqHeight) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }
}
