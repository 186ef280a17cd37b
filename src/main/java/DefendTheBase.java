/*
 * Runs the game's menus. startApp builds the main-menu canvas, an info form, a settings form and
 * the game canvas. commandAction turns each soft-key command into a screen change or a change to
 * the shared static game state in DefendCanvas. Commands are created once in the static
 * initializer and shared by the screens built here. Before a game, the menu offers New and Resume;
 * enableGameCommands and disableGameCommands swap these for Buy, Return and End as a game starts
 * or ends.
 */
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.midlet.MIDlet;

public class DefendTheBase extends MIDlet implements CommandListener, Screen {

	//General
	Display display;
    static DefendTheBase instance;
    /**
     * The single game canvas, created once in startApp; once it is non-null, a later startApp
     * returns early.
     */
    static DefendCanvas game;
    /**
     * Null until New or Resume saved game builds it, which is also the only time Buy is added, so
     * Buy never reaches a null shop.
     */
    ShopScreen shop;
    GameCanvas canvas;
	SaveStore saveStore;
	//Info Screens
	Form infoForm;
	Form settingsForm;
	StringItem infoText;
	//Settings
	ChoiceGroup settingsGroup;
	//Commands
	static Command exitCommand;
	static Command okCommand;
	static Command endGameCommand;
	static Command scoreInfoCommand;
	static Command aboutCommand;
	static Command helpCommand;
    static Command newCommand;
    static Command buyCommand;
    static Command returnCommand;
    static Command resumeCommand;
	static Command keyGuideCommand;
	static Command missionCommand;
    static Command yesCommand;
    static Command noCommand;
    static Command backCommand;
    static Command settingsCommand;

	private static final String scoringText = "Scoring:" +"\n"+" Each bullet will cost you 5 points." + "\n" + " Gain:" + "\n" + " Parachuter: 5."+"\n Umbrela: 5."+"\n Helicopter 10." +"\n"+ "hitting scores will increase as you advance in levels." + "\n" + " At the end of each level a bonus of 100 points are added." + "\n" + "The score is important because it allow you to buy several upgrades to your small cannon." + "\n" + "Tip: 1. Don't miss on first two levels, because you don't have enough ammo." + "\n" + "2. you can gain more points if you hit the parachute then the parachuter. You will need points" +"\n";
	private static final String aboutText = "Name: DefendBase Midlet (Demo)" +"\n"+" Version: 1.2"+"\n Build: 601"+"\n Company: This MIDlet is copyrighted to Sample Studio 2002."+"\n Web: www.sample-studio.example"+"\n email: support@sample-studio.example";
	private static final String helpText = "Objective: Complete all 11 levels by fending off the enemy with an assortment of munitions. Remember to use your firepower sparingly because your supply is limited." + "\n" + "Additional Instructions: To access the menu during the game, press the left soft button. The game automatically saves itself each time you complete a level";
	private static final String missionText = " Your army is busy with the enemy in the north. You are the only commander left beside the palace, "+
		"where your King resides. The enemy took this opportunity and planned several attacks on bases near the palace. "+
		"Your mission is to stop the enemy, defend the bases, and save your King!.\n "+
		"You shouldn't let the parachuters who are carrying bombs hit your base or else they will explode, and then you will loose your base";

    static{
        System.gc();
        // Priorities order the menus, with lower numbers ranking higher: New, Buy and Return (0)
        // lead, and Exit and Your mission (4) come last.
        exitCommand = new Command("Exit", Command.SCREEN, 4);
		okCommand = new Command("Ok", Command.BACK , 1);
		endGameCommand = new Command("End Current game",Command.SCREEN,1);
		scoreInfoCommand = new Command("Score Info",Command.SCREEN,3);
		aboutCommand = new Command("About", Command.SCREEN,3);
		helpCommand = new Command("Help", Command.SCREEN,3);
        newCommand = new Command("New",Command.SCREEN,0);
        buyCommand = new Command("Buy. . .",Command.SCREEN,0);
        returnCommand = new Command("Return to game",Command.SCREEN,0);
        resumeCommand = new Command("Resume saved game..",Command.SCREEN,1);
		keyGuideCommand = new Command("Key Guide", Command.SCREEN,2);
		missionCommand = new Command("Your mission", Command.SCREEN, 4);
        yesCommand = new Command("Yes",Command.SCREEN, 1);
        noCommand = new Command("No",Command.BACK, 0);
        backCommand = new Command("Back", Command.BACK, 0);
        settingsCommand = new Command("Settings", Command.SCREEN, 2);
    }
	protected void destroyApp(boolean unconditional) {
        display.setCurrent(null);
		notifyDestroyed();
	}

	protected void pauseApp() {
	}

	protected void startApp() {
        // The platform calls startApp again after pauseApp; the game in progress is kept.
        if (game != null) {
            return;
        }
        try {
            System.gc();
            display = Display.getDisplay(this);
            game = new DefendCanvas(this);
            System.gc();
            //Load data from saves
			saveStore = new SaveStore();
			SaveStore.loadSettings();

            infoForm = new Form("");
			infoText = new StringItem("", "");
            System.gc();

            settingsForm = new Form("");

            settingsForm.addCommand(backCommand);
            settingsForm.setCommandListener(this);

            String strings[] = {"Sound on", "Vibrator On"};
            settingsGroup = new ChoiceGroup("Settings", ChoiceGroup.MULTIPLE, strings, null);

            // Settings are loaded above, so both checkboxes start from the stored sound and
            // vibration flags.
            settingsGroup.setSelectedIndex(0, DefendCanvas.soundEnabled);
            settingsGroup.setSelectedIndex(1, DefendCanvas.vibrationEnabled);

            settingsForm.append(settingsGroup);
            
            infoForm.addCommand(okCommand);
			infoForm.setCommandListener(this);
			infoForm.append(infoText);

			// The main menu starts with the pre-game command set; Buy, Return and End are added
			// only by enableGameCommands.
			canvas = new GameCanvas();
            canvas.addCommand(exitCommand);
            canvas.addCommand(newCommand);
			canvas.addCommand(keyGuideCommand);
			canvas.addCommand(scoreInfoCommand);
			canvas.addCommand(aboutCommand);
			canvas.addCommand(helpCommand);
			canvas.addCommand(missionCommand);
            canvas.addCommand(settingsCommand);
			canvas.addCommand(resumeCommand);
			canvas.setCommandListener(this);
			display.setCurrent(canvas);
			game.initGame();
        }catch(Exception e){}
	}

	public void commandAction(Command c, Displayable d) {
        try{
            // Labels are compared with ==, which works because each label and each compared string
            // are the same literal and Java interns literals. Renaming a label means changing it
            // in both places, and a label built at run time would match nothing.
            String label = c.getLabel();

            // Ok closes the info form opened by Mission, About, Help and Score Info.
            if(label == "Ok"){
                display.setCurrent(canvas);
            }
            else if(label == "Exit"){
                //If we exit lets prompt the user first
                Form confirmationDialog = new Form("Warning!");
                confirmationDialog.append(new StringItem("", "You are about to exit the program! Are you sure?"));
                confirmationDialog.addCommand(noCommand);
                confirmationDialog.addCommand(yesCommand);
                confirmationDialog.setCommandListener(this);
                display.setCurrent(confirmationDialog);
            }
            else if(label == "Yes"){
                // Leaves by the same path the platform uses: the display is cleared, then
                // notifyDestroyed is called.
                destroyApp(false);
            }
            else if(label == "No"){
                display.setCurrent(canvas);
            }
            else if(label == "End Current game"){
                // Ending a game only sets the idle state and restores New and Resume; the saved
                // record is not touched.
                DefendCanvas.gameState = DefendCanvas.STATE_IDLE;
                disableGameCommands();
				display.setCurrent(canvas);
            }
            else if(label == "New"){
                // Swaps in the in-game commands, replaces the shop, resets to level 0 and puts the
                // game into its splash state.
                enableGameCommands();
                //Reset shop
                shop = null;
                System.gc();
                shop = new ShopScreen(this);
                System.gc();
                game.resetLevel();
                DefendCanvas.level = 0;
                // Cleared before the state change, so the busy loop below waits for the flag to be
                // set again after the new state is in place; this handler is blocked meanwhile.
                game.screenDirty = false;
                DefendCanvas.gameState = DefendCanvas.STATE_SPLASH;
                //wait until we really have the level set
                while(!game.screenDirty){	}
                display.setCurrent(game);	
            }
			else if(label == "Your mission"){
				infoText.setText(missionText);
                infoText.setLabel("Mission:");
				display.setCurrent(infoForm);
			}
			else if(label == "About"){
				infoText.setText(aboutText);
                infoText.setLabel("About");
				display.setCurrent(infoForm);
			}
			else if(label == "Help"){
				infoText.setText(helpText);
                infoText.setLabel("Help");
				display.setCurrent(infoForm);
			}
            else if(label == "Back"){
                //Save settings
                DefendCanvas.soundEnabled = settingsGroup.isSelected(0);
                DefendCanvas.vibrationEnabled = settingsGroup.isSelected(1);

                // Only the first two bytes of record 1 are rewritten, so saved progress survives a
                // settings change.
                SaveStore.saveSettings();

                display.setCurrent(canvas);
            }
			else if(label == "Score Info"){
				infoText.setText(scoringText);
                infoText.setLabel("Score Info:");
				display.setCurrent(infoForm);
			}
			else if(label == "Key Guide"){
                // Key Guide reuses the game canvas in its info state; both redraw flags are reset
                // before switching to it.
                game.screenDirty = false;
				game.needsRedraw = true;
				DefendCanvas.gameState = DefendCanvas.STATE_INFO;
				display.setCurrent(game);	
			}
            else if(label == "Buy. . ."){
				shop.show(display, this);	
			}
            else if(label == "Settings"){
				display.setCurrent(settingsForm);
            }
            else if(label == "Return to game"){
				// Resumes the paused game and shows it with the in-game commands back in the menu.
				enableGameCommands();
                game.resumeGame();
                display.setCurrent(game);
            }
			else if(label == "Resume saved game.."){
                // A fresh shop and a level reset come before loading, so loadGame's values fill a
                // clean state.
                shop = null;
                System.gc();
                shop = new ShopScreen(this);
                DefendCanvas.gameState = DefendCanvas.STATE_IDLE;
				game.resetLevel();
				// loadGame returns false when record 1 cannot be read; the state then stays idle
				// and the menu keeps New and Resume.
				if(SaveStore.loadGame()){
					enableGameCommands();
					// Shop items are refreshed only after loadGame has restored the purchased
					// flags.
					shop.refreshItems();
                    game.screenDirty = false;
					// Play restarts at the intro of the saved level; screenDirty is cleared as in
					// New, but nothing waits on it here.
					DefendCanvas.gameState = DefendCanvas.STATE_LEVEL_INTRO;
					display.setCurrent(game);	
				}
            }
        }catch(Exception e){}
	}

    /**
     * Resumes the game, yet shows the main-menu canvas rather than the game itself.
     */
    public void show(){
        game.resumeGame();
        display.setCurrent(canvas);
    }

    /**
     * Adopts the caller's display before showing the menu.
     */
    public void show(Display d, Screen s){
        display = d;
        show();
    }

    public void showMainMenu(){
        display.setCurrent(canvas);
    }

    /**
     * disableGameCommands is the exact inverse of this method, so the two must change together.
     */
    public void enableGameCommands(){
        canvas.removeCommand(newCommand);
        canvas.removeCommand(resumeCommand);
        canvas.addCommand(buyCommand);
        canvas.addCommand(returnCommand);
        canvas.addCommand(endGameCommand);
    }
    public void disableGameCommands(){
        canvas.removeCommand(buyCommand);
        canvas.removeCommand(returnCommand);
        canvas.removeCommand(endGameCommand);
        canvas.addCommand(resumeCommand);
        canvas.addCommand(newCommand);
    }
}
