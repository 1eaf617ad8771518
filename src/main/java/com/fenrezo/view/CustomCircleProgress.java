/*
 * Draws a ring progress indicator: a grey full circle, a colored arc that runs clockwise from the
 * top for progress percent, and a centre mark chosen by status. setProgress and setStatus only
 * store the value and invalidate, so onDraw works out all geometry again from the current size on
 * each pass.
 */
package com.fenrezo.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆环下载进度：End 下载中（显示暂停标记），Starting 已暂停（显示播放标记）
 */
public class CustomCircleProgress extends View {
    public enum ProgressState {
        Starting, End
    }

    /**
     * Starts as End, so a new view shows the two-bar mark until setStatus changes it.
     */
    private ProgressState status = ProgressState.End;
    private int progress = 0;
    private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private RectF oval = new RectF();
    private Path path = new Path();

    public CustomCircleProgress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public ProgressState getStatus() {
        return status;
    }

    public void setStatus(ProgressState status) {
        this.status = status;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth(), getHeight());
        // The stroke is one twelfth of the shorter side, and r subtracts it so the stroke stays
        // inside the view; a 120 px side gives stroke 10 and r 55.
        float stroke = size / 12;
        float cx = getWidth() / 2f, cy = getHeight() / 2f, r = (size - stroke) / 2;
        oval.set(cx - r, cy - r, cx + r, cy + r);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(stroke);
        paint.setColor(0xFFDDDDDD);
        canvas.drawCircle(cx, cy, r, paint);
        paint.setColor(0xFF2FA8F0);
        // The sweep is progress/100 of a full turn starting at -90 degrees, the top; 25 gives 90
        // degrees. Values are not clamped.
        canvas.drawArc(oval, -90, 360f * progress / 100, false, paint);
        // 中间的状态标记
        paint.setStyle(Paint.Style.FILL);
        float h = r / 2.5f;
        // End draws two vertical bars and any other state a right-pointing triangle; both fit
        // within h = r / 2.5 above and below the centre.
        if (status == ProgressState.End) {
            canvas.drawRect(cx - h * 0.8f, cy - h, cx - h * 0.25f, cy + h, paint);
            canvas.drawRect(cx + h * 0.25f, cy - h, cx + h * 0.8f, cy + h, paint);
        } else {
            path.reset();
            path.moveTo(cx - h * 0.7f, cy - h);
            path.lineTo(cx + h, cy);
            path.lineTo(cx - h * 0.7f, cy + h);
            path.close();
            canvas.drawPath(path, paint);
        }
    }
}
