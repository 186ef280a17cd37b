/*
 * Checks a paratrooper's hit zones and its landing directly, drawing to one 176 by 208 image
 * shared by both tests. Hits add to the static score, and a landing after the chute has opened
 * costs the base health.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.Test;

import static org.junit.Assert.*;

public class ParatrooperTest extends MidletHarness {

    static final Graphics graphics = Image.createImage(176, 208).getGraphics();

    @Test
    public void checkHitKnowsTheBodyTheChuteAndTheTorso() {
        DefendCanvas.level = 3;
        DefendCanvas.score = 0;
        Paratrooper trooper = new Paratrooper(50, 50, 256, 64, 10, 176, 208);
        // (50, 53) is a miss; two pixels to the right is the body, worth 8 points at the level 3
        // set above.
        assertEquals(0, trooper.checkHit(graphics, 50, 53));
        assertEquals("the body, falling", 1, trooper.checkHit(graphics, 52, 53));
        assertEquals(8, DefendCanvas.score);

        trooper.bounce();
        assertEquals(Paratrooper.STATE_HIT, trooper.state);
        assertEquals("the torso, under the chute", 3, trooper.checkHit(graphics, trooper.x + 2, trooper.y + 8));
        assertEquals(16, DefendCanvas.score);
        assertEquals("the chute", 2, trooper.checkHit(graphics, trooper.x + 2, trooper.y + 2));
        assertEquals(24, DefendCanvas.score);
        // After the chute hit the trooper is falling again, with speed 1024, four times the 256 it
        // was built with.
        assertEquals(Paratrooper.STATE_FALLING, trooper.state);
        assertEquals(1024, trooper.speed);
    }

    @Test
    public void aLandingCostsTheBaseOnlyAfterTheChuteOpened() {
        DefendCanvas.baseHealth = 100;
        int ground = DefendCanvas.bufferHeight - 5;
        // A trooper built on the ground line is done on its first draw, and the base loses
        // nothing.
        assertTrue(new Paratrooper(50, ground, 256, 64, 10, 176, 208).draw(graphics));
        assertEquals(100, DefendCanvas.baseHealth);

        Paratrooper trooper = new Paratrooper(50, ground, 256, 64, 10, 176, 208);
        trooper.bounce();
        // After a bounce the trooper survives three draws, which leave health at 90, and the
        // fourth draw returns true.
        assertFalse(trooper.draw(graphics));
        assertFalse(trooper.draw(graphics));
        assertFalse(trooper.draw(graphics));
        assertEquals(90, DefendCanvas.baseHealth);
        assertTrue(trooper.draw(graphics));
    }
}
