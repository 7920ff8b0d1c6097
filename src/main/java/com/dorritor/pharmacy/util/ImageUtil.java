package com.dorritor.pharmacy.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Saves a picture into the shared pictures folder and tells the media store, so the gallery
 * shows it. A name ending in ".png" is written as PNG, any other as JPEG. The user is told the
 * outcome.
 */
public class ImageUtil {

    public static void saveBmp2Gallery(Context context, Bitmap bitmap, String name) {
        boolean png = name.toLowerCase().endsWith(".png");
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, name);
        if (!dir.exists() && !dir.mkdirs()) {
            T.showShort(context, "图片保存失败");
            return;
        }
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(png ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            T.showShort(context, "图片保存失败");
            return;
        }
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()},
                new String[]{png ? "image/png" : "image/jpeg"}, null);
        T.showShort(context, "图片已保存到相册");
    }
}
