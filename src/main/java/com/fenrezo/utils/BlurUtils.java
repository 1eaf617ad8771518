/*
 * Blurs a bitmap with RenderScript's intrinsic blur. It first halves the image in each dimension,
 * then runs the blur from that scaled copy into a second bitmap of the same size, which it
 * returns.
 */
package com.fenrezo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

public class BlurUtils {

	private static float downscaleX = 10f;
	private static float downscaleY = 10f;
	private static int defaultRadius = 7;

	public static Bitmap blurBitmap(Context ctx, Bitmap bmp, float radius) {

		// 先缩小图片再模糊，缩放比例越小模糊程度越高
		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bmp,
				Math.round(bmp.getWidth() * 0.5f),
				Math.round(bmp.getHeight() * 0.5f), false);
		// The output starts as a copy of the scaled image so it has matching size and config for
		// its allocation; for a 200x101 input both are 100x51 (round(50.5) = 51).
		Bitmap outBitmap = Bitmap.createBitmap(scaledBitmap);
		final RenderScript rs = RenderScript.create(ctx);
		final ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		final Allocation tmpIn = Allocation.createFromBitmap(rs, scaledBitmap);
		final Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap);
		// ScriptIntrinsicBlur accepts radii only in the range (0, 25]; the caller's value is
		// passed through unchecked.
		blurScript.setRadius(radius);
		blurScript.setInput(tmpIn);
		blurScript.forEach(tmpOut);
		tmpOut.copyTo(outBitmap);

		return outBitmap;

	}

}
