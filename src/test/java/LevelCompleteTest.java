/*
 * Clears a level from its intro and follows what comes after: state 3 with the level raised and
 * the score grown to 200, the save record and the flash of lights, then the next intro (6) and
 * play (1) at level 4.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.*;

public class LevelCompleteTest extends MidletHarness {

    @Test
    public void aClearedLevelScoresSavesAndPlaysTheNextLevelPastTheThird() throws Exception {
        newGameToTheIntro();
        // The fourth level's planes all come and go at once.
        DefendCanvas.level = 3;
        game.planesRemaining = 0;
        waitForState(3);
        assertEquals(4, DefendCanvas.level);
        assertEquals(200, DefendCanvas.score);
        RecordStore store = RecordStore.openRecordStore("DefendBase", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        // Record byte 5 holds the level and byte 3 the low byte of the score, here 200.
        assertEquals(4, record[5]);
        assertEquals(200, SaveStore.toUnsigned(record[3]));
        waitFor("the lights", () -> printed.toString().contains("DeviceControl: flash lights 1000 ms"));

        waitForState(6);
        waitForState(1);
        assertEquals(4, DefendCanvas.level);
    }
}
