/*
 * Opens the key guide, which shows on the game canvas in state 11, and waits until its image is
 * painted. It then checks that the soft key returns to the pre-game menu while the state stays 11.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class KeyGuideTest extends MidletHarness {

    @Test
    public void keyGuideShowsItsImageAndTheSoftKeyGoesBack() throws Exception {
        command(DefendTheBase.keyGuideCommand);
        waitForScreen(game);
        assertEquals(11, DefendCanvas.gameState);
        waitFor("the key guide image", () -> game.screenDirty && !game.needsRedraw);
        press(-6);
        waitForScreen(midlet.canvas);
        assertEquals(11, DefendCanvas.gameState);
        assertMenuCommands(false);
    }
}
