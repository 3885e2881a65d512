package com.galsario.remote.utils;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapDecoder {

    /**
     * Largest power of two that keeps both halved dimensions above the request. Example: 4000x3000
     * with a 500x500 request gives 4, since 2000/4 = 500 is not above 500. Decoding then yields
     * 1000x750. Returns 1 when the image already fits.
     */
    private static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            final int yHeight = height / 2;
            final int xWidth = width / 2;
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((yHeight / inSampleSize) > reqHeight
                    && (xWidth / inSampleSize) > reqWidth) {
                inSampleSize *= 2;
            }

        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledFile(String pathName, int reqWidth, int reqHeight) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // A bounds-only decode allocates no pixels and just fills outWidth and outHeight.
        BitmapFactory.decodeFile(pathName, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        // Must be reset, or the second decode also returns no bitmap.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(pathName, options);
    }


    public static Bitmap decodeSampledResource(
            Resources res, int resId, int reqWidth, int reqHeight) {

        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeResource(res, resId, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        options.outHeight = reqHeight;
        options.outWidth = reqWidth;
        return BitmapFactory.decodeResource(res, resId, options);
    }


    /**
     * Sampling only gets near the size. The final scale forces exactly reqWidth x reqHeight, so
     * the aspect ratio may change.
     */
    public static Bitmap decodeScaledResource(Resources res, int resId, int reqWidth, int reqHeight) {
        Bitmap image = decodeSampledResource(res, resId, reqWidth, reqHeight);
        if (image != null) {
            image = Bitmap.createScaledBitmap(image, reqWidth, reqHeight, true);
        }
        return image;
    }
}
