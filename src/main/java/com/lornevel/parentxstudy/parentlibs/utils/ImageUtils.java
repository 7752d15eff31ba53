/*
 * Two bitmap helpers: one reads only an image file's header to get the factor that stretches its
 * width to the screen width, the other re-encodes a bitmap as JPEG at falling quality until it
 * fits under a size cap.
 */
package com.lornevel.parentxstudy.parentlibs.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;

/**
 * 图片缩放与压缩
 */
public class ImageUtils {

    /**
     * 图片铺满屏幕宽度时的缩放比例
     */
    public static float getImageScale(Context context, String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth without allocating any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // An unreadable file leaves outWidth at zero or below; returning 1 avoids dividing by it.
        if (options.outWidth <= 0) {
            return 1f;
        }
        return context.getResources().getDisplayMetrics().widthPixels * 1f / options.outWidth;
    }

    /**
     * 压缩到 32KB 以内（微信缩略图的上限）
     */
    public static byte[] compressBitmap(Bitmap bitmap, boolean recycle) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality steps 100, 90, … down to 10, and the loop stops there even if the bytes are
        // still over 32 KB, so the result can exceed the cap.
        while (out.size() > 32 * 1024 && quality > 10) {
            out.reset();
            quality -= 10;
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        if (recycle) {
            bitmap.recycle();
        }
        return out.toByteArray();
    }
}
