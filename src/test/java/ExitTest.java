/*
 * Drives the exit confirmation: Exit shows a Form titled Warning!, No goes back to the menu canvas
 * with this MIDlet still current, and Yes ends it, so the emulator no longer reports it as the
 * current MIDlet.
 */
import javax.microedition.lcdui.Form;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.*;

public class ExitTest extends MidletHarness {

    @Test
    public void exitAsksFirstNoKeepsTheGameAndYesEndsTheMidlet() throws Exception {
        command(DefendTheBase.exitCommand);
        waitFor("the warning", () -> current() instanceof Form && "Warning!".equals(current().getTitle()));
        command(DefendTheBase.noCommand);
        waitForScreen(midlet.canvas);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());

        command(DefendTheBase.exitCommand);
        waitFor("the warning", () -> current() instanceof Form);
        command(DefendTheBase.yesCommand);
        assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
    }
}
