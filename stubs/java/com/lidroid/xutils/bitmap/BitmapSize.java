/*
 * Stand-in for xUtils 2's BitmapSize, written from the app's calls; the real library is not served by
 * any registry. A width and height in pixels: the largest size BitmapUtils decodes an image to.
 */
package com.lidroid.xutils.bitmap;

public class BitmapSize {

    private final int width;
    private final int height;

    public BitmapSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
