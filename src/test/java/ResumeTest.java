/*
 * Saves a game with sound on and double shot bought, then clears both in memory. It checks that
 * Resume loads everything back, applies the purchase as shot mode 2 with its bought icon, shows
 * the in-game menu and plays the saved level.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class ResumeTest extends MidletHarness {

    @Test
    public void resumeRestoresTheSavedGameAndPlaysItsLevel() throws Exception {
        DefendCanvas.soundEnabled = true;
        DefendCanvas.score = 1000;
        DefendCanvas.baseHealth = 70;
        DefendCanvas.level = 5;
        ShopScreen.purchased[ShopScreen.ITEM_DOUBLE_SHOT] = true;
        SaveStore.saveGame();
        DefendCanvas.soundEnabled = false;
        ShopScreen.purchased[ShopScreen.ITEM_DOUBLE_SHOT] = false;

        command(DefendTheBase.resumeCommand);
        assertTrue(DefendCanvas.soundEnabled);
        assertEquals(1000, DefendCanvas.score);
        assertEquals(70, DefendCanvas.baseHealth);
        assertEquals(5, DefendCanvas.level);
        assertTrue(ShopScreen.purchased[ShopScreen.ITEM_DOUBLE_SHOT]);
        assertEquals(2, DefendCanvas.shotMode);
        // Only bought items get boughtIcon; missiles were never bought here, so their row stays
        // locked.
        assertSame(shopIcon("boughtIcon"), midlet.shop.getImage(ShopScreen.ITEM_DOUBLE_SHOT));
        assertSame(shopIcon("lockedIcon"), midlet.shop.getImage(ShopScreen.ITEM_MISSILES));
        assertMenuCommands(true);
        waitForScreen(game);
        waitForState(1);
        assertEquals(5, DefendCanvas.level);
    }
}
