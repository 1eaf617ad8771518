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
		Bitmap outBitmap = Bitmap.createScaledBitmap(bmp,
				Math.round(bmp.getWidth() * 0.5f),
				Math.round(bmp.getHeight() * 0.5f), false);
		// A separate output bitmap lets the blur read from one allocation and write to another.
		Bitmap outBitmap2 = Bitmap.createBitmap(outBitmap);
		final RenderScript rs = RenderScript.create(ctx);
		final ScriptIntrinsicBlur theIntrinsic = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
		final Allocation tmpIn = Allocation.createFromBitmap(rs, outBitmap);
		final Allocation tmpOut = Allocation.createFromBitmap(rs, outBitmap2);
		theIntrinsic.setRadius(radius);
		theIntrinsic.setInput(tmpIn);
		theIntrinsic.forEach(tmpOut);
		tmpOut.copyTo(outBitmap2);

		return outBitmap2;

	}

}
