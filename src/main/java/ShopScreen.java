/*
 * Shop menu listing five upgrades with prices; selecting an affordable one deducts its price from
 * DefendCanvas.score and enables it. Ownership lives in the static purchased array, which
 * refreshItems turns into row icons and into DefendCanvas's static weapon settings, while
 * commandAction updates the same settings directly on purchase. show(display, listener) must run
 * before the no-argument show because it supplies the Display, and its listener is the screen that
 * Back returns to.
 */
import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;

/** Implements the Shop screen */
public class ShopScreen extends List implements CommandListener, Screen {
    
    
    /**
     * Parallel to ITEM_PRICES and the ITEM_ constants: index i names, prices and tracks the same
     * upgrade.
     */
    private static final String[] ITEM_NAMES = { "Bigger Missiles $200", "Double-shots $200", "Home-guided Missiles $500",
            "Moving Cannon $1000","repeat-fire $1500" };
    
    private static final int[] ITEM_PRICES = { 200, 200, 500, 1000,1500 };

    public static final int ITEM_MISSILES = 0;
    public static final int ITEM_DOUBLE_SHOT = 1;
    public static final int ITEM_HOMING = 2;
    public static final int ITEM_CANNON = 3;
    public static final int ITEM_REPEAT_FIRE = 4;

    private Screen listener;
    private Display display;
    private static final Command BACK_COMMAND = new Command("Back", 2, 0);

    private Image boughtIcon;
    private Image lockedIcon;
    
    /**
     * Static, so ownership is shared by every instance, but each constructor call resets it to all
     * false.
     */
    public static boolean[] purchased = new boolean[ITEM_NAMES.length];
    
    DefendTheBase midlet;

    /** Creates a new instance of ShopScreen */
    public ShopScreen(DefendTheBase midlet) {
        // Type 3 is List.IMPLICIT, so choosing a row fires List.SELECT_COMMAND into commandAction.
        super("Buy Items", 3);

        this.midlet = midlet;
        
        try {
                     
            for (int i = 0; i < ITEM_NAMES.length; i++) {
                purchased[i] = false;
            }
            
            
            try {
                // If decoding fails, the icons stay null and rows are appended without images.
                this.boughtIcon =
                Image.createImage( ImageDecoder.decodeImage(DefendCanvas.gfxData, DefendCanvas.GFX_BOUGHT_ICON, true));
                this.lockedIcon =
                Image.createImage( ImageDecoder.decodeImage(DefendCanvas.gfxData, DefendCanvas.GFX_LOCKED_ICON, true));
            } catch (Exception e) {

            }

            this.refreshItems();

            this.addCommand(BACK_COMMAND);
        } catch (Exception e) {
        }
    }
    
    public void refreshItems() {
        for (int i = this.size() - 1; i >= 0; i--) {
            this.delete(i);
        }
        
        for (int i = 0; i < ITEM_NAMES.length; i++) {
            if (purchased[i])
                this.append(ITEM_NAMES[i], this.boughtIcon);
            else
                this.append(ITEM_NAMES[i], this.lockedIcon);
        }
        
        // Assigning 9 sets bits 1 and 8 (the values of Projectile's FLAG_1 and FLAG_BIG_MISSILE)
        // and clears all others, so the homing bit must be reapplied afterward, as at the end of
        // this method.
        if (purchased[0]) {
            DefendCanvas.weaponFlags = 9;
        } else {
            // 247 clears bit 8 and every bit above 255 while keeping the rest.
            DefendCanvas.weaponFlags &= 247;
        }
        
        if (purchased[1]) {
            DefendCanvas.shotMode = 2;
        } else {
            DefendCanvas.shotMode = 1;
        }
        
        if (purchased[3]) {
            DefendCanvas.movingCannonAllowed = true;
        } else {
            DefendCanvas.movingCannonAllowed = false;
        }

        if (purchased[4]) {
            DefendCanvas.autoFireAllowed = true;
        } else {
            DefendCanvas.autoFireAllowed = false;
        }

        // Must stay after the assignment of 9 above, which would otherwise wipe this bit.
        if (purchased[ITEM_HOMING]) {
            DefendCanvas.weaponFlags |= 4;
        } else {
            DefendCanvas.weaponFlags &= ~4;
        }
    }

    public void show() {
        this.display.setCurrent(this);
        this.setCommandListener(this);
    }

    /**
     * A null listener keeps the previous Back target.
     */
    public void show(Display display, Screen listener) {
        if (listener != null)
            this.listener = listener;
        this.display = display;
        this.show();
    }

    public void commandAction(Command c, Displayable d) {
        if (c == BACK_COMMAND) {
            listener.show();
        } else {
            
            int index = this.getSelectedIndex();
            
            // Equal money is enough: a score of 200 buys a $200 item and leaves 0. An item already
            // owned matches neither branch, so selecting it does nothing.
            if (ITEM_PRICES[index] <= DefendCanvas.score && !purchased[index]) {

                // Updates only this row's icon instead of rebuilding the whole list.
                this.set(index, ITEM_NAMES[index], boughtIcon);
                
                        purchased[index] = true;
                
                // Each branch deducts the price once, since index matches only one of these
                // checks.
                if (index == 0) {
                    DefendCanvas.weaponFlags |= 9;
                    DefendCanvas.score -= ITEM_PRICES[index];
                }
                
                if (index == 1) {
                    DefendCanvas.shotMode = 2;
                    DefendCanvas.score -= ITEM_PRICES[index];
                }
                
                if (index == 3) {
                    DefendCanvas.score -= ITEM_PRICES[index];
                    DefendCanvas.movingCannonAllowed = true;
                }
                if (index == 4) {
                    DefendCanvas.score -= ITEM_PRICES[index];
                    DefendCanvas.autoFireAllowed = true;
                }
                if (index == ITEM_HOMING) {
                    DefendCanvas.weaponFlags |= 4;
                    DefendCanvas.score -= ITEM_PRICES[index];
                }
            } else if (ITEM_PRICES[index] > DefendCanvas.score && !purchased[index]) {
                Alert notEnoughAlert = new Alert("Not enough money");
                notEnoughAlert.setString
                        ("You don't have the sufficient amount of money."
                        + "\nCurrently you have:" + String.valueOf
                        (DefendCanvas.score) + " and you need " + String.valueOf(ITEM_PRICES[index])
                        + "!");
                // Shown through the midlet's Display for 2000 ms; MIDP then returns to the screen
                // that was current before the alert.
                notEnoughAlert.setTimeout(2000);
                midlet.display.setCurrent(notEnoughAlert);
            }
        }
    }
}
