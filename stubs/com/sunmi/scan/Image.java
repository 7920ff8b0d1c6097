// Stand-in for the Sunmi camera scanner's Image (com.sunmi.scan, not served here): a grey
// ("Y800": one byte per pixel, as the start of a camera preview frame) picture and its crop.
package com.sunmi.scan;

public class Image {
    final int width;
    final int height;
    final String format;
    int cropX;
    int cropY;
    int cropWidth;
    int cropHeight;
    byte[] data;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
        this.cropWidth = width;
        this.cropHeight = height;
    }

    /** Only this rectangle (in the picture's own coordinates) is scanned. */
    public void setCrop(int x, int y, int width, int height) {
        cropX = x;
        cropY = y;
        cropWidth = width;
        cropHeight = height;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
