/*
 * Buys from the shop during a game. All five items start locked; an item the score can't cover
 * raises an alert and charges nothing. A bought item is charged once, applied and shown as bought,
 * and a new game starts without the homing purchase.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.List;

import org.junit.Test;

import static org.junit.Assert.*;

public class ShopTest extends MidletHarness {

    /**
     * Selects the row and delivers SELECT_COMMAND to the shop's own command handler.
     */
    static void choose(int item) {
        midlet.shop.setSelectedIndex(item, true);
        midlet.shop.commandAction(List.SELECT_COMMAND, midlet.shop);
    }

    @Test
    public void anAffordableItemIsChargedOnceAndApplied() throws Exception {
        playNewGame();
        press(-6);
        command(DefendTheBase.buyCommand);
        waitForScreen(midlet.shop);
        assertEquals(5, midlet.shop.size());
        for (int item = 0; item < 5; item++) {
            assertSame(shopIcon("lockedIcon"), midlet.shop.getImage(item));
        }

        choose(ShopScreen.ITEM_MISSILES);
        waitFor("the alert", () -> current() instanceof Alert);
        assertEquals("Not enough money", current().getTitle());
        assertEquals(100, DefendCanvas.score);
        assertFalse(ShopScreen.purchased[ShopScreen.ITEM_MISSILES]);

        DefendCanvas.score = 1200;
        choose(ShopScreen.ITEM_CANNON);
        // 1200 leaves 200, so the cannon cost 1000, and buying it allows the moving cannon.
        assertEquals(200, DefendCanvas.score);
        assertTrue(ShopScreen.purchased[ShopScreen.ITEM_CANNON]);
        assertTrue(DefendCanvas.movingCannonAllowed);
        assertSame(shopIcon("boughtIcon"), midlet.shop.getImage(ShopScreen.ITEM_CANNON));
        choose(ShopScreen.ITEM_CANNON);
        assertEquals("a second choice costs nothing", 200, DefendCanvas.score);
        choose(ShopScreen.ITEM_DOUBLE_SHOT);
        // Double shot takes the remaining 200 and sets shot mode 2.
        assertEquals(0, DefendCanvas.score);
        assertEquals(2, DefendCanvas.shotMode);
        DefendCanvas.score = 500;
        choose(ShopScreen.ITEM_HOMING);
        assertEquals(4, DefendCanvas.weaponFlags & 4);
        DefendCanvas.score = 600;
        choose(ShopScreen.ITEM_MISSILES);
        assertEquals("bigger missiles keep homing", 12, DefendCanvas.weaponFlags & 12);

        // The shop's first command leads back to the menu canvas.
        midlet.shop.commandAction(commands(midlet.shop).firstElement(), midlet.shop);
        waitForScreen(midlet.canvas);
        command(DefendTheBase.endGameCommand);
        // End and then New start a fresh game whose weapon flags lack the homing bit 4.
        command(DefendTheBase.newCommand);
        assertEquals("a new game has not bought homing", 0, DefendCanvas.weaponFlags & 4);
    }
}
