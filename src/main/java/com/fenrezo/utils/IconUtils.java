/*
 * Returns null for a null icon; otherwise BitmapUtils.drawableToBitmap converts it, so a
 * BitmapDrawable yields its own bitmap.
 */
package com.fenrezo.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

public class IconUtils {

    /** apk 图标转为 Bitmap，没有图标时为 null */
    public static Bitmap convertIcon(Drawable icon) {
        return icon == null ? null : BitmapUtils.drawableToBitmap(icon);
    }
}
