/*
 * Downscales and re-encodes an image file in place. It first reads only the dimensions, picks a
 * power-of-two sample size, and rewrites the file only when sampling is needed or the file is over
 * the byte limit.
 */
package com.lanrato.riversdk.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanrato.riversdk.common.log.LogHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Locale;

public class BitmapUtil {
    private static final String TAG = "BitmapUtil";
    private static final int MAX_SIDE = 1280;
    private static final long MAX_BYTES = 1024 * 1024;

    /**
     * Shrinks an image file in place before upload: files over 1 MiB or wider/taller than
     * MAX_SIDE are re-encoded, downsampled by powers of two until they fit.
     */
    public static void imageCompress(String path) {
        if (StringVerifyUtil.isEmpty(path)) {
            return;
        }
        File file = new File(path);
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // A bounds-only decode fills outWidth and outHeight without allocating pixels; a missing
        // or non-image file leaves them non-positive and the method returns.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        if (!file.isFile() || opts.outWidth <= 0 || opts.outHeight <= 0) {
            return;
        }
        int sample = 1;
        // Example: a 4000x3000 image gives 4000, then 2000, then 1000 which fits 1280, so sample
        // is 4.
        while (Math.max(opts.outWidth, opts.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        // Fits both limits, so the file is left untouched.
        if (sample == 1 && file.length() <= MAX_BYTES) {
            return;
        }
        opts = new BitmapFactory.Options();
        opts.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
        if (bitmap == null) {
            return;
        }
        boolean png = path.toLowerCase(Locale.US).endsWith(".png");
        // Opening the stream truncates the original, so the decode must already have succeeded;
        // JPEG uses quality 80, while PNG is lossless and ignores it.
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 80, out);
        } catch (IOException e) {
            LogHelper.e(TAG, "imageCompress " + path, e);
        } finally {
            // Frees the pixel memory whether writing worked or not.
            bitmap.recycle();
        }
    }
}
