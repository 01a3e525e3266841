/*
 * Draws a gray vertical dashed line down the horizontal center of the view, as tall as the view.
 * All three constructors create the same paint, path and dash effect, so onDraw can reuse them on
 * every frame.
 */
package com.daltabex.plugin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.util.AttributeSet;
import android.view.View;

public class DashedLineView extends View {
    Paint paint;
    Path path;
    PathEffect dashEffect;
    public DashedLineView(Context context) {
        super(context);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        // Pixel pattern of 6 on, 4 off, 4 on, 4 off, started 2 pixels into the pattern.
        dashEffect = new DashPathEffect(new float[]{6,4,4,4},2);
    }
    public DashedLineView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        dashEffect = new DashPathEffect(new float[]{6,4,4,4},2);
    }
    public DashedLineView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        path = new Path();
        dashEffect = new DashPathEffect(new float[]{6,4,4,4},2);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int wid = getWidth();
        int hei = getHeight();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(Color.parseColor("#666666"));
        // The stroke is as wide as the view, so the dashes fill it edge to edge.
        paint.setStrokeWidth(wid);
        path.reset();
        // Integer half of the width; with a width of 3, the line is centered at x = 1.
        path.moveTo(wid/2,0);
        path.lineTo(wid/2, hei);
        paint.setPathEffect(dashEffect);
        canvas.drawPath(path, paint);
    }
}
