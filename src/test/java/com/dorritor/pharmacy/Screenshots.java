/*
 * A view tree that has never been laid out is first measured to the screen's width and at most its
 * height. It is then drawn onto a white ARGB bitmap, and the PNG's file is returned.
 */
package com.dorritor.pharmacy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Draws a view tree into a PNG under target/screenshots (surefire sets screenshot.dir). */
public final class Screenshots {
    private Screenshots() {
    }

    public static File save(View root, String name) throws IOException {
        // A dialog's or an unattached decor view can still be 0 x 0, and createBitmap rejects a
        // zero size.
        if (root.getWidth() == 0 || root.getHeight() == 0) {
            DisplayMetrics metrics = root.getResources().getDisplayMetrics();
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The white fill makes areas the views leave transparent come out white in the PNG.
        bitmap.eraseColor(Color.WHITE);
        root.draw(new Canvas(bitmap));
        // Without the screen-shot property, the files go to target/screenshots relative to the
        // working directory.
        File dir = new File(System.getProperty("screenshot.dir", "target/screenshots"));
        dir.mkdirs();
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
