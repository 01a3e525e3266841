/*
 * Draws a small random code image and keeps the code it drew for later checks. One lazily created
 * shared instance holds the latest code, so each createBitmap call replaces what getCode returns,
 * and getCode needs at least one createBitmap call first. Characters are placed left to right by a
 * moving cursor with random spacing, height, color, weight and slant, and then random colored
 * lines are drawn over them.
 */
package com.daltabex.plugin.dialog2;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.util.Random;

/**
 * 验证码生成器
 */
public class CaptchaGenerator {
    private static CaptchaGenerator instance;
    private int width = 100, height = 40;//图片宽、高
    private int charSpacing = 10;// 字符之间相差
    /**
     * With these values each character moves 10 to 24 pixels right and sits on a baseline from 15
     * to 34, so four characters start at an x between 40 and 96, inside the 100 pixel width.
     */
    private int jitterX = 15, baseY = 15, jitterY = 20;//x抖动，基础y和上下抖动
    private int cursorX, cursorY;
    private int codeLength = 4;//验证码长度
    private int noiseLines = 5;//噪点线条数
    private int textSize = 25;//字体大小
    private static final char[] CHARS = {'2', '3', '4', '5', '6', '7', '8', '9'};
    private Random random = new Random();
    private String code;

    public static CaptchaGenerator getInstance() {
        if (null == instance) {
            instance = new CaptchaGenerator();
        }
        return instance;
    }

    /**
     * 生成验证码图片
     *
     * @return 验证码图片
     */
    public Bitmap createBitmap() {
        // The cursor is reset so each image starts its characters from the left edge; cursorY
        // needs no reset because advanceCursor overwrites it for every character.
        cursorX = 0;
        Bitmap picBit = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(picBit);
        code = generateCode();

        //背景色
        canvas.drawColor(Color.WHITE);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        //设置文字大小
        paint.setTextSize(textSize);

        for (int i = 0; i < code.length(); i++) {
            setupPaint(paint);
            advanceCursor();
            //绘制文字
            canvas.drawText("" + code.charAt(i), cursorX, cursorY, paint);
        }

        // 干扰线
        for (int i = 0; i < noiseLines; i++) drawNoiseLine(canvas, paint);

        canvas.save();
        canvas.restore();
        return picBit;
    }

    /**
     * Lower-cased so callers can compare case-insensitively; code is null until createBitmap has
     * run, so calling this first throws NullPointerException.
     */
    public String getCode() {
        return code.toLowerCase();
    }

    // 生成验证码
    private String generateCode() {
        StringBuilder ret = new StringBuilder();
        for (int i = 0; i < codeLength; i++)
            ret.append(CHARS[random.nextInt(CHARS.length)]);

        return ret.toString();
    }

    /**
     * 绘制干扰线
     */
    private void drawNoiseLine(Canvas canvas, Paint paint) {
        int color = randomColor();
        int startX = random.nextInt(width);
        int startY = random.nextInt(height);
        int stopX = random.nextInt(width);
        int stopY = random.nextInt(height);

        paint.setStrokeWidth(1);
        paint.setColor(color);
        canvas.drawLine(startX, startY, stopX, stopY, paint);
    }

    private int randomColor() {
        return randomColorScaled(1);
    }

    private int randomColorScaled(final int scale) {
        int r = random.nextInt(256) / scale;
        int g = random.nextInt(256) / scale;
        int b = random.nextInt(256) / scale;
        return Color.rgb(r, g, b);
    }

    /**
     * 设置画笔，如颜色大小字体方向等
     */
    private void setupPaint(Paint paint) {
        paint.setColor(randomColor());
        paint.setFakeBoldText(random.nextBoolean()); // true为粗体，false为非粗体
        // nextInt(11) divided by 10 gives a skew from 0.0 to 1.0 in steps of 0.1, and the random
        // sign makes each character lean either way by that amount.
        float skew = random.nextInt(11) / 10f;
        paint.setTextSkewX(random.nextBoolean() ? skew : -skew);
    }

    /**
     * 坐标运算
     */
    private void advanceCursor() {
        cursorX += charSpacing + random.nextInt(jitterX);
        cursorY = baseY + random.nextInt(jitterY);
    }
}
