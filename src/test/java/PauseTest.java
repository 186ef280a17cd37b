/*
 * Pauses and resumes with the 0 key, pauses into the menu with the soft key and returns with
 * Return. It then checks that pauseApp followed by startApp keeps the same game object, the
 * in-game menu and the play state.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class PauseTest extends MidletHarness {

    @Test
    public void zeroPausesAndResumesAndTheSoftKeyPausesIntoTheMenu() throws Exception {
        playNewGame();
        press(48);
        assertEquals(4, DefendCanvas.gameState);
        waitFor("the pause image", () -> !game.needsRedraw);
        press(48);
        waitForState(1);

        press(-6);
        assertEquals(4, DefendCanvas.gameState);
        waitForScreen(midlet.canvas);
        command(DefendTheBase.returnCommand);
        waitForScreen(game);
        waitForState(1);
        assertMenuCommands(true);

        midlet.pauseApp();
        midlet.startApp();
        assertSame("a resume keeps the game in progress", game, DefendTheBase.game);
        assertMenuCommands(true);
        assertEquals(1, DefendCanvas.gameState);
    }
}
