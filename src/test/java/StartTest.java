/*
 * Checks the state right after startup: the menu canvas with its background and pre-game commands,
 * and the game thread alive but idle in state 0. It also checks that a 20-byte save record already
 * exists and that nothing has sounded, since sound starts off.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.*;

public class StartTest extends MidletHarness {

    @Test
    public void startShowsTheMenuWithItsPreGameCommandsWhileTheGameThreadIdles() throws Exception {
        assertSame(midlet.canvas, current());
        assertNotNull(midlet.canvas.background);
        assertMenuCommands(false);
        for (Object command : new Object[] {DefendTheBase.settingsCommand, DefendTheBase.keyGuideCommand,
                DefendTheBase.scoreInfoCommand, DefendTheBase.aboutCommand, DefendTheBase.helpCommand,
                DefendTheBase.missionCommand, DefendTheBase.exitCommand}) {
            assertTrue(commands(midlet.canvas).contains(command));
        }
        assertTrue(game.gameThread.isAlive());
        assertEquals(0, DefendCanvas.gameState);

        RecordStore store = RecordStore.openRecordStore("DefendBase", false);
        assertEquals(20, store.getRecord(1).length);
        store.closeRecordStore();
        assertFalse("sound is off by default", printed.toString().contains("Sound:"));
    }
}
