/*
 * Follows New from the idle menu to play. The command must return while the game thread idles, and
 * it brings the in-game menu and the shop and resets the level. Then the splash, two title screens
 * and the level intro pass before play starts with score and health at 100.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class NewGameTest extends MidletHarness {

    @Test
    public void newGoesFromTheSplashAndTitlesThroughTheIntroToPlay() throws Exception {
        DefendCanvas.score = 0;
        DefendCanvas.level = 5;
        // Idle long enough for the JIT to compile the game thread's idle loop; New must still
        // reach it.
        Thread.sleep(3000);
        // New runs on its own thread so that a hang shows up as a failed join rather than a stuck
        // test.
        Thread pressNew = new Thread(() -> command(DefendTheBase.newCommand));
        pressNew.start();
        pressNew.join(5000);
        assertFalse("New waits for the game thread forever", pressNew.isAlive());
        waitForScreen(game);
        assertMenuCommands(true);
        assertNotNull(midlet.shop);
        assertEquals(0, DefendCanvas.level);

        long start = System.currentTimeMillis();
        waitForState(10);
        assertTrue("the splash shows for a while", System.currentTimeMillis() - start > 1000);
        press(35);
        Thread.sleep(300);
        assertEquals("the second title waits for its own key", 10, DefendCanvas.gameState);
        waitFor("the level intro", () -> {
            press(35);
            return DefendCanvas.gameState == 6;
        });
        waitForState(1);
        assertEquals(100, DefendCanvas.score);
        assertEquals(100, DefendCanvas.baseHealth);
        assertEquals(0, DefendCanvas.level);
    }
}
