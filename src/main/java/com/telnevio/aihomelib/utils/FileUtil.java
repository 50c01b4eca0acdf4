/*
 * Image and storage helpers. rotateAndCompress reads the EXIF orientation, decodes the photo
 * downsampled, rotates it upright and writes it as a JPEG to the output path. getDiskCacheDir
 * picks a cache folder on external storage when it is mounted, else the app's internal cache
 * directory, and getErrorDir names an "error" folder beneath it.
 */
package com.telnevio.aihomelib.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.os.Environment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileUtil {

    public static void rotateAndCompress(String pathToImage, String outStr) {
        int rotate = 0;
        ExifInterface exif = null;

        try {
            exif = new ExifInterface(pathToImage);
        } catch (IOException e) {
            e.printStackTrace();

        }
        // With no readable EXIF data or no orientation tag, this is -1. That value, like any
        // orientation other than the three rotations below, including mirrored ones, leaves rotate
        // at 0.
        int orientation = exif != null ? exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, -1) : -1;
        switch (orientation) {
            case ExifInterface.ORIENTATION_ROTATE_270:
                rotate = 270;
                break;
            case ExifInterface.ORIENTATION_ROTATE_180:
                rotate = 180;
                break;
            case ExifInterface.ORIENTATION_ROTATE_90:
                rotate = 90;
                break;
        }

        File photo = new File(pathToImage);
        // Full-size decode, used only to read the dimensions. If the file can't be decoded,
        // decodeFile returns null and the next line throws.
        Bitmap origin = BitmapFactory.decodeFile(photo.getAbsolutePath());

        int width = origin.getWidth();
        int height = origin.getHeight();

        // Downsample images larger than 800px so the longest side ends up around 400px
        int widthRatio = 1;
        if (width > 800) {
            // Example: a 3000 x 2000 photo gives ceil(7.5) = 8 here and ceil(5) = 5 for height, so
            // the ratio is 8 and the result is 375 x 250. A 1000 x 600 photo gives 3 and 1, but
            // the decoder rounds 3 down to a power of two, 2, giving 500 x 300. Sides of 800 or
            // less keep ratio 1.
            widthRatio = (int) Math.ceil((double) width / (double) 400);
        }
        int heightRatio = 1;
        if (height > 800) {
            heightRatio = (int) Math.ceil((double) height / (double) 400);
        }
        int resizeRatio = Math.max(widthRatio, heightRatio);

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inSampleSize = resizeRatio;

        Bitmap photoBitmap = BitmapFactory.decodeFile(photo.getAbsolutePath(), options);
        Matrix matrix = new Matrix();
        // Rotates about the centre. createBitmap sizes the new bitmap to the rotated bounds, so 90
        // and 270 swap width and height.
        matrix.setRotate(rotate, photoBitmap.getWidth() / 2, photoBitmap.getHeight() / 2);
        photoBitmap = Bitmap.createBitmap(photoBitmap, 0, 0, photoBitmap.getWidth(), photoBitmap.getHeight(), matrix, true);

        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        // Quality 100 is the least lossy JPEG setting. The whole image is encoded in memory before
        // anything is written.
        photoBitmap.compress(Bitmap.CompressFormat.JPEG, 100, bos);
        // Write errors are only printed. The output file may then be missing or partial, and the
        // method still returns normally.
        try (FileOutputStream fos = new FileOutputStream(new File(outStr))) {
            fos.write(bos.toByteArray());
            fos.flush();
            fos.close();
        } catch (IOException e) {
            e.printStackTrace();

        }

        // Both bitmaps are recycled only after the bytes are on disk. An exception earlier in the
        // method skips this.
        origin.recycle();
        photoBitmap.recycle();
    }

    /**
     * The directory is only named, not created. With a null context the parent is null, and File
     * then treats "error" as a relative path.
     */
    public static File getErrorDir(Context context, String cacheName) {
        return new File(getDiskCacheDir(context, cacheName), "error");
    }

    /**
     * Returns null for a null context. On mounted external storage, it returns cacheName under the
     * storage root, created if absent, with the mkdirs result ignored. Otherwise it returns the
     * internal cache directory, and cacheName is not used.
     */
    public static File getDiskCacheDir(Context context, String cacheName) {
        if (context == null)
            return null;
        File cacheDir;
        if (isExternalStorageMounted()) {
            cacheDir = new File(Environment.getExternalStorageDirectory(), cacheName);
            try {
                if (!cacheDir.exists() && !cacheDir.isDirectory()) {
                    cacheDir.mkdirs();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            cacheDir = context.getCacheDir();
        }
        return cacheDir;
    }


    /**
     * True only for the MEDIA_MOUNTED state, so a read-only mount counts as not mounted.
     */
    public static boolean isExternalStorageMounted() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }


}
