/*
 * With both settings off, a shot and a direct vibrate call print nothing. After both are turned on
 * through the menu, a shot prints the 17-byte sound and a game over prints a 500 ms vibration.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class SoundVibrationTest extends MidletHarness {

    @Test
    public void theGameSoundsAndVibratesOnlyWhenTheSettingsSaySo() throws Exception {
        playNewGame();
        press(53);
        waitFor("a shot", () -> DefendCanvas.score == 95);
        DefendCanvas.vibrate(250);
        assertFalse(printed.toString().contains("Sound:"));
        assertFalse(printed.toString().contains("DeviceControl: vibrate"));

        press(-6);
        command(DefendTheBase.settingsCommand);
        midlet.settingsGroup.setSelectedFlags(new boolean[] {true, true});
        command(DefendTheBase.backCommand);
        command(DefendTheBase.returnCommand);
        waitForState(1);
        press(53);
        waitFor("the shot's sound", () -> printed.toString().contains("Sound: play 17 bytes"));
        // Health below zero ends the game, and that is what vibrates.
        DefendCanvas.baseHealth = -1;
        waitFor("the game over's vibration", () -> printed.toString().contains("DeviceControl: vibrate 500 ms"));
    }
}
