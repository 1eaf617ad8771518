/*
 * Draws an icon with a caption under it and fades both from a grey normal look to the configured
 * color as setIconAlpha moves from 0 to 1. The constructor reads the icon, text, color and text
 * size from XML attributes and measures the caption once. onDraw fits the icon square into the
 * space the caption leaves free. It then draws the icon and lays a tinted copy over it in an
 * offscreen layer. Last, it draws the caption twice with alphas that add up to 255.
 */
package com.fenrezo.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.fenrezo.R;

/**
 * 底部导航标签：图标加文字，颜色随 setIconAlpha(0..1) 从普通渐变到选中色
 */
public class ChangeColorIconWithTextView extends View {
    private static final int NORMAL_COLOR = 0xFF555555;
    private Drawable icon;
    private String text;
    private int color;
    /**
     * Fraction of the selected look, meant to be 0..1; setIconAlpha stores it unclamped and asks
     * for a redraw.
     */
    private float iconAlpha = 0f;
    private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint tintPaint = new Paint();
    private Rect iconRect = new Rect();
    private Rect textBound = new Rect();

    public ChangeColorIconWithTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconWithTextView);
        icon = a.getDrawable(R.styleable.ChangeColorIconWithTextView_icon);
        text = a.getString(R.styleable.ChangeColorIconWithTextView_text);
        color = a.getColor(R.styleable.ChangeColorIconWithTextView_color, 0xFF2FA8F0);
        float textSize = a.getDimension(R.styleable.ChangeColorIconWithTextView_text_size,
                TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        a.recycle();
        if (text == null) text = "";
        textPaint.setTextSize(textSize);
        // textBound is measured only here and reused by every onDraw; its height sets the band
        // kept free under the icon.
        textPaint.getTextBounds(text, 0, text.length(), textBound);
        // SRC_IN keeps the rectangle's color only where the layer already holds icon pixels, so
        // the tint takes the icon's shape and alpha.
        tintPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    }

    public void setIconAlpha(float alpha) {
        this.iconAlpha = alpha;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int textHeight = textBound.height();
        // The icon side is the smaller of the padded width and the padded height minus 1.5 text
        // heights; for example, 100x120 with no padding and text height 20 gives min(100, 90) =
        // 90.
        int size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom() - textHeight * 3 / 2);
        int left = (getWidth() - size) / 2;
        // Icon and caption band are centred together: with the same numbers, left = (100 - 90) / 2
        // = 5 and top = (120 - 90 - 30) / 2 = 0.
        int top = (getHeight() - size - textHeight * 3 / 2) / 2;
        iconRect.set(left, top, left + size, top + size);
        // ceil turns any positive fraction into at least 1 of 255; 0.5 gives 128, and 0 leaves
        // only the grey pass visible.
        int alpha = (int) Math.ceil(255 * iconAlpha);
        // size can be zero or negative when the view is too small for the caption; the icon is
        // then skipped, but the text is still drawn.
        if (icon != null && size > 0) {
            icon.setBounds(iconRect);
            icon.draw(canvas);
            // 同一形状按 alpha 着选中色，叠在原图标上
            int layer = canvas.saveLayer(new RectF(iconRect), null, Canvas.ALL_SAVE_FLAG);
            icon.draw(canvas);
            tintPaint.setColor(color);
            tintPaint.setAlpha(alpha);
            canvas.drawRect(iconRect, tintPaint);
            canvas.restoreToCount(layer);
        }
        float x = (getWidth() - textPaint.measureText(text)) / 2;
        // The baseline sits 1.5 text heights below the icon and is raised by textBound.bottom, so
        // descenders stay inside that band.
        float y = iconRect.bottom + textHeight * 3 / 2 - textBound.bottom;
        textPaint.setColor(NORMAL_COLOR);
        // Grey at 255 - alpha and color at alpha always add up to 255, so the caption shifts hue
        // without getting darker in between.
        textPaint.setAlpha(255 - alpha);
        canvas.drawText(text, x, y, textPaint);
        textPaint.setColor(color);
        textPaint.setAlpha(alpha);
        canvas.drawText(text, x, y, textPaint);
    }
}
