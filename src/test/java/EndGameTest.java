/*
 * Ends a game from the in-game menu and checks that the state drops to idle (0) at once, the menu
 * gets its pre-game commands back, and the state is still idle 200 ms later.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class EndGameTest extends MidletHarness {

    @Test
    public void endCurrentGameIdlesAndGivesTheMenuNewAndResumeBack() throws Exception {
        playNewGame();
        press(-6);
        command(DefendTheBase.endGameCommand);
        assertEquals(0, DefendCanvas.gameState);
        waitForScreen(midlet.canvas);
        assertMenuCommands(false);
        Thread.sleep(200);
        assertEquals(0, DefendCanvas.gameState);
    }
}
