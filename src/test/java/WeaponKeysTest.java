/*
 * Presses each weapon key before and after buying all five shop items. Before, 1, 2, 3, * and a
 * held 7 change nothing. After, 1, 2 and 3 toggle their weapons, the double shot fires two
 * projectiles, the homing shot follows the cannon, 7 and 9 move the cannon and * toggles
 * auto-fire.
 */
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class WeaponKeysTest extends MidletHarness {

    @Test
    public void eachWeaponKeyWorksOnlyOnceBought() throws Exception {
        playNewGame();
        for (int key : new int[] {49, 50, 51, 42}) {
            press(key);
        }
        game.keyPressed(55);
        Thread.sleep(200);
        game.keyReleased(55);
        assertEquals(1, DefendCanvas.weaponFlags);
        assertEquals(1, DefendCanvas.shotMode);
        assertFalse(DefendCanvas.autoFireOn);
        // The held 7 has left the cannon at the screen's centre.
        assertEquals(game.screenWidth / 2, DefendCanvas.cannonX);

        press(-6);
        DefendCanvas.score = 5000;
        command(DefendTheBase.buyCommand);
        for (int item = 0; item < 5; item++) {
            midlet.shop.setSelectedIndex(item, true);
            midlet.shop.commandAction(List.SELECT_COMMAND, midlet.shop);
        }
        command(DefendTheBase.returnCommand);
        waitForState(1);
        // 13 is the base 1 plus homing 4 plus bigger missiles 8.
        assertEquals(13, DefendCanvas.weaponFlags);

        press(49);
        assertEquals("1 turns bigger missiles off", 5, DefendCanvas.weaponFlags);
        press(49);
        assertEquals("and on again", 13, DefendCanvas.weaponFlags);

        // Shot mode is 2 after the purchase: the first press of 2 drops it to 1, and the second
        // brings it back to 2.
        press(50);
        assertEquals(1, DefendCanvas.shotMode);
        press(50);
        int score = DefendCanvas.score;
        press(53);
        waitFor("a double shot", () -> game.projectileList.size() == 2);
        // A double shot costs 7 points and puts two projectiles in the list.
        assertEquals(score - 7, DefendCanvas.score);

        Projectile shot = game.projectiles[0];
        game.keyPressed(52);
        waitFor("the homing shot to turn with the cannon",
                () -> DefendCanvas.cannonAngle > 60 && shot.angle == DefendCanvas.cannonAngle);
        game.keyReleased(52);

        press(51);
        assertEquals("3 turns steering off", 0, DefendCanvas.weaponFlags & 4);
        press(51);
        assertEquals("and on again", 4, DefendCanvas.weaponFlags & 4);

        game.keyPressed(55);
        waitFor("the cannon to move left", () -> DefendCanvas.cannonX < game.screenWidth / 2 - 5);
        game.keyReleased(55);
        int left = DefendCanvas.cannonX;
        game.keyPressed(57);
        waitFor("the cannon to move right", () -> DefendCanvas.cannonX > left + 5);
        game.keyReleased(57);

        press(42);
        int before = DefendCanvas.score;
        // Auto-fire keeps shooting on its own until the score has dropped by at least 21.
        waitFor("auto-fire", () -> DefendCanvas.score <= before - 21);
        press(42);
        assertFalse(DefendCanvas.autoFireOn);
    }
}
