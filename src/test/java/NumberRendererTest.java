/*
 * Draws a number using a made-up digit strip in which each digit is a single pixel, then reads the
 * digits back from where those pixels landed in the target.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class NumberRendererTest extends MidletHarness {

    @Test
    public void numbersArePaddedWithLeadingZeros() {
        // A digit strip in which digit d is one black pixel at (d % 4, d / 4) of its 4x5 cell.
        Image strip = Image.createImage(40, 5);
        Graphics graphics = strip.getGraphics();
        graphics.setColor(0);
        for (int digit = 0; digit < 10; digit++) {
            graphics.fillRect(4 * digit + digit % 4, digit / 4, 1, 1);
        }
        NumberRenderer.digits = strip;
        Image target = Image.createImage(20, 5);
        DefendCanvas.digitRenderer.drawNumber(target.getGraphics(), "42", 0, 0, 5);

        StringBuilder drawn = new StringBuilder();
        int[] pixels = new int[100];
        target.getRGB(pixels, 0, 20, 0, 0, 20, 5);
        for (int cell = 0; cell < 5; cell++) {
            for (int i = 0; i < 100; i++) {
                // i % 20 / 4 is the 4-pixel cell the pixel falls in, and i / 20 * 4 + i % 4 turns
                // its row and column back into the digit. For example, digit 4 at (0, 1) reads as
                // 4.
                if (i % 20 / 4 == cell && (pixels[i] & 0xFFFFFF) == 0) {
                    drawn.append(i / 20 * 4 + i % 4);
                }
            }
        }
        assertEquals("00042", drawn.toString());
    }
}
