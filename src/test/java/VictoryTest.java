/*
 * Clearing level 10 from its intro raises the level to 11 and shows the end screens (state 8),
 * then goes idle.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class VictoryTest extends MidletHarness {

    @Test
    public void clearingTheEleventhLevelShowsTheEndScreensThenIdles() throws Exception {
        newGameToTheIntro();
        DefendCanvas.level = 10;
        game.planesRemaining = 0;
        waitForState(8);
        assertEquals(11, DefendCanvas.level);
        waitForState(0);
    }
}
