// Stand-in for CompressHelper (com.nanchen.compresshelper), which no registry here serves: shrinks
// an image file with Android's BitmapFactory and Bitmap.compress.
package com.nanchen.compresshelper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Decodes the image, scales it down (keeping its shape) to fit maxWidth x maxHeight and writes it
 * with the format and quality to destination/fileName.ext. Defaults: 720 x 960, JPEG, 80, the
 * cache dir's "compress" folder and the source's own name. A file that is no image is given back
 * as it is.
 */
public class CompressHelper {
    private final float maxWidth;
    private final float maxHeight;
    private final int quality;
    private final Bitmap.CompressFormat format;
    private final String destinationDirectoryPath;
    private final String fileName;

    public static CompressHelper getDefault(Context context) {
        // Each call here builds a new helper, whereas the library's getDefault creates one shared
        // instance and hands that back on every later call.
        return new Builder(context).build();
    }

    private CompressHelper(Builder b) {
        maxWidth = b.maxWidth;
        maxHeight = b.maxHeight;
        quality = b.quality;
        format = b.format;
        destinationDirectoryPath = b.destinationDirectoryPath;
        fileName = b.fileName;
    }

    public File compressToFile(File file) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        decode(file, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return file;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (bounds.outWidth / (options.inSampleSize * 2) >= maxWidth
                && bounds.outHeight / (options.inSampleSize * 2) >= maxHeight) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = decode(file, options);
        if (bitmap == null) {
            return file;
        }
        float scale = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, Math.round(bitmap.getWidth() * scale)),
                    Math.max(1, Math.round(bitmap.getHeight() * scale)), true);
        }
        String name = fileName != null ? fileName : file.getName().replaceFirst("\\.[^.]*$", "");
        String ext = format == Bitmap.CompressFormat.PNG ? ".png"
                : format == Bitmap.CompressFormat.JPEG ? ".jpg" : ".webp";
        File dir = new File(destinationDirectoryPath);
        dir.mkdirs();
        File out = new File(dir, name + ext);
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(format, quality, stream);
        } catch (IOException e) {
            throw new IllegalStateException("cannot write " + out, e);
        }
        return out;
    }

    /** Reads through a stream of its own (BitmapFactory.decodeFile's own closing fails under Robolectric). */
    private static Bitmap decode(File file, BitmapFactory.Options options) {
        try (FileInputStream in = new FileInputStream(file)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }

    public static class Builder {
        private float maxWidth = 720f;
        private float maxHeight = 960f;
        private int quality = 80;
        private Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
        private String destinationDirectoryPath;
        private String fileName;

        public Builder(Context context) {
            destinationDirectoryPath = new File(context.getCacheDir(), "compress").getPath();
        }

        public Builder setMaxWidth(float maxWidth) {
            this.maxWidth = maxWidth;
            return this;
        }

        public Builder setMaxHeight(float maxHeight) {
            this.maxHeight = maxHeight;
            return this;
        }

        public Builder setQuality(int quality) {
            this.quality = quality;
            return this;
        }

        public Builder setFileName(String fileName) {
            this.fileName = fileName;
            return this;
        }

        public Builder setCompressFormat(Bitmap.CompressFormat format) {
            this.format = format;
            return this;
        }

        public Builder setDestinationDirectoryPath(String path) {
            destinationDirectoryPath = path;
            return this;
        }

        public CompressHelper build() {
            return new CompressHelper(this);
        }
    }
}
