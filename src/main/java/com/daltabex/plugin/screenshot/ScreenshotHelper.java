/*
 * Draws the activity's decor view into a bitmap and inserts it into the MediaStore images. When
 * the insert returns a uri, a ScreenshotDialog showing the bitmap is given the callback. Every
 * other outcome calls onSaved directly, so the caller's flow goes on either way.
 */
package com.daltabex.plugin.screenshot;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;

/**
 * 截取当前窗口保存到相册；失败时也回调onSaved，登录流程继续
 */
public class ScreenshotHelper {

    public static void captureScreen(Activity activity, ScreenshotCallback callback) {
        try {
            View view = activity.getWindow().getDecorView();
            // A view that has not been laid out yet has a width or height of 0, which makes
            // createBitmap throw; the catch below then leads to onSaved.
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            String uri = MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap,
                    "account_" + System.currentTimeMillis(), null);
            if (uri != null) {
                new ScreenshotDialog(activity, bitmap, callback).show();
                // Returning here keeps onSaved from also being called directly when the dialog was
                // shown.
                return;
            }
        } catch (Throwable e) {
            Log.e("ScreenshotHelper", "captureScreen:" + e);
        }
        callback.onSaved();
    }
}
