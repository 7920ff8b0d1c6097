// Stand-in for the Sunmi camera scanner's ImageScanner (com.sunmi.scan, not served here): decodes
// the crop of a grey frame with zxing core. Of the config, the scan densities count: the X density
// (256) scans the rows as they are, the Y density (257) the columns too (the frame turned); the
// vendor's other settings have no counterpart here.
package com.sunmi.scan;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Collections;

public class ImageScanner {
    private static final int CFG_X_DENSITY = 256;
    private static final int CFG_Y_DENSITY = 257;

    private final MultiFormatReader reader = new MultiFormatReader();
    private int xDensity = 1;
    private int yDensity = 1;
    private SymbolSet results = new SymbolSet();

    public ImageScanner() {
        reader.setHints(Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE));
    }

    public void setConfig(int symbology, int config, int value) {
        if (config == CFG_X_DENSITY) {
            xDensity = value;
        } else if (config == CFG_Y_DENSITY) {
            yDensity = value;
        }
    }

    /** Scans the image's crop; returns how many codes were found (0: none). */
    public int scanImage(Image image) {
        results = new SymbolSet();
        if (image.data == null || image.data.length < image.width * image.height || !"Y800".equals(image.format)) {
            return 0;
        }
        int left = clamp(image.cropX, image.width);
        int top = clamp(image.cropY, image.height);
        int width = clamp(image.cropWidth, image.width - left);
        int height = clamp(image.cropHeight, image.height - top);
        if (width == 0 || height == 0) {
            return 0;
        }
        String text = null;
        if (xDensity > 0) {
            text = decode(new PlanarYUVLuminanceSource(image.data, image.width, image.height,
                    left, top, width, height, false));
        }
        if (text == null && yDensity > 0) {
            text = decode(new PlanarYUVLuminanceSource(turn(image.data, image.width, left, top, width, height),
                    height, width, 0, 0, height, width, false));
        }
        if (text != null) {
            results.symbols.add(new Symbol(text));
        }
        return results.symbols.size();
    }

    public SymbolSet getResults() {
        return results;
    }

    public void destroy() {
        results = new SymbolSet();
        reader.reset();
    }

    private String decode(PlanarYUVLuminanceSource source) {
        try {
            Result result = reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /** The crop turned a quarter clockwise (its columns become rows). */
    private static byte[] turn(byte[] data, int stride, int left, int top, int width, int height) {
        byte[] turned = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                turned[x * height + (height - 1 - y)] = data[(top + y) * stride + left + x];
            }
        }
        return turned;
    }

    private static int clamp(int value, int max) {
        return Math.max(0, Math.min(value, max));
    }
}
