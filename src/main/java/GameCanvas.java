/*
 * Main-menu canvas: it decodes the menu background once and paints it centred horizontally over a
 * white fill.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameCanvas extends Canvas{
	int imageX;
	int scrollY;
	boolean paused;
	Image background;

	public GameCanvas(){
        try{
            try{
                background = ImageDecoder.decodeImage(DefendCanvas.gfxData, DefendCanvas.GFX_MENU_BACKGROUND, true);
            }catch(Exception e){}

            // If decoding failed, background is null and this line throws into the outer catch, so
            // imageX stays 0.
            imageX = (getWidth() - background.getWidth()) / 2;
            paused = false;
        }catch(Exception e){}
	}

	public void paint(Graphics g){
		g.setColor(0xffffff);
		g.fillRect(0, 0, getWidth(), getHeight());
        g.drawImage(background, imageX, 0, Graphics.LEFT | Graphics.TOP);
    }

    public void keyPressed(int keyCode){
    }
}
