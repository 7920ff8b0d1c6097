package com.dorritor.pharmacy.util;

import android.content.Context;
import android.os.Looper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;
import java.math.BigDecimal;

/**
 * Glide's image caches: clearing them and the size of the disk cache. Glide clears its memory
 * cache only on the main thread and its disk cache only off it; the disk cache is cleared on a
 * thread of its own when asked from the main thread.
 */
public class GlideCacheUtil {
    private static final GlideCacheUtil INSTANCE = new GlideCacheUtil();

    public static GlideCacheUtil getInstance() {
        return INSTANCE;
    }

    public void clearImageDiskCache(Context context) {
        final Glide glide = Glide.get(context);
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(glide::clearDiskCache).start();
        } else {
            glide.clearDiskCache();
        }
    }

    public void clearImageMemoryCache(Context context) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Glide.get(context).clearMemory();
        }
    }

    public void clearImageAllCache(Context context) {
        clearImageDiskCache(context);
        clearImageMemoryCache(context);
    }

    /** The size of Glide's disk cache, e.g. "0B", "12.50KB", "3.20MB". */
    public String getCacheSize(Context context) {
        File dir = new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR);
        return formatSize(sizeOf(dir));
    }

    private static long sizeOf(File file) {
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += sizeOf(child);
            }
        }
        return size;
    }

    private static String formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB"};
        if (bytes < 1024) {
            return bytes + units[0];
        }
        BigDecimal size = new BigDecimal(bytes);
        int unit = 0;
        while (size.compareTo(new BigDecimal(1024)) >= 0 && unit < units.length - 1) {
            size = size.divide(new BigDecimal(1024));
            unit++;
        }
        return size.setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
