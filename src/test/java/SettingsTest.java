/*
 * Turns both settings checkboxes on and checks that Back stores them in memory and in the first
 * two record bytes. It then clears them in memory and restarts, to see startApp load them back
 * into the flags and the checkboxes.
 */
import javax.microedition.rms.RecordStore;

import org.junit.Test;

import static org.junit.Assert.*;

public class SettingsTest extends MidletHarness {

    @Test
    public void backSavesTheCheckboxesAndARestartReadsThemBack() throws Exception {
        command(DefendTheBase.settingsCommand);
        waitForScreen(midlet.settingsForm);
        assertFalse(midlet.settingsGroup.isSelected(0));
        assertFalse(midlet.settingsGroup.isSelected(1));
        midlet.settingsGroup.setSelectedFlags(new boolean[] {true, true});
        command(DefendTheBase.backCommand);
        waitForScreen(midlet.canvas);
        assertTrue(DefendCanvas.soundEnabled);
        assertTrue(DefendCanvas.vibrationEnabled);
        RecordStore store = RecordStore.openRecordStore("DefendBase", false);
        byte[] record = store.getRecord(1);
        store.closeRecordStore();
        assertEquals(1, record[0]);
        assertEquals(1, record[1]);

        DefendCanvas.soundEnabled = false;
        DefendCanvas.vibrationEnabled = false;
        DefendTheBase.game = null; // a restart, not a resume, begins without a game
        // With game null, startApp takes the fresh-start path, which reads the saved settings and,
        // with sound on, plays the 40-byte start tune.
        midlet.startApp();
        assertTrue(DefendCanvas.soundEnabled);
        assertTrue(DefendCanvas.vibrationEnabled);
        assertTrue(midlet.settingsGroup.isSelected(0));
        assertTrue(midlet.settingsGroup.isSelected(1));
        assertTrue("the start tune plays with sound on", printed.toString().contains("Sound: play 40 bytes"));
    }
}
