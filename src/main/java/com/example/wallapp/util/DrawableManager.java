package com.example.wallapp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class DrawableManager {

    /**
     * The bitmap of resId scaled by scale, e.g. a SeekBar thumb.
     */
    public static Drawable getNewBitmapDrawable(Context context, int resId, float scale) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale),
                Math.round(bitmap.getHeight() * scale), true);
        return new BitmapDrawable(context.getResources(), scaled);
    }
}
