/*
 * Picasso transformation that copies the source into a new bitmap of the same size, painted
 * through a clamped BitmapShader into a rounded rectangle, so the corners outside the curve stay
 * transparent.
 */
package com.daltabex.plugin.user;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * 游戏图标圆角
 */
public class ImageTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        int width = source.getWidth();
        int height = source.getHeight();
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius is one sixth of the shorter side; for example, a 120x90 icon gets 90 /
        // 6 = 15 px.
        float radius = Math.min(width, height) / 6f;
        new Canvas(result).drawRoundRect(new RectF(0, 0, width, height), radius, radius, paint);
        // Picasso expects the source to be recycled when a different bitmap is returned.
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        // A fixed key is enough, since the radius is worked out from each bitmap's own size.
        return "roundCorner";
    }
}
