/*
 * Helpers for an image upload. createPickImageIntent opens the gallery picker. retrieveImagePath
 * turns the picker result, or the EXTRA_OUTPUT uri placed in the source intent, into a file path.
 * loadScaledBitmap decodes that path downsampled, then re-encodes it as JPEG at falling quality
 * until it is 500 KB or less.
 */
package com.daltabex.plugin.webview.upload;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

public class ImageUtil {

    public static Intent createPickImageIntent() {
        // always pick images
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

        return intent;
    }

    // retrieve path of the image from the result Intent or the output uri of the source Intent
    public static String retrieveImagePath(Context context, Intent pickImageIntent, Intent resultIntent) {
        String imagePath = null;
        try {
            // first try the data of the result Intent
            if (resultIntent != null) {
                Uri data = resultIntent.getData();
                if (data != null) {
                    imagePath = UriUtil.getPath(context, data);
                }
                // A null, empty or missing path is logged and cleared, and the search moves on to
                // the source intent.
                if (isExistingFile(imagePath)) {
                    return imagePath;
                } else {
                    Log.w("ImageUtil", String.format("retrievePath failed from dataIntent:%s, extras:%s",
                            resultIntent, resultIntent.getExtras()));
                    imagePath = null;
                }
            }
            // then the output uri put into the source Intent
            if (pickImageIntent != null) {
                // Only the uri's path is taken, which is a file path for file-scheme uris. A path
                // naming no file is logged but still returned.
                Uri uri = pickImageIntent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                if (uri != null) {
                    String scheme = uri.getScheme();
                    if (scheme != null) {
                        imagePath = uri.getPath();
                    }
                }
                if (!TextUtils.isEmpty(imagePath) && !new File(imagePath).isFile()) {
                    Log.w("ImageUtil", String.format("retrievePath file not found from sourceIntent path:%s", imagePath));
                }
            }
        } finally {
            // Runs on every exit, including exceptions, so the outcome is always logged.
            Log.d("ImageUtil", "retrievePath(" + pickImageIntent + "," + resultIntent + ") ret: " + imagePath);
        }
        return imagePath;
    }

    private static boolean isExistingFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        return file.exists();
    }

    public static Bitmap loadScaledBitmap(String imagePath) {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inJustDecodeBounds = true;
        // With inJustDecodeBounds set, this pass fills only outWidth and outHeight and decodes no
        // pixels.
        BitmapFactory.decodeFile(imagePath, opt);

        opt.inJustDecodeBounds = false;
        int imgWidth = opt.outWidth;
        int imgHeight = opt.outHeight;

        float imgWidthShouldbe = 720f;
        float imgHeightShouldbe = 1280f;
        int scale = 1;
        // downsample large images towards 720x1280
        if (imgWidth >= imgHeight && imgWidth > imgWidthShouldbe) {
            // The ratio is truncated, so 3000x2000 gives 3000 / 720 = 4.16 and a sample size of 4.
            // The decoder uses powers of two, so a value of 3 acts as 2.
            scale = (int) (opt.outWidth / imgWidthShouldbe);
        } else if (imgWidth < imgHeight && imgHeight > imgHeightShouldbe) {
            scale = (int) (opt.outHeight / imgHeightShouldbe);
        }
        opt.inSampleSize = scale > 0 ? scale : 1;

        Bitmap bitmap = BitmapFactory.decodeFile(imagePath, opt);
        // A file that cannot be decoded gives null.
        if (bitmap == null) {
            return null;
        }
        return compressBitmap(bitmap);
    }

    private static Bitmap compressBitmap(Bitmap image) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        // The loop starts again at quality 100, so its first pass repeats the first encoding. Each
        // later pass is 10 lower, for example 100, 90, 80 for a large image.
        int quality = 100;
        /*循环判断是否大于500kb,大于继续压缩*/
        while (baos.toByteArray().length / 1024 > 500) {
            baos.reset();
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }

        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());
        // The result is decoded from the final JPEG bytes, so it carries that quality's artefacts;
        // the input bitmap is left as is.
        return BitmapFactory.decodeStream(isBm, null, null);
    }
}
