import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.microemu.app.Headless;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Starts DefendTheBase in the headless emulator, in-process, once for each test class; Surefire
 * gives each class a JVM of its own, since the game keeps its state in statics and its thread
 * never ends. What the Nokia stand-ins print is kept in printed.
 */
public abstract class MidletHarness {
    static DefendTheBase midlet;
    static DefendCanvas game;
    static final ByteArrayOutputStream printed = new ByteArrayOutputStream();

    @BeforeClass
    public static void startMidlet() throws Exception {
        System.setOut(new PrintStream(printed, true));
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "DefendTheBase"});
        waitFor("startApp", () -> DefendTheBase.game != null && DefendTheBase.game.midlet.canvas != null
                && DefendTheBase.game.midlet.display.getCurrent() == DefendTheBase.game.midlet.canvas);
        game = DefendTheBase.game;
        midlet = game.midlet;
        // The loop's first pass has run once frameCounter moves, so its opening
        // gameState = STATE_IDLE can no longer overwrite a state that a test sets.
        waitFor("the game loop", () -> game.frameCounter != 0);
    }

    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            Thread.sleep(5);
        }
    }

    static void waitForState(int state) throws InterruptedException {
        waitFor("state " + state, () -> DefendCanvas.gameState == state);
    }

    /** New, then a key for each title screen, up to the level intro's 4 seconds. */
    static void newGameToTheIntro() throws InterruptedException {
        command(DefendTheBase.newCommand);
        waitFor("the level intro", () -> {
            if (DefendCanvas.gameState == 10) {
                press(35);
            }
            return DefendCanvas.gameState == 6;
        });
        Thread.sleep(100);
    }

    /** A new game in which no more planes are sent (spawnCountdown), so the field stays calm. */
    static void playNewGame() throws InterruptedException {
        newGameToTheIntro();
        game.spawnCountdown = Integer.MAX_VALUE;
        waitForState(1);
    }

    static void waitForScreen(Displayable screen) throws InterruptedException {
        waitFor(screen.toString(), () -> current() == screen);
    }

    static Displayable current() {
        return midlet.display.getCurrent();
    }

    static void command(Command command) {
        midlet.commandAction(command, current());
    }

    static void press(int keyCode) {
        game.keyPressed(keyCode);
        game.keyReleased(keyCode);
    }

    /** In a game the menu has Buy, Return and End instead of New and Resume. */
    static void assertMenuCommands(boolean inGame) throws Exception {
        Vector<Command> commands = commands(midlet.canvas);
        assertEquals(inGame ? 10 : 9, commands.size());
        assertEquals(inGame, commands.contains(DefendTheBase.buyCommand));
        assertEquals(inGame, commands.contains(DefendTheBase.returnCommand));
        assertEquals(inGame, commands.contains(DefendTheBase.endGameCommand));
        assertEquals(!inGame, commands.contains(DefendTheBase.newCommand));
        assertEquals(!inGame, commands.contains(DefendTheBase.resumeCommand));
    }

    static Image shopIcon(String name) throws Exception {
        Field field = ShopScreen.class.getDeclaredField(name);
        field.setAccessible(true);
        return (Image) field.get(midlet.shop);
    }

    @SuppressWarnings("unchecked")
    static Vector<Command> commands(Displayable displayable) throws Exception {
        Method getCommands = Displayable.class.getDeclaredMethod("getCommands");
        getCommands.setAccessible(true);
        return (Vector<Command>) getCommands.invoke(displayable);
    }
}
