/*
 * Decodes small hand-built one-bit images and reads single pixels back through getRGB, covering
 * row padding, the start offset, the inverted canvas form and rejected headers.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class ImageDecoderTest extends MidletHarness {

    /**
     * A pixel counts as black when its RGB bits are zero; alpha is masked off.
     */
    static boolean black(Image image, int x, int y) {
        int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        return (pixel[0] & 0xFFFFFF) == 0;
    }

    @Test
    public void rowsArePaddedToWholeBytes() {
        // 13 pixels wide: each row takes two bytes, and the image starts at offset 1.
        byte[] data = {9, 13, 2, (byte) 0x80, 0x08, 0x40, 0x00};
        Image image = ImageDecoder.decodeImage(data, 1, false);
        assertEquals(13, image.getWidth());
        assertEquals(2, image.getHeight());
        for (int y = 0; y < 2; y++) {
            for (int x = 0; x < 13; x++) {
                // Traced from the rows: 0x80 in the first byte is x 0, and 0x08 in the second byte
                // is x 12. In row 1, 0x40 is x 1.
                boolean set = (x == 0 && y == 0) || (x == 12 && y == 0) || (x == 1 && y == 1);
                assertEquals(x + "," + y, set, black(image, x, y));
            }
        }
    }

    @Test
    public void canvasDataIsStoredInverted() {
        // Width 8, height 1, row 0x7F: with inversion its one clear bit, the top one, is the only
        // black pixel.
        Image image = ImageDecoder.decodeImage(new byte[] {8, 1, 0x7F}, 0, true);
        assertTrue(black(image, 0, 0));
        assertFalse(black(image, 1, 0));
    }

    @Test
    public void aBadHeaderGivesNull() {
        // A negative width and a zero width are both rejected.
        assertNull(ImageDecoder.decodeImage(new byte[] {-8, 1, 0}, 0, true));
        assertNull(ImageDecoder.decodeImage(new byte[] {0, 1, 0}, 0, false));
    }
}
