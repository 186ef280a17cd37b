/*
 * Turns packed one-bit-per-pixel data from a shared byte array into a mutable Image. The first
 * byte is the width, the second the height, and the rows follow, padded to whole bytes.
 */
import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import javax.microedition.lcdui.Image;

public class ImageDecoder {
    public final static int MODE_ONE = 1;
    public final static int MODE_TWO = 2;
    public final static int MODE_THREE = 3;
    public final static int MODE_FOUR = 4;
    public final static int MODE_FIVE = 5;


    public static Image decodeImage(byte[] imageData, int dataOffset, boolean canvasBased){
        //Begin decoder

        Image retImage = null;

        try{
            int realWidth;
            byte imageWidth = imageData[dataOffset];
            // Rows are padded to a multiple of 8 pixels, so a width of 13 gives realWidth 16.
            // Sizes are read as signed bytes, so both must be below 128.
            if(imageWidth % 8 == 0)
                realWidth = imageWidth;
            else
                realWidth = (imageWidth / 8 + 1) * 8;

            byte imageHeight = imageData[dataOffset + 1];
            retImage = Image.createImage(imageWidth, imageHeight);
            DirectGraphics screenDG = DirectUtils.getDirectGraphics(retImage.getGraphics());
            if(canvasBased != true){
                //Pixel data follows the two size bytes; offset is given in bits
                screenDG.drawPixels(imageData, null, 8 * (dataOffset + 2), realWidth, 0, 0, realWidth, imageHeight, 0, 1);
            }
            else{
                // Counts the bits in the padded image. For 16 by 5 that is 80 bits, so 10 bytes
                // are copied from dataOffset + 2, each with all bits flipped.
                int realImageHeight = realWidth * imageHeight;
                byte[] pixels = new byte[realImageHeight / 8];
                //Invert the pixel bits
                for(int i = 0; i < realImageHeight / 8; i++){
                    pixels[i] = (byte) (0xff - imageData[dataOffset + 2 + i]);
                }
                screenDG.drawPixels(pixels, null, 0, realWidth, 0, 0, realWidth, imageHeight, 0, 1);
            }
        } catch(Exception e){}

        // Exceptions are swallowed: the result is null if createImage failed, otherwise the image
        // as far as it was drawn.
        return retImage;
    }
}
