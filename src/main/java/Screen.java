/*
 * A command listener that can show itself, optionally remembering a screen to return to.
 */
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;

interface Screen extends CommandListener
{
    public abstract void show(Display display, Screen listener);


    public abstract void show();
}
