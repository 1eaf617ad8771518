/*
 * A TextView whose text paint carries a radial gradient that is moved diagonally on every frame,
 * sweeping a colored shine across the text. The shader is created once, on the first size change
 * with a nonzero dimension. onDraw then advances the gradient's local matrix and schedules the
 * next redraw 50 ms later, so the animation keeps running by itself.
 */
package com.fenrezo.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.TextView;

public class ShineTextView extends TextView {

	private Paint mPaint;
	private RadialGradient mShader;
	private Matrix mMatrix;
	private int mViewWidth = 0;
	private int mViewHeight = 0;

	private int translateX = 0;
	private int translateY = 0;

	public ShineTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Runs setup only once; later size changes keep the first measured dimensions.
		if (mViewWidth == 0 || mViewHeight == 0) {
			mViewWidth = this.getMeasuredWidth();
			mViewHeight = this.getMeasuredHeight();
			// Uses ||, so one nonzero dimension is enough to build the shader.
			if (mViewWidth > 0 || mViewHeight > 0) {
				mPaint = this.getPaint();// 获取笔对象

				// The gradient is centred at (50, 50) with radius 80 px whatever the view's size;
				// CLAMP repeats the edge colors beyond that radius.
				mShader = new RadialGradient(50, 50, 80, new int[] {
						0xff000000, 0xffff8c00, 0xff69c31f },
						new float[] { 0, 0.5f, 1 }, Shader.TileMode.CLAMP);// 创建一个径向渐变shader
				mPaint.setShader(mShader);// 把shader添加到笔对象上面
				// While a shader is set it supplies the fill colors; the paint color contributes
				// only its alpha.
				mPaint.setColor(Color.parseColor("#ffffffff"));
				mPaint.setShadowLayer(0, 2, 2, 0xffff0000);

				mMatrix = new Matrix();
			}
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMatrix != null) {
			// Each frame moves the gradient one tenth of the view size. With width 300 and height
			// 60 the steps are 30 and 6; after 21 frames x=630>600 and y=126>120, so both reset to
			// -300 and -60.
			translateX = translateX + mViewWidth / 10;
			translateY = translateY + mViewHeight / 10;

			if (translateX > 2 * mViewWidth && translateY > 2 * mViewHeight) {
				translateX = -mViewWidth;
				translateY = -mViewHeight;
			}

			mMatrix.setTranslate(translateX, translateY);
			mShader.setLocalMatrix(mMatrix);
			// Requests the next frame in 50 ms; this repeated scheduling is what keeps the
			// animation going.
			postInvalidateDelayed(50);
		}
	}

}
