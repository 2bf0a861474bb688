/*
 * Small Android helpers that decode a drawable resource into a bitmap and scale a bitmap to a
 * fixed pixel size.
 */
package com.branoro.air.ui.version4.view.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class BitmapUtils {

    public static Bitmap getBitmap(Context context, int drawableRes) {
        return BitmapFactory.decodeResource(context.getResources(), drawableRes);
    }

    /**
     * @return the bitmap scaled to the given size
     */
    public static Bitmap conversionBitmap(Bitmap bitmap, int width, int height) {
        // Filtering smooths the scaled pixels; the aspect ratio is not kept.
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
