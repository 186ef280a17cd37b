/*
 * Plays a calm game: it turns the cannon both ways and fires with 5 and with FIRE, at 5 points a
 * shot, then lets one plane spawn. Paused, it checks a hit on a plane by hand and how the health
 * bar is drawn.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.*;

public class PlayTest extends MidletHarness {

    @Test
    public void theCannonTurnsAndFiresPlanesDropParatroopersAndAShotInAPlaneScores() throws Exception {
        playNewGame();
        game.keyPressed(52);
        waitFor("a left turn", () -> DefendCanvas.cannonAngle > 32);
        game.keyReleased(52);
        game.keyPressed(54);
        waitFor("a right turn", () -> DefendCanvas.cannonAngle < 32);
        game.keyReleased(54);
        // The angle starts at 32 and moves in steps of 5, so any angle it reaches leaves 2 when
        // divided by 5.
        assertEquals("turns go by 5", 2, DefendCanvas.cannonAngle % 5);

        press(53);
        waitFor("a shot for 5 points", () -> DefendCanvas.score == 95);
        game.keyPressed(game.getKeyCode(Canvas.FIRE));
        waitFor("a shot for 5 points", () -> DefendCanvas.score == 90);
        game.keyReleased(game.getKeyCode(Canvas.FIRE));

        game.spawnCountdown = 0;
        waitFor("a plane to drop a paratrooper", () -> game.enemyList.size() > 0);

        // Paused, the frame's hit test runs here: a shot going straight up, 5 below the top of a
        // plane's box.
        press(48);
        waitFor("the pause image", () -> !game.needsRedraw);
        DefendCanvas.level = 2;
        game.projectileList.clear();
        game.enemyList.clear();
        MovingObject plane = new MovingObject(50, 100, 0, 0);
        game.planes.addElement(plane);
        // Angle 64 at speed 3 goes straight up 3 pixels a step, and at level 2 the hit is worth
        // 12.
        game.projectileList.add(new Projectile(60, 108, 64, 3, 1));
        int score = DefendCanvas.score;
        game.checkHits();
        assertEquals("the plane explodes", 2, plane.ticks);
        assertEquals(score + 12, DefendCanvas.score);
        assertEquals(0, game.projectileList.size());

        // The health bar is erased from its left end: at 50 health 15 of its 31 pixels.
        DefendCanvas.baseHealth = 50;
        game.drawHud();
        int[] pixel = new int[1];
        // x 82 has been erased to white, while x 83 is still drawn.
        game.backBuffer.getRGB(pixel, 0, 1, 82, 5, 1, 1);
        assertEquals(0xFFFFFF, pixel[0] & 0xFFFFFF);
        game.backBuffer.getRGB(pixel, 0, 1, 83, 5, 1, 1);
        assertEquals(0, pixel[0] & 0xFFFFFF);
    }
}
