/*
 * Forces both ways a calm game can end: health pushed below zero, then one shot that spends the
 * last 5 points of score. Each ends idle, with the value held at 0 and the pre-game menu shown.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class GameOverTest extends MidletHarness {

    @Test
    public void theGameEndsWhenTheBaseFallsOrTheScoreRunsOut() throws Exception {
        playNewGame();
        DefendCanvas.baseHealth = -1;
        waitForState(0);
        assertEquals(0, DefendCanvas.baseHealth);
        assertMenuCommands(false);

        playNewGame();
        DefendCanvas.score = 5;
        press(53);
        waitForState(0);
        assertEquals(0, DefendCanvas.score);
        assertMenuCommands(false);
    }
}
