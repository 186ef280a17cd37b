/*
 * Checks the 20-byte save record, record 1 of the DefendBase store: its layout after saveGame,
 * loadGame reading it back, and saveSettings changing only the first two bytes. It also checks
 * what loadGame and Resume do once the store has been deleted.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.*;

public class SaveStoreTest extends MidletHarness {

    static byte[] record() throws Exception {
        RecordStore store = RecordStore.openRecordStore("DefendBase", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        return record;
    }

    /**
     * Gives every saved field a distinct value so that each byte of the record can be told apart.
     */
    static void saveAGame() {
        new SaveStore();
        DefendCanvas.soundEnabled = true;
        DefendCanvas.vibrationEnabled = false;
        DefendCanvas.score = 1000;
        DefendCanvas.baseHealth = 70;
        DefendCanvas.level = 4;
        DefendCanvas.movingCannonAllowed = true;
        DefendCanvas.weaponFlags = 13;
        DefendCanvas.shotMode = 2;
        DefendCanvas.autoFireAllowed = false;
        boolean[] purchased = {true, false, true, false, true};
        System.arraycopy(purchased, 0, ShopScreen.purchased, 0, 5);
        SaveStore.saveGame();
    }

    @Test
    public void saveGameWritesTheRecordLayoutAndLoadGameReadsItBack() throws Exception {
        saveAGame();
        // Traced: sound 1, vibration 0, score 1000 as 3 and 232 (3 * 256 + 232), health 70, level
        // 4, moving cannon 1, weapon flags 13, shot mode 2 and auto-fire 0. Then come the five
        // purchases 1, 0, 1, 0, 1 and five zero bytes.
        assertArrayEquals(new byte[] {1, 0, 3, (byte) 232, 70, 4, 1, 13, 2, 0, 1, 0, 1, 0, 1, 0, 0, 0, 0, 0}, record());

        DefendCanvas.soundEnabled = false;
        DefendCanvas.score = 0;
        DefendCanvas.baseHealth = 0;
        DefendCanvas.level = 0;
        DefendCanvas.weaponFlags = 1;
        ShopScreen.purchased[4] = false;
        assertTrue(SaveStore.loadGame());
        assertTrue(DefendCanvas.soundEnabled);
        assertEquals("big-endian, over 255", 1000, DefendCanvas.score);
        assertEquals(70, DefendCanvas.baseHealth);
        assertEquals(4, DefendCanvas.level);
        assertEquals(13, DefendCanvas.weaponFlags);
        assertTrue(ShopScreen.purchased[4]);
    }

    @Test
    public void saveSettingsRewritesOnlyTheTwoFlags() throws Exception {
        saveAGame();
        DefendCanvas.soundEnabled = false;
        DefendCanvas.vibrationEnabled = true;
        DefendCanvas.score = 5;
        SaveStore.saveSettings();
        // Only bytes 0 and 1 changed; the score of 5 set in memory was not written.
        assertArrayEquals(new byte[] {0, 1, 3, (byte) 232, 70, 4, 1, 13, 2, 0, 1, 0, 1, 0, 1, 0, 0, 0, 0, 0}, record());
    }

    @Test
    public void withoutARecordLoadGameFailsAndResumeStaysOnTheMenu() throws Exception {
        RecordStore.deleteRecordStore("DefendBase");
        assertFalse(SaveStore.loadGame());
        command(DefendTheBase.resumeCommand);
        assertEquals(0, DefendCanvas.gameState);
        assertSame(midlet.canvas, current());
    }
}
