/*
 * Draws a decimal string from a digit-strip image in which digit d occupies columns 4d to 4d+3.
 * Short strings are zero-padded first: "7" with padding 3 becomes "007".
 */
import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class NumberRenderer {
    public static final int DIGIT_WIDTH = 4;
    public static final int DIGIT_HEIGHT = 5;
    static Image digits;
    private int spacing = 122;

    InputStream stream;
    public NumberRenderer(){
        try{
        digits = ImageDecoder.decodeImage(DefendCanvas.gfxData, DefendCanvas.GFX_DIGITS, true);
        }catch(Exception e){}

 
    }

    public void drawNumber(Graphics g, String number, int x, int y, int padding){
        try{
            int currentX = x;

            //Account for padding first
            if (padding > 0){
                if (number.length() < padding){
                    while(number.length() < padding){
                        number = "0" + number;
                    }
                }
            }
            byte[] indices = number.getBytes();
            //For each character, draw the scaled off image
            for(int i = 0; i < indices.length; i++){
                g.setClip(x, y, DIGIT_WIDTH, DIGIT_HEIGHT);
                // Clips to slot i, then shifts the strip left by the digit times 4. For "42" at
                // x=10, the 4 is drawn with the strip at -6, which puts columns 16 to 19 at 10 to
                // 13. The clip stays set after return.
                g.drawImage(digits, currentX + (i * DIGIT_WIDTH) - ((indices[i] - '0') * DIGIT_WIDTH), y, Graphics.LEFT | Graphics.TOP);
                x +=DIGIT_WIDTH;
            }
        }catch(Exception e){}
    }
}
