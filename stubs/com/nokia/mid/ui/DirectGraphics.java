/*
 * Stand-in for the phone's Nokia UI API (com.nokia.mid.ui.DirectGraphics), which no registry
 * serves. Only the member the game calls is here.
 */
package com.nokia.mid.ui;

public interface DirectGraphics {

    /**
     * Draws width x height pixels at x, y. Format 1 is one bit a pixel, the first pixel in a byte's
     * top bit, rows scanlength pixels apart, offset counted in bits.
     */
    void drawPixels(byte[] pixels, byte[] transparencyMask, int offset, int scanlength, int x, int y,
            int width, int height, int manipulation, int format);
}
