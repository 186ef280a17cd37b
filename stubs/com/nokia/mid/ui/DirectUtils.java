/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectUtils), which no registry serves.
 * Its DirectGraphics draws the 1-bit format (1) that the game uses onto a MIDP Graphics: a set bit
 * is black, a clear bit white. The game passes no transparency mask and no manipulation, so every
 * pixel is opaque and drawn as stored.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;

public class DirectUtils {

    public static DirectGraphics getDirectGraphics(final Graphics graphics) {
        return new DirectGraphics() {
            public void drawPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength,
                    int x, int y, int width, int height, int manipulation, int format) {
                // Only the part inside the clip is drawn: callers pass padded rows wider than the
                // image, and drawRGB must not reach outside it.
                int left = Math.max(x, graphics.getClipX());
                int top = Math.max(y, graphics.getClipY());
                int right = Math.min(x + width, graphics.getClipX() + graphics.getClipWidth());
                int bottom = Math.min(y + height, graphics.getClipY() + graphics.getClipHeight());
                if (right <= left || bottom <= top) {
                    return;
                }
                int[] rgb = new int[(right - left) * (bottom - top)];
                int index = 0;
                for (int row = top; row < bottom; row++) {
                    for (int column = left; column < right; column++) {
                        int bit = offset + (row - y) * scanlength + (column - x);
                        boolean set = (pixels[bit >> 3] & (0x80 >> (bit & 7))) != 0;
                        rgb[index++] = set ? 0xFF000000 : 0xFFFFFFFF;
                    }
                }
                graphics.drawRGB(rgb, 0, right - left, left, top, right - left, bottom - top, false);
            }
        };
    }
}
