/*
 * Opens each of the four info screens from the menu. It checks that the shared infoForm shows the
 * matching label and a text containing that screen's marker, and that OK returns to the menu
 * canvas before the next command.
 */
import javax.microedition.lcdui.Command;

import org.junit.Test;

import static org.junit.Assert.*;

public class InfoScreensTest extends MidletHarness {

    @Test
    public void eachInfoCommandShowsItsTextAndLabelAndOkReturnsToTheMenu() throws Exception {
        Command[] commands = {DefendTheBase.scoreInfoCommand, DefendTheBase.aboutCommand,
                DefendTheBase.helpCommand, DefendTheBase.missionCommand};
        String[] labels = {"Score Info:", "About", "Help", "Mission:"};
        String[] texts = {"Scoring:", "Version: 1.2", "Objective:", "Your army"};
        for (int i = 0; i < commands.length; i++) {
            command(commands[i]);
            waitForScreen(midlet.infoForm);
            assertEquals(labels[i], midlet.infoText.getLabel());
            assertTrue(midlet.infoText.getText().contains(texts[i]));
            command(DefendTheBase.okCommand);
            waitForScreen(midlet.canvas);
        }
    }
}
