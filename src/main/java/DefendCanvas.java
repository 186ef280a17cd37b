/*
 * Runs a small cannon-defence game on a full-screen canvas. A thread started by initGame loops in
 * run and switches on the shared gameState to show splash and title screens, level cards, play
 * frames, pause, game-over and end screens. Each play frame spawns planes into lanes, moves and
 * hit-tests shots in checkHits, lets planes drop paratroopers in updatePlanes, and draws into an
 * off-screen image that flushScreen pushes through paint. Key handlers only set held flags, states
 * or weapon bits, which run and updateCannonInput read on the game thread. The constructor must
 * load the data and angle tables before initGame runs.
 */
import com.nokia.mid.sound.Sound;
import com.nokia.mid.ui.DeviceControl;
import com.nokia.mid.ui.FullCanvas;

import java.io.DataInputStream;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

class DefendCanvas extends FullCanvas implements Runnable {
    Display display;
    int screenWidth, screenHeight;
    /**
     * Screen size rounded down to a multiple of 8 by alignToEight, so a 130-pixel height gives
     * 128. Lane count, clears and centring use these values, while much of the drawing uses the
     * raw screen size.
     */
    static int bufferHeight;
    static int bufferWidth;
    /**
     * Written by the game thread in run and by the key-event thread through keyPressed, pauseGame
     * and resumeGame, hence volatile; run switches on it once per loop pass.
     */
    static volatile int gameState;
    /**
     * State saved by pauseGame and put back by the STATE_RESUMING pass of run.
     */
    static int previousState;
    /**
     * Signed plane count per lane: planes entering from the right add one and planes from the left
     * subtract one. The spawn loops pick only a lane whose sign matches, so one lane never carries
     * both directions at once, and updatePlanes moves the count back toward zero when a plane
     * leaves. The length is (bufferHeight - 14) / 11, so 208 rows give 17 lanes, though only the
     * first laneCount are chosen from.
     */
    static int[] laneOccupancy;
    /**
     * Doubles as ammunition: resetLevel sets it to 100, each volley costs 5 or 7, a plane hit pays
     * 10 plus the level, a finished level adds 100, and run ends the game once it reaches zero or
     * below.
     */
    static int score;
    /**
     * Starts at 100 in resetLevel; run ends the game when it drops below zero, and drawHud whites
     * out part of the bar in proportion to the health lost.
     */
    static int baseHealth;
    /**
     * Must be true for the star key to toggle autoFireOn.
     */
    static boolean autoFireAllowed;
    /**
     * Bit mask handed to every new Projectile. The static block starts it at 1, key 1 toggles bit
     * 8 and key 3 toggles bit 4, which checkHits reads every frame.
     */
    static int weaponFlags;
    /**
     * 1 fires one shot per volley and 2 fires a pair; resetLevel sets 1, and key 2 switches
     * between them once the second shop item is owned.
     */
    static int shotMode;
    /**
     * While true, updateCannonInput fires every third frame without a key press.
     */
    static boolean autoFireOn;
    static boolean movingCannonAllowed;
    /**
     * Barrel direction in sine-table steps, 256 to a full turn, so 0 points right, 64 straight up
     * and 128 left. resetLevel starts it at 32, and the 5-step limits in updateCannonInput keep it
     * between 12 and 117, which keeps angle plus or minus 10 inside the 129-entry offset tables
     * that drawCannon reads.
     */
    static int cannonAngle;
    /**
     * Pose last drawn by drawCannon, kept so the next call can paint it over in white before
     * drawing the new one.
     */
    static int prevAngle;
    /**
     * Capacity of the projectile array, set to 10 in the static block.
     */
    static final int maxProjectiles;
    static int cannonX;
    static int cannonY;
    static int prevCannonX;
    /**
     * Lets the pause and info states draw their overlay on the first pass only instead of on every
     * loop pass.
     */
    boolean needsRedraw = true;
    /**
     * weaponFlags as they were before key 3 set bit 4, restored when key 3 is pressed again.
     */
    int savedWeaponFlags;
    long lastFrameTime;
    Thread gameThread;
    /**
     * Incremented on every pass of run, idle passes included; the splash state times itself with
     * it and paint blinks its text from it.
     */
    int frameCounter;
    private static final int maxShotCount;
    public Random random;
    /**
     * Fixed array handed to projectileList in the constructor.
     */
    Projectile[] projectiles;
    ObjectList projectileList;
    /**
     * MovingObject planes in flight, including hit ones still showing their explosion frames.
     */
    Vector planes;
    private static final int maxTargets;
    /**
     * Up to 30 Paratrooper slots, wrapped by enemyList.
     */
    Paratrooper[] enemies;
    ObjectList enemyList;
    /**
     * Play frames since resetLevel; the fire-rate check compares it with lastFireTick.
     */
    int tickCount;
    Image[] planeImages;
    Image[] rightExplosionImages;
    Image[] leftExplosionImages;
    Image hudImage;
    Image pauseImage;
    Image blinkImageA;
    Image blinkImageB;
    Image titleImageA;
    Image titleImageB;
    Image backBuffer;
    Graphics backGraphics;
    boolean rotateLeftHeld;
    boolean rotateRightHeld;
    boolean fireHeld;
    boolean moveLeftHeld;
    boolean moveRightHeld;
    /**
     * Cursor fields shared by the loops in checkHits, updatePlanes and drawEnemies; each loop
     * reassigns them before use.
     */
    Projectile currentProjectile;
    MovingObject currentPlane;
    Paratrooper currentEnemy;
    int lastFireTick;
    /**
     * Offsets indexed by angle 0 to 128, filled in the constructor: barrelDx and barrelDy give the
     * point 6 pixels from the pivot, and sideDx and sideDy give a vector 8 pixels long that
     * drawCannon adds to draw the barrel sides.
     */
    byte[] barrelDx;
    byte[] barrelDy;
    byte[] sideDx;
    byte[] sideDy;
    /**
     * Set by keyPressed on the splash, title and info screens and polled by the busy waits in run,
     * which is why it is volatile.
     */
    volatile boolean skipRequested;
    /**
     * Set when the splash, level card or info screen draws; the splash state reads it to tell its
     * first pass from later ones.
     */
    volatile boolean screenDirty;
    /**
     * Milliseconds the last play frame took; run sleeps for the rest of a 50 ms frame.
     */
    long frameDuration;
    InputStream resourceStream;
    DefendTheBase midlet;
    /**
     * Gate playSound and vibrate; both do nothing while their flag is false.
     */
    static boolean soundEnabled;
    static boolean vibrationEnabled;
    Font font;
    /**
     * Geometry in pixels: the barrel starts 6 pixels out and runs 8 further, planes are 22 by 11,
     * and lanes are 11 high below the 11-pixel HUD plus a 2-pixel gap, so lane k sits at y = 11k +
     * 13.
     */
    public static final int BARREL_INNER_LENGTH = 6;
    public static final int CANNON_MARGIN = 3;
    public static final int BARREL_OUTER_LENGTH = 8;
    public static final int PLANE_WIDTH = 22;
    public static final int PLANE_HEIGHT = 11;
    public static final int LANE_TOP_OFFSET = 5;
    public static final int LANE_Y_OFFSET = 7;
    /**
     * SINGLE_SHOT_COST and DOUBLE_SHOT_COST are taken from score per volley, and HIT_SCORE plus
     * the level number is added per plane hit.
     */
    public static final int SINGLE_SHOT_COST = 5;
    public static final int LANE_HEIGHT = 11;
    public static final int LANE_GAP = 2;
    /**
     * updateCannonInput turns the barrel right only while the angle is at least MIN_ANGLE, so
     * stepping by 5 from 32 stops at 12.
     */
    public static final int MIN_ANGLE = 16;
    public static final int BARREL_SPREAD = 10;
    public static final int MUZZLE_DISTANCE = 14;
    public static final int SHOT_START_DISTANCE = 14;
    public static final int SHOT_SINGLE = 1;
    public static final int SHOT_DOUBLE = 2;
    public static final int SHOT_SPEED = 3;
    public static final int ANGLE_STEP = 5;
    public static final int FIRE_COST = 5;
    public static final int FIRE_DELAY = 5;
    public static final int HIT_SCORE = 10;
    /**
     * Planes per level; setupLevel loads it into planesRemaining.
     */
    public static final int MAX_SPAWN_COUNT = 10;
    public static final int SPEED_DIVISOR = 5;
    public static final int DOUBLE_SHOT_COST = 7;
    public static final int MAX_ANGLE_STEPS = 15;
    /**
     * Values for gameState. STATE_SETTINGS and STATE_STORE have no case in run, so while either is
     * set the loop only counts frames.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_PLAYING = 1;
    public static final int STATE_LEVEL_DONE = 2;
    public static final int STATE_BASE_SAVED = 3;
    public static final int STATE_PAUSED = 4;
    public static final int STATE_GAME_OVER = 5;
    public static final int STATE_LEVEL_INTRO = 6;
    public static final int STATE_RESUMING = 7;
    public static final int STATE_VICTORY = 8;
    public static final int STATE_SPLASH = 9;
    public static final int STATE_TITLE = 10;
    public static final int STATE_INFO = 11;
    public static final int STATE_SETTINGS = 12;
    public static final int STATE_STORE = 13;
    public static final int SIGN_POSITIVE = 1;
    public static final int SIGN_NEGATIVE = -1;
    public static final int SIGN_ZERO = 0;
    /**
     * Byte offsets of images inside gfxData, passed to ImageDecoder.decodeImage; GFX_DATA_SIZE is
     * the length of that array and of what the constructor reads from data.gfx.
     */
    public static final int GFX_BOUGHT_ICON = 770;
    public static final int GFX_END_SCREEN_B = 780;
    public static final int GFX_PARATROOPER_EXPLODING = 1550;
    public static final int GFX_PARATROOPER_DONE = 1580;
    public static final int GFX_END_SCREEN_A = 1610;
    public static final int GFX_GAME_OVER = 2380;
    public static final int GFX_PLANE_LEFT = 2542;
    public static final int GFX_PLANE_RIGHT = 2577;
    public static final int GFX_INFO_SCREEN = 2612;
    public static final int GFX_EXPLOSION_LEFT_1 = 3382;
    public static final int GFX_EXPLOSION_LEFT_2 = 3417;
    public static final int GFX_MENU_BACKGROUND = 3452;
    public static final int GFX_PARATROOPER_FALLING = 4222;
    public static final int GFX_GAME_OVER_FOOTER = 4231;
    public static final int GFX_TITLE_A = 4278;
    public static final int GFX_TITLE_B = 5048;
    public static final int GFX_DIGITS = 5818;
    public static final int GFX_PARATROOPER_HIT = 5920;
    public static final int GFX_PAUSE = 5933;
    public static final int GFX_EXPLOSION_RIGHT_1 = 6063;
    public static final int GFX_EXPLOSION_RIGHT_2 = 6098;
    public static final int GFX_BACKGROUND = 6133;
    public static final int GFX_LOCKED_ICON = 6278;
    public static final int GFX_DATA_SIZE = 6288;
    /**
     * Level cards sit in levelData at level times 770, so the 8470 bytes of LEVEL_DATA_SIZE hold
     * eleven of them, one per level up to LEVEL_COUNT.
     */
    public static final int LEVEL_OFFSET_BASE = 0;
    public static final int LEVEL_IMAGE_STRIDE = 770;
    public static final int LEVEL_IMAGE_STRIDE_2X = 1540;
    public static final int LEVEL_DATA_SIZE = 8470;
    public static final int LEVEL_OFFSET_1 = 770;
    public static final int LEVEL_OFFSET_2 = 1540;
    public static final int LEVEL_OFFSET_3 = 2310;
    public static final int LEVEL_OFFSET_4 = 3080;
    public static final int LEVEL_OFFSET_5 = 3850;
    public static final int LEVEL_OFFSET_6 = 4620;
    public static final int LEVEL_OFFSET_7 = 5390;
    public static final int LEVEL_OFFSET_8 = 6160;
    public static final int LEVEL_OFFSET_9 = 6930;
    static byte[] gfxData;
    static byte[] levelData;
    // Sine scaled to 255, 256 steps per full turn
    private static final short[] SIN_TABLE = {0, 6, 12, 18, 25, 31, 37, 43, 49, 56, 62, 68, 74, 80, 86, 92, 97, 103, 109, 115,
            120, 126, 131, 136, 142, 147, 152, 157, 162, 167, 171, 176, 180, 185, 189, 193, 197, 201, 205, 209, 212,
            216, 219, 222, 225, 228, 231, 233, 236, 238, 240, 243, 244, 246, 248, 249, 251, 252, 253, 254, 254, 255,
            255, 255, 255, 255, 255, 255, 254, 254, 253, 252, 251, 249, 248, 246, 245, 243, 241, 238, 236, 234, 231,
            228, 225, 222, 219, 216, 213, 209, 205, 201, 198, 194, 189, 185, 181, 176, 172, 167, 162, 157, 152, 147,
            142, 137, 131, 126, 120, 115, 109, 104, 98, 92, 86, 80, 74, 68, 62, 56, 50, 44, 37, 31, 25, 19, 12, 6, 0,
            -5, -12, -18, -24, -30, -37, -43, -49, -55, -61, -67, -73, -79, -85, -91, -97, -103, -109, -114, -120, -125,
            -131, -136, -141, -147, -152, -157, -162, -166, -171, -176, -180, -185, -189, -193, -197, -201, -205, -208,
            -212, -215, -219, -222, -225, -228, -231, -233, -236, -238, -240, -242, -244, -246, -248, -249, -250, -252,
            -253, -254, -254, -255, -255, -255, -255, -255, -255, -255, -254, -254, -253, -252, -251, -249, -248, -246,
            -245, -243, -241, -239, -236, -234, -231, -228, -226, -223, -219, -216, -213, -209, -206, -202, -198, -194,
            -190, -185, -181, -177, -172, -167, -162, -158, -153, -148, -142, -137, -132, -126, -121, -115, -110, -104,
            -98, -92, -86, -81, -75, -69, -62, -56, -50, -44, -38, -32, -25, -19, -13, -7, 0, 5, 11, 18, 24, 30, 36, 42,
            49, 55, 61, 67, 73, 79, 85, 91, 97, 102, 108, 114, 119, 125, 130, 136, 141, 146, 151, 156, 161, 166, 171,
            175, 180, 184, 189, 193, 197, 201, 205, 208, 212, 215, 219, 222, 225, 228, 231, 233, 236, 238, 240, 242,
            244, 246, 248, 249, 250, 252, 253, 253, 254, 255, 255, 255};
    /**
     * run shows a level card only while level is below this and switches to the victory screen
     * once it is reached.
     */
    public static final int LEVEL_COUNT = 11;
    /**
     * Per-level spawn parameters written by setupLevel and read by the play frame and
     * updatePlanes; each min/max pair is half-open, since randomInRange never returns its max.
     */
    static int maxActivePlanes;
    static int spareTimer;
    static int spareDelay;
    static int minSpawnDelay;
    static int maxSpawnDelay;
    static int spareValue;
    static int laneCount;
    static int minDropDelay;
    static int maxDropDelay;
    static int minPlaneSpeed;
    static int maxPlaneSpeed;
    static int minEnemySpeed;
    static int maxEnemySpeed;
    static int spareLimit;
    static int spareIndex;
    static int level;
    /**
     * Frames until the next spawn attempt, counted down each play frame. It starts at 0 on a new
     * canvas and resetLevel leaves it alone, so a value at or below zero spawns on the first play
     * frame.
     */
    int spawnCountdown;
    /**
     * Planes still to enter this level; the level ends once it is zero and no plane or paratrooper
     * is left.
     */
    int planesRemaining;
    public static final int HUD_HEIGHT = 11;
    /**
     * Decoded by loadImages and drawn at the buffer origin by drawBackground.
     */
    static Image backgroundImage;
    static NumberRenderer digitRenderer;
    int lives;
    int spareC;
    /**
     * Ids accepted by playSound; any other id plays nothing.
     */
    public static final int SOUND_FIRE = 1;
    public static final int SOUND_PLANE_HIT = 2;
    public static final int SOUND_PARATROOPER_HIT = 4;
    public static final int SOUND_SPLASH = 6;
    public static final int SOUND_START = 7;
    public static final int SOUND_BASE_HIT = 8;

    /**
     * An interrupt only cuts the sleep short, and the caller carries on as if the time had passed.
     */
    public void sleepFor(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
        }

    }

    //Game screen
    public DefendCanvas(DefendTheBase midlet) {
        // Only allocates and reads data here; screen sizes, buffers and images wait for initGame.
        // A missing resource leaves its array as allocated, and the whole body sits in a try, so
        // no exception leaves the constructor.
        try {
            this.midlet = midlet;
            gfxData = new byte[GFX_DATA_SIZE];
            levelData = new byte[LEVEL_DATA_SIZE];
            projectiles = new Projectile[maxProjectiles];
            this.projectileList = new ObjectList(this.projectiles);
            this.planes = new Vector();
            this.enemies = new Paratrooper[maxTargets];
            this.enemyList = new ObjectList(this.enemies);
            this.planeImages = new Image[2];
            this.rightExplosionImages = new Image[2];
            this.leftExplosionImages = new Image[2];
            this.barrelDx = new byte[129];
            this.barrelDy = new byte[129];
            this.sideDx = new byte[129];
            this.sideDy = new byte[129];
            System.gc();
            this.resourceStream = this.getClass().getResourceAsStream("data.gfx");
            if (this.resourceStream != null) {
                try {
                    // readFully needs all GFX_DATA_SIZE bytes; a shorter stream throws, which is
                    // caught here, leaving whatever was read.
                    new DataInputStream(this.resourceStream).readFully(gfxData);
                    this.resourceStream.close();
                } catch (Exception e) {
                }
            }

            this.resourceStream = this.getClass().getResourceAsStream("levels.gfx");
            if (this.resourceStream != null) {
                try {
                    new DataInputStream(this.resourceStream).readFully(levelData);
                    this.resourceStream.close();
                } catch (Exception e) {
                }
            }

            System.gc();
            digitRenderer = new NumberRenderer();

            // Fills the tables for the upper half-turn only. Angle 0 gives barrelDx 6 * 255 / 256
            // = 5 and barrelDy 0; angle 64 gives barrelDx 0 and barrelDy -6 * 255 / 256, truncated
            // to -5, negative because screen y grows downward.
            for(int angle = 0; angle <= 128; ++angle) {
                this.barrelDx[angle] = (byte)(6 * cosValue(angle) / 256);
                this.barrelDy[angle] = (byte)(-6 * sinValue(angle) / 256);
                this.sideDx[angle] = (byte)(8 * cosValue(angle) / 256);
                this.sideDy[angle] = (byte)(-8 * sinValue(angle) / 256);
            }

            // Gives currentEnemy an object before any list has been scanned.
            this.currentEnemy = new Paratrooper();
        } catch (Exception e) {
        }

    }

    /**
     * Rounds down to a multiple of 8 for non-negative values: 130 gives 16 * 8 = 128, and 128
     * comes back unchanged.
     */
    public int alignToEight(int value) {
        return value % 8 == 0 ? value : value / 8 * 8;
    }

    /**
     * Needs the canvas size and the gfxData loaded by the constructor. Buffer sizes come before
     * laneOccupancy and the back buffer, and images are decoded before resetLevel draws the
     * background. The thread is created only while gameThread is null, so a second call resets the
     * game and reuses the running loop.
     */
    public void initGame() {
        try {
            System.gc();
            this.screenWidth = this.getWidth();
            this.screenHeight = this.getHeight();
            bufferWidth = this.alignToEight(this.screenWidth);
            bufferHeight = this.alignToEight(this.screenHeight);
            // Lanes fill the rows between the HUD band and the bottom; a 208-row buffer gives (208
            // - 14) / 11 = 17.
            laneOccupancy = new int[(bufferHeight - 6 - 8) / 11];
            this.backBuffer = Image.createImage(bufferWidth, bufferHeight);
            this.backGraphics = this.backBuffer.getGraphics();
            this.font = this.backGraphics.getFont();
            this.random = new Random();
            level = 0;
            this.loadImages();
            this.lives = 0;
            this.spareC = 0;
            this.resetLevel();
            if (this.gameThread == null) {
                this.gameThread = new Thread(this);
                this.gameThread.start();
            }

            playSound(SOUND_START);
        } catch (Exception e) {
        }

    }

    /**
     * Also resets the clip to the whole buffer and leaves black as the drawing colour.
     */
    public void clearBuffer() {
        this.backGraphics.setColor(16777215);
        this.backGraphics.setClip(0, 0, bufferWidth, bufferHeight);
        this.backGraphics.fillRect(0, 0, bufferWidth, bufferHeight);
        this.backGraphics.setColor(0);
    }

    /**
     * Puts the cannon at the bottom centre aiming at 32, restores score and health to 100, clears
     * held keys, lanes and all three object lists, then redraws the static screen and flushes. It
     * keeps level and gameState; callers set the state afterwards.
     */
    public void resetLevel() {
        try {
            System.gc();
            this.clearBuffer();
            cannonX = this.screenWidth / 2;
            cannonY = this.screenHeight;
            prevCannonX = this.screenWidth / 2;
            this.rotateLeftHeld = false;
            this.rotateRightHeld = false;
            this.fireHeld = false;
            this.moveLeftHeld = false;
            this.moveRightHeld = false;
            // With both angles equal, drawCannon below paints over and redraws the same pose.
            cannonAngle = 32;
            prevAngle = 32;
            this.tickCount = 0;
            this.lastFireTick = 0;
            baseHealth = 100;
            score = 100;
            movingCannonAllowed = false;
            this.drawCannon(this.backGraphics);
            shotMode = 1;
            this.setupLevel(level);

            for(int lane = laneOccupancy.length - 1; lane >= 0; --lane) {
                laneOccupancy[lane] = 0;
            }

            autoFireOn = false;
            this.projectileList.clear();
            this.planes.removeAllElements();
            this.enemyList.clear();
            this.drawBackground();
            this.drawHud();
            this.drawLevelNumber(level + 1);
            this.flushScreen();
        } catch (Exception e) {
        }

    }

    /**
     * nextInt may be negative, so >>> 1 clears the sign bit before the modulus, giving min up to
     * max - 1. randomInRange(0, 100) yields 0 to 99 and randomInRange(0, 1) always 0; equal bounds
     * divide by zero and throw ArithmeticException, which lands in the callers' catch blocks.
     */
    public int randomInRange(int min, int max) {
        return (this.random.nextInt() >>> 1) % (max - min) + min;
    }

    /**
     * planeImages is indexed by a plane's reverse value: entry 1 holds GFX_PLANE_LEFT and entry 0
     * GFX_PLANE_RIGHT. A failing decode stops the rest, leaving the later images null.
     */
    public void loadImages() {
        try {
            this.planeImages[1] = ImageDecoder.decodeImage(gfxData, GFX_PLANE_LEFT, true);
            this.planeImages[0] = ImageDecoder.decodeImage(gfxData, GFX_PLANE_RIGHT, true);
            this.blinkImageA = ImageDecoder.decodeImage(gfxData, 0, true);
            this.blinkImageB = ImageDecoder.decodeImage(gfxData, 0, false);
            this.titleImageA = ImageDecoder.decodeImage(gfxData, GFX_TITLE_A, true);
            this.titleImageB = ImageDecoder.decodeImage(gfxData, GFX_TITLE_B, true);
            this.rightExplosionImages[0] = ImageDecoder.decodeImage(gfxData, GFX_EXPLOSION_RIGHT_1, true);
            this.rightExplosionImages[1] = ImageDecoder.decodeImage(gfxData, GFX_EXPLOSION_RIGHT_2, true);
            this.leftExplosionImages[0] = ImageDecoder.decodeImage(gfxData, GFX_EXPLOSION_LEFT_1, true);
            this.leftExplosionImages[1] = ImageDecoder.decodeImage(gfxData, GFX_EXPLOSION_LEFT_2, true);
            this.pauseImage = ImageDecoder.decodeImage(gfxData, GFX_PAUSE, true);
            backgroundImage = ImageDecoder.decodeImage(gfxData, GFX_BACKGROUND, true);
        } catch (Exception e) {
        }

    }

    /**
     * Graphics.translate is relative, so subtracting the current translation puts the origin at
     * (x, y) absolutely; from (88, 208) to (0, 0) it calls translate(-88, -208).
     */
    public void translateTo(Graphics graphics, int x, int y) {
        graphics.translate(x - graphics.getTranslateX(), y - graphics.getTranslateY());
    }

    /**
     * Erases and redraws the cannon around an origin moved to its pivot: the previous pose is
     * painted in white, then the current one in black. The previous values are then updated and
     * the origin is put back at (0, 0) for the rest of the drawing code.
     */
    public void drawCannon(Graphics graphics) {
        this.translateTo(graphics, prevCannonX, cannonY);
        graphics.setColor(16777215);
        // Upper half of a circle, arcs 0 to 180 degrees; the pivot lies on the bottom screen edge
        // because cannonY is the screen height.
        graphics.drawArc(-6, -6, 12, 12, 0, 180);
        graphics.fillArc(-5, -5, 10, 10, 0, 180);
        // The barrel is two 8-pixel strokes along the aim that start 6 pixels out at 10 steps
        // either side of it, joined at their tips. prevAngle ± 10 must stay within 0 to 128, which
        // the angle limits in updateCannonInput keep.
        int leftAngle = prevAngle - 10;
        int rightAngle = prevAngle + 10;
        int leftBaseX = this.barrelDx[leftAngle];
        int leftBaseY = this.barrelDy[leftAngle];
        int rightBaseX = this.barrelDx[rightAngle];
        int rightBaseY = this.barrelDy[rightAngle];
        int sideX = this.sideDx[prevAngle];
        int sideY = this.sideDy[prevAngle];
        int leftTipX = leftBaseX + sideX;
        int leftTipY = leftBaseY + sideY;
        int rightTipX = rightBaseX + sideX;
        int rightTipY = rightBaseY + sideY;
        graphics.drawLine(leftBaseX, leftBaseY, leftTipX, leftTipY);
        graphics.drawLine(rightBaseX, rightBaseY, rightTipX, rightTipY);
        graphics.drawLine(leftTipX, leftTipY, rightTipX, rightTipY);
        this.translateTo(graphics, cannonX, cannonY);
        graphics.setColor(0);
        graphics.drawArc(-6, -6, 12, 12, 0, 180);
        graphics.fillArc(-5, -5, 10, 10, 0, 180);
        leftAngle = cannonAngle - 10;
        rightAngle = cannonAngle + 10;
        leftBaseX = this.barrelDx[leftAngle];
        leftBaseY = this.barrelDy[leftAngle];
        rightBaseX = this.barrelDx[rightAngle];
        rightBaseY = this.barrelDy[rightAngle];
        sideX = this.sideDx[cannonAngle];
        sideY = this.sideDy[cannonAngle];
        leftTipX = leftBaseX + sideX;
        leftTipY = leftBaseY + sideY;
        rightTipX = rightBaseX + sideX;
        rightTipY = rightBaseY + sideY;
        graphics.drawLine(leftBaseX, leftBaseY, leftTipX, leftTipY);
        graphics.drawLine(rightBaseX, rightBaseY, rightTipX, rightTipY);
        graphics.drawLine(leftTipX, leftTipY, rightTipX, rightTipY);
        prevAngle = cannonAngle;
        prevCannonX = cannonX;
        this.translateTo(graphics, 0, 0);
    }

    /**
     * Forces STATE_IDLE on start, so a state set before the thread runs is overwritten. Each pass
     * handles the current state once: play frames pace themselves to 50 ms, while the screen
     * states sleep or busy-wait. An exception that escapes a state lands in the outer catch and
     * ends the thread.
     */
    public void run() {
        gameState = STATE_IDLE;

        try {
            this.frameCounter = 0;
            this.lastFrameTime = System.currentTimeMillis();
            while(true) {
                ++this.frameCounter;
                int lane;
                switch (gameState) {

                    case STATE_IDLE:
                        break;
                    case STATE_PLAYING:
                        // Clears only the area below the 11-pixel HUD band; the HUD stays and
                        // drawHud updates it.
                        this.backGraphics.setColor(16777215);
                        this.backGraphics.fillRect(0, 11, this.screenWidth, this.screenHeight);
                        long frameStart = System.currentTimeMillis();
                        ++this.tickCount;
                        --this.spawnCountdown;
                        // A spawn attempt uses up the countdown even when the plane cap or the
                        // lane test blocks it, and resets it to 60 to 79 frames with setupLevel's
                        // values.
                        if (this.spawnCountdown <= 0 && this.planesRemaining > 0) {
                            this.spawnCountdown = this.randomInRange(minSpawnDelay, maxSpawnDelay);
                            if (this.planes.size() < maxActivePlanes && !this.allLanesSame()) {
                                --this.planesRemaining;
                                // Values 51 to 99, 49 chances in 100, send a plane in from the
                                // right edge; the rest start at x = -22, one plane width left of
                                // the screen. Lane y is 11 * lane + 13, and with laneCount 1 both
                                // loops pick lane 0.
                                if (this.randomInRange(0, 100) > 50) {
                                    do {
                                        lane = this.randomInRange(0, laneCount);
                                    } while (laneOccupancy[lane] < 0);

                                    ++laneOccupancy[lane];
                                    int speed = this.randomInRange(minPlaneSpeed, maxPlaneSpeed);
                                    this.planes.addElement(new MovingObject(this.screenWidth, 11 * lane + 11 + 2, 1, speed));
                                } else {

                                    do {
                                        lane = this.randomInRange(0, laneCount);
                                    } while (laneOccupancy[lane] > 0);

                                    --laneOccupancy[lane];
                                    int speed = this.randomInRange(minPlaneSpeed, maxPlaneSpeed);
                                    this.planes.addElement(new MovingObject(-22, 11 * lane + 11 + 2, 0, speed));
                                }
                            }
                        }

                        // Checked before this frame's updates, so the frame still runs and the
                        // next pass handles STATE_LEVEL_DONE.
                        if (this.planesRemaining == 0 && this.planes.size() == 0 && this.enemyList.size() == 0) {
                            gameState = STATE_LEVEL_DONE;
                        }

                        this.updateCannonInput();
                        this.checkHits();
                        this.updatePlanes();
                        this.drawEnemies();
                        this.drawHud();
                        // Clamping health to 0 lets drawHud white out the full 31-pixel bar before
                        // the game-over pass.
                        if (baseHealth < 0 || score <= 0) {
                            baseHealth = 0;
                            this.drawHud();
                            this.flushScreen();
                            gameState = STATE_GAME_OVER;
                        }

                        this.drawCannon(this.backGraphics);
                        this.flushScreen();
                        // Pads the frame to 50 ms, about 20 frames a second: a 30 ms frame sleeps
                        // 20 ms, and slower frames run back to back.
                        this.frameDuration = System.currentTimeMillis() - frameStart;
                        if (this.frameDuration < 50L) {
                            this.sleepFor(Math.max(50L - this.frameDuration, 0L));
                        }
                        break;

                    //level completed
                    case STATE_LEVEL_DONE:
                        this.drawHud();
                        // level is raised before setupLevel and the bonus, so saveGame runs with
                        // the new level and score.
                        ++level;
                        this.setupLevel(level);
                        score += 100;
                        SaveStore.saveGame();
                        gameState = STATE_BASE_SAVED;
                        break;
                    case STATE_BASE_SAVED:
                        this.projectileList.clear();
                        this.planes.removeAllElements();
                        this.enemyList.clear();
                        this.needsRedraw = false;
                        // Draws a centred box with a 1-pixel shadow: a black outline shifted by
                        // one, a white fill over it, then a black border. Anchor 20 is TOP | LEFT,
                        // and each text line is centred by subtracting its string width.
                        int boxX = this.screenWidth / 8;
                        int boxWidth = 3 * this.screenWidth / 4;
                        Font textFont = this.backGraphics.getFont();
                        this.backGraphics.setColor(16777215);
                        this.backGraphics.fillRect(0, 11, bufferWidth, this.screenHeight);
                        this.backGraphics.setColor(0);
                        this.backGraphics.drawRect(boxX + 1, this.screenHeight / 4 + 1, boxWidth, 32);
                        this.backGraphics.setColor(16777215);
                        this.backGraphics.fillRect(boxX, this.screenHeight / 4, boxWidth, 32);
                        this.backGraphics.setColor(0);
                        this.backGraphics.drawRect(boxX, this.screenHeight / 4, boxWidth, 32);
                        this.backGraphics.setColor(0);
                        // level has already been raised, so after the first level this reads Base:
                        // 1.
                        String baseText = "Base: " + String.valueOf(level);
                        this.backGraphics.drawString(baseText, (this.screenWidth - textFont.stringWidth(baseText)) / 2, 5 * textFont.getHeight() / 2, 20);
                        String savedText = "has been saved!";
                        this.backGraphics.drawString(savedText, 1 + (this.screenWidth - textFont.stringWidth(savedText)) / 2, 7 * textFont.getHeight() / 2, 20);
                        String scoreText = "Score:" + String.valueOf(score);
                        this.backGraphics.drawString(scoreText, (this.screenWidth - textFont.stringWidth(scoreText)) / 2, 9 * textFont.getHeight() / 2, 20);
                        this.backGraphics.setColor(16777215);
                        this.flushScreen();
                        // Holds the message for 4 s on the game thread; keys pressed meanwhile
                        // only set flags.
                        DeviceControl.flashLights(1000L);
                        this.sleepFor(4000L);
                        this.backGraphics.setColor(16777215);
                        this.backGraphics.fillRect(0, 11, bufferWidth, this.screenHeight);
                        gameState = STATE_LEVEL_INTRO;
                        break;
                    case STATE_PAUSED:
                        // pauseGame sets needsRedraw, so the overlay is drawn once per pause over
                        // the frozen buffer.
                        if (this.needsRedraw) {
                            this.backGraphics.drawImage(this.pauseImage, (bufferWidth - this.pauseImage.getWidth()) / 2, (bufferHeight - this.pauseImage.getHeight()) / 2, 20);
                            this.flushScreen();
                            this.needsRedraw = false;
                        }
                        break;

                    case STATE_GAME_OVER:
                        // Runs once: after the overlays and a 500 ms vibration the state goes
                        // idle, where keyPressed ignores everything but key -6.
                        this.drawHud();
                        this.midlet.disableGameCommands();
                        //Game over screen
                        try {
                            Image overImage = ImageDecoder.decodeImage(gfxData, GFX_GAME_OVER, true);
                            this.backGraphics.drawImage(overImage, (bufferWidth - overImage.getWidth()) / 2, (bufferHeight - overImage.getHeight()) / 2, 20);
                            overImage = ImageDecoder.decodeImage(gfxData, GFX_GAME_OVER_FOOTER, true);
                            this.backGraphics.drawImage(overImage, 0, bufferHeight - overImage.getHeight(), 20);
                            this.flushScreen();
                            vibrate(500);
                        } catch (Exception e) {
                        }

                        gameState = STATE_IDLE;
                        break;
                    case STATE_LEVEL_INTRO:
                        // Shows the level card centred for 4 s, then redraws the play field and
                        // starts play; from level 11 on it goes to the victory screen instead.
                        this.setupLevel(level);
                        this.backGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        this.clearBuffer();
                        this.screenDirty = true;
                        if (level < LEVEL_COUNT) {
                            // Each card is 770 bytes long in levelData, so level 2 decodes from
                            // offset 1540.
                            Image levelImage = ImageDecoder.decodeImage(levelData, level * LEVEL_IMAGE_STRIDE, true);
                            this.backGraphics.drawImage(levelImage, (this.screenWidth - levelImage.getWidth()) / 2, (this.screenHeight - levelImage.getHeight()) / 2, 20);
                            this.flushScreen();
                            this.screenDirty = true;
                            this.sleepFor(4000L);

                            try {
                                if (level == LEVEL_COUNT) {
                                    levelImage = ImageDecoder.decodeImage(levelData, LEVEL_OFFSET_1, true);
                                    this.backGraphics.drawImage(levelImage, (this.screenWidth - levelImage.getWidth()) / 2, (this.screenHeight - levelImage.getHeight()) / 2, 20);
                                    this.flushScreen();
                                    this.screenDirty = true;
                                    this.sleepFor(4000L);
                                }
                            } catch (Exception e) {
                                System.out.println("exception:" + e);
                            }

                            this.lastFrameTime = System.currentTimeMillis();
                            this.clearBuffer();
                            this.drawBackground();
                            this.drawLevelNumber(level + 1);
                            this.drawHud();
                            gameState = STATE_PLAYING;
                        } else {
                            gameState = STATE_VICTORY;
                        }
                        break;
                    case STATE_RESUMING:
                        // Whites out only the rectangle the pause image covered, then redraws the
                        // static parts. The three update calls draw the sprites again but also
                        // advance them by one step, and gameState then returns to what pauseGame
                        // saved.
                        this.backGraphics.setColor(16777215);
                        this.backGraphics.fillRect((bufferWidth - this.pauseImage.getWidth()) / 2, (bufferHeight - this.pauseImage.getHeight()) / 2, this.pauseImage.getWidth(), this.pauseImage.getHeight());
                        this.backGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
                        this.drawBackground();
                        this.drawHud();
                        this.drawLevelNumber(level + 1);
                        this.checkHits();
                        this.drawEnemies();
                        this.updatePlanes();
                        gameState = previousState;
                        break;
                    // End screen
                    case STATE_VICTORY:
                        this.drawHud();
                        this.clearBuffer();
                        Image endImage = ImageDecoder.decodeImage(gfxData, GFX_END_SCREEN_A, true);

                        int endRing;
                        // Reveals the image through a growing clip centred on the screen: ring r
                        // clips a rectangle 2r high and 2r + (width - height) wide from (height/2
                        // - r, height/2 - r). On a 176 by 208 screen the width stays zero or
                        // negative until r reaches 17, so the reveal begins as a narrow vertical
                        // strip. Flushing every third ring limits the number of repaints.
                        for (endRing = 1; endRing < this.screenHeight / 2; ++endRing) {
                            this.backGraphics.setClip(this.screenHeight / 2 - endRing, this.screenHeight / 2 - endRing, 2 * endRing + (this.screenWidth - this.screenHeight), 2 * endRing);
                            this.backGraphics.drawImage(endImage, 0, 0, 20);
                            if (endRing % 3 == 0) {
                                this.flushScreen();
                            }
                        }

                        this.repaint();
                        long endWaitStart = System.currentTimeMillis();

                        // Busy-waits 8 s on the game thread; no key ends it.
                        while(System.currentTimeMillis() - endWaitStart < 8000L) {
                        }

                        this.backGraphics.setColor(16777215);

                        // Erases with shrinking white outlines one pixel apart, which together
                        // cover the rectangle; the clip left by the last reveal step still limits
                        // them.
                        for (endRing = this.screenHeight / 2; endRing >= 0; --endRing) {
                            this.backGraphics.drawRect(this.screenHeight / 2 - endRing, this.screenHeight / 2 - endRing, 2 * endRing + (this.screenWidth - this.screenHeight), 2 * endRing);
                            if (endRing % 3 == 0) {
                                this.flushScreen();
                            }
                        }

                        endImage = ImageDecoder.decodeImage(gfxData, GFX_END_SCREEN_B, true);

                        for (endRing = 1; endRing < this.screenHeight / 2; ++endRing) {
                            this.backGraphics.setClip(this.screenHeight / 2 - endRing, this.screenHeight / 2 - endRing, 2 * endRing + (this.screenWidth - this.screenHeight), 2 * endRing);
                            this.backGraphics.drawImage(endImage, 0, 0, 20);
                            if (endRing % 3 == 0) {
                                this.flushScreen();
                            }
                        }

                        // After the second image the state goes idle with the picture left on
                        // screen.
                        gameState = STATE_IDLE;
                        break;
                    case STATE_SPLASH:
                        // New clears screenDirty, so the first splash pass restarts the count that
                        // the idle states have run up, and plays the splash sound.
                        if (!this.screenDirty) {
                            this.frameCounter = 0;
                        }
                        if (this.frameCounter == 0) {
                            playSound(SOUND_SPLASH);
                        }

                        this.backGraphics.setClip(0, 0, bufferWidth, bufferHeight);
                        this.clearBuffer();
                        this.screenDirty = true;
                        // Each pass adds two to frameCounter, one at the loop top and one here, so
                        // after the reset the values run 1, 3, 5, then 7 passes the > 6 test:
                        // three 500 ms frames before the title.
                        ++this.frameCounter;
                        if (this.frameCounter > 6) {
                            gameState = STATE_TITLE;
                            this.skipRequested = false;
                            this.clearBuffer();
                        } else if (this.frameCounter % 2 == 0) {
                            this.drawCentered(this.backGraphics, this.blinkImageA);
                        } else {
                            this.drawCentered(this.backGraphics, this.blinkImageB);
                        }

                        // A key press jumps to the title, but this frame is still flushed and the
                        // 500 ms sleep still runs.
                        if (this.skipRequested) {
                            gameState = STATE_TITLE;
                            this.skipRequested = false;
                            this.clearBuffer();
                        }

                        this.flushScreen();
                        this.sleepFor(500L);
                        break;
                    case STATE_TITLE:
                        int introRing;
                        long firstWaitStart;
                        long secondWaitStart;
                        // Skipped when a key is already pending, which goes straight to the
                        // closing wipe.
                        if (!this.skipRequested) {
                            this.clearBuffer();

                            for (introRing = 1; introRing < this.screenHeight / 2; ++introRing) {
                                this.backGraphics.setClip(this.screenHeight / 2 - introRing, this.screenHeight / 2 - introRing, 2 * introRing + (this.screenWidth - this.screenHeight), 2 * introRing);
                                this.backGraphics.drawImage(this.titleImageA, 0, 0, 20);
                                if (introRing % 3 == 0) {
                                    this.flushScreen();
                                }
                            }

                            this.repaint();
                            firstWaitStart = System.currentTimeMillis();

                            // Busy-waits up to 10 s or until a key sets skipRequested; the flag is
                            // cleared afterwards so the second image needs its own key.
                            while(!this.skipRequested && System.currentTimeMillis() - firstWaitStart < 10000L) {
                            }

                            this.skipRequested = false;
                            this.backGraphics.setColor(16777215);

                            for (introRing = this.screenHeight / 2; introRing >= 0; --introRing) {
                                this.backGraphics.drawRect(this.screenHeight / 2 - introRing, this.screenHeight / 2 - introRing, 2 * introRing + (this.screenWidth - this.screenHeight), 2 * introRing);
                                if (introRing % 3 == 0) {
                                    this.flushScreen();
                                }
                            }

                            this.flushScreen();

                            for (introRing = 1; introRing < this.screenHeight / 2; ++introRing) {
                                this.backGraphics.setClip(this.screenHeight / 2 - introRing, this.screenHeight / 2 - introRing, 2 * introRing + (this.screenWidth - this.screenHeight), 2 * introRing);
                                this.backGraphics.drawImage(this.titleImageB, 0, 0, 20);
                                if (introRing % 3 == 0) {
                                    this.flushScreen();
                                }
                            }

                            secondWaitStart = System.currentTimeMillis();
                            // A key pressed during the second reveal skips the second wait.
                            if (!this.skipRequested) {
                                this.drawCentered(this.backGraphics, this.titleImageB);
                                this.repaint();

                                while(!this.skipRequested && System.currentTimeMillis() - secondWaitStart < 10000L) {
                                }
                            }
                        }

                        this.backGraphics.setColor(16777215);

                        for (introRing = this.screenHeight / 2; introRing >= 0; --introRing) {
                            this.backGraphics.drawRect(this.screenHeight / 2 - introRing, this.screenHeight / 2 - introRing, 2 * introRing + (this.screenWidth - this.screenHeight), 2 * introRing);
                            if (introRing % 3 == 0) {
                                this.flushScreen();
                            }
                        }

                        // resetLevel restores score, health and cannon but keeps level, so play
                        // starts on the current level's card.
                        this.resetLevel();
                        gameState = STATE_LEVEL_INTRO;
                        break;
                    case STATE_INFO:
                        // Draws the info image once per needsRedraw; later passes leave the screen
                        // as it is.
                        if (this.needsRedraw) {
                            this.clearBuffer();
                            this.flushScreen();
                            this.screenDirty = true;
                            Image infoImage = ImageDecoder.decodeImage(gfxData, GFX_INFO_SCREEN, true);
                            this.backGraphics.drawImage(infoImage, (bufferWidth - infoImage.getWidth()) / 2, (bufferHeight - infoImage.getHeight()) / 2, 20);
                            this.flushScreen();
                            this.needsRedraw = false;
                        }
                        break;
                    default:
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * True only when lane 0 holds planes and every lane below laneCount holds exactly the same
     * signed count: [1, 1, 1] gives true, [1, 0, 1] and [0, 0, 0] false. run skips the spawn when
     * it is true.
     */
    public boolean allLanesSame() {
        if (laneOccupancy[0] == 0) {
            return false;
        } else {
            int lane;
            int firstValue = laneOccupancy[0];

            for(lane = 0; lane < laneCount && laneOccupancy[lane] == firstValue; ++lane) {
            }

            return lane == laneCount;
        }
    }

    /**
     * Moves, paints and hit-tests each live shot once per call. A shot outside x 0 to screenWidth
     * + 2 or above the HUD line at y 11 is removed without moving. Otherwise it is tested against
     * every plane and then every paratrooper; the paratrooper scan uses enemyList's own cursor, so
     * it can run inside the projectile scan.
     */
    public void checkHits() {
        try {
            this.projectileList.rewind();
            // Stays 1 if the plane scan throws, which skips the paratrooper test for that shot.
            int planeScanFailed = 1;
            if ((this.currentProjectile = (Projectile)this.projectileList.pop()) == null) {
                return;
            }

            do {
                // Flag bit 4 (toggled with key 3) makes a live shot turn with the cannon every
                // frame.
                if ((this.currentProjectile.flags & 4) == 4) {
                    this.currentProjectile.setAngle(cannonAngle);
                }

                if (this.currentProjectile.x <= this.screenWidth + 2 && this.currentProjectile.y >= 11 && this.currentProjectile.x >= 0) {
                    this.currentProjectile.move();
                    this.currentProjectile.paintTrail(this.backGraphics);

                    try {
                        int planeCount = this.planes.size();

                        for(int index = 0; index < planeCount; ++index) {
                            this.currentPlane = (MovingObject)this.planes.elementAt(index);
                            // The hit box lies strictly inside the 22 by 11 sprite measured from
                            // posX and posY, and planes already exploding (ticks not 0) are
                            // ignored. A hit sets ticks to 2 to start the explosion and pays 10
                            // plus the level, 13 on level 3.
                            if (this.currentPlane.ticks == 0 && this.currentProjectile.x - this.currentPlane.posX < 22 && this.currentProjectile.y - this.currentPlane.posY < 11 && this.currentProjectile.y - this.currentPlane.posY > 0 && this.currentProjectile.x - this.currentPlane.posX > 0) {
                                this.currentPlane.ticks = 2;
                                score += HIT_SCORE + level;
                                playSound(SOUND_PLANE_HIT);
                                this.projectileList.remove();
                            }
                        }

                        planeScanFailed = 0;
                    } catch (Exception e) {
                    }

                    if (planeScanFailed == 0) {
                        int hitResult = 0;

                        try {
                            this.enemyList.rewind();
                            if ((this.currentEnemy = (Paratrooper)this.enemyList.pop()) != null) {
                                do {
                                    // checkHit returns 0 for a miss; any other value removes the
                                    // shot, and every value but 2 also removes the paratrooper.
                                    hitResult = this.currentEnemy.checkHit(this.backGraphics, this.currentProjectile.x, this.currentProjectile.y);
                                    if (hitResult != 0) {
                                        if (hitResult != 2) {
                                            this.enemyList.remove();
                                        }

                                        this.projectileList.remove();
                                    }
                                } while((this.currentEnemy = (Paratrooper)this.enemyList.pop()) != null);
                            }
                        } catch (Exception e) {
                        }
                    }
                } else {
                    this.projectileList.remove();
                }
            } while((this.currentProjectile = (Projectile)this.projectileList.pop()) != null);
        } catch (Exception e) {
        }

    }

    /**
     * serviceRepaints blocks until the pending paint has run, so the game thread does not draw
     * into the back buffer while paint is copying it.
     */
    public void flushScreen() {
        this.repaint();
        this.serviceRepaints();
    }

    /**
     * Copies the back buffer, then overlays the word Demo while frameCounter % 100 is 0 to 20, 21
     * of every 100 loop passes, so it blinks as the loop counts.
     */
    public void paint(Graphics graphics) {
        graphics.drawImage(this.backBuffer, 0, 0, 20);
        if (this.frameCounter % 100 <= 20) {
            graphics.setColor(0);
            graphics.drawString("Demo", (bufferWidth - this.font.stringWidth("Demo")) / 2, (bufferHeight - this.font.getHeight()) / 2, 20);
        }

    }

    /**
     * Codes 52, 54, 55 and 57 are the digit keys 4, 6, 7 and 9 and clear their held flags. Any
     * other key, 5 included, clears fireHeld only if the device maps it to game action 8, FIRE;
     * updateCannonInput also clears fireHeld after each volley.
     */
    public void keyReleased(int keyCode) {
        switch(keyCode) {
        case 52:
            this.rotateLeftHeld = false;
            return;
        case 53:
        case 56:
        default:
            if (this.getGameAction(keyCode) == 8) {
                this.fireHeld = false;
                return;
            }
            return;
        case 54:
            this.rotateRightHeld = false;
            return;
        case 55:
            this.moveLeftHeld = false;
            return;
        case 57:
            this.moveRightHeld = false;
            return;
        }
    }

    /**
     * Key -6, KEY_SOFTKEY1 on FullCanvas, pauses unless the info or pause screen is up and then
     * opens the main menu. In the idle and game-over states other keys do nothing, and on the
     * splash, title and info screens any key only sets skipRequested. During play, 35 and 56, the
     * hash and 8 keys, do nothing.
     */
    public void keyPressed(int keyCode) {
        if (keyCode == -6) {
            if (gameState != STATE_INFO && gameState != STATE_PAUSED) {
                this.pauseGame();
            }

            this.midlet.showMainMenu();
        } else {
            if (gameState != STATE_IDLE && gameState != STATE_GAME_OVER) {
                if (gameState == STATE_SPLASH || gameState == STATE_TITLE || gameState == STATE_INFO) {
                    this.skipRequested = true;
                    return;
                }

                switch(keyCode) {
                case 35:
                case 56:
                    break;
                default:
                    if (this.getGameAction(keyCode) == 8) {
                        this.fireHeld = true;
                        return;
                    }
                    break;
                case 42:
                    if (autoFireAllowed) {
                        autoFireOn = !autoFireOn;
                    }
                    break;
                case 48:
                    if (gameState == STATE_PAUSED) {
                        this.resumeGame();
                        return;
                    }

                    this.pauseGame();
                    break;
                case 49:
                    // Key 1 toggles bit 8 once the first shop item is bought.
                    if (ShopScreen.purchased[0]) {
                        if ((weaponFlags & 8) == 0) {
                            weaponFlags |= 8;
                        } else {
                            weaponFlags -= 8;
                        }
                    }
                    break;
                case 50:
                    if (ShopScreen.purchased[1]) {
                        if (shotMode == 2) {
                            shotMode = 1;
                        } else {
                            shotMode = 2;
                        }
                    }
                    break;
                case 51:
                    // Key 3 saves the whole mask before setting bit 4 and restores it on the next
                    // press, undoing bit changes made in between: from 1, key 3 gives 5, key 1
                    // then gives 13, and key 3 again gives 1.
                    if (ShopScreen.purchased[2]) {
                        if ((weaponFlags & 4) == 4) {
                            weaponFlags = this.savedWeaponFlags;
                        } else {
                            this.savedWeaponFlags = weaponFlags;
                            weaponFlags |= 4;
                        }
                    }
                    break;
                // Key 4 raises the angle, turning the barrel left, 6 lowers it and 5 fires;
                // updateCannonInput reads these flags each frame.
                case 52:
                    this.rotateLeftHeld = true;
                    break;
                case 53:
                    this.fireHeld = true;
                    break;
                case 54:
                    this.rotateRightHeld = true;
                    break;
                case 55:
                    // Moving the cannon works only once movingCannonAllowed is set, and resetLevel
                    // clears it.
                    if (movingCannonAllowed) {
                        this.moveLeftHeld = true;
                    }
                    break;
                case 57:
                    if (movingCannonAllowed) {
                        this.moveRightHeld = true;
                    }
                }
            }

        }
    }

    /**
     * Applies the held flags once per play frame: the barrel turns 5 steps within its limits, the
     * cannon moves 1 pixel but stays 3 pixels from either edge, and a volley fires only when more
     * than 2 frames have passed since the last one, so at most one volley every 3 frames.
     */
    public void updateCannonInput() {
        try {
            if (this.rotateLeftHeld && cannonAngle <= 112) {
                cannonAngle += ANGLE_STEP;
            }

            if (this.rotateRightHeld && cannonAngle >= MIN_ANGLE) {
                cannonAngle -= ANGLE_STEP;
            }

            if (this.moveLeftHeld) {
                --cannonX;
                if (cannonX < 3) {
                    cannonX = 3;
                }
            }

            if (this.moveRightHeld) {
                ++cannonX;
                if (cannonX > bufferWidth - 3) {
                    cannonX = bufferWidth - 3;
                }
            }

            // fireHeld is cleared after firing, so one press gives one volley, while autoFireOn
            // repeats at the 3-frame rate.
            if ((this.fireHeld || autoFireOn) && this.tickCount - this.lastFireTick > 2) {
                playSound(SOUND_FIRE);
                this.lastFireTick = this.tickCount;
                this.fireHeld = false;
                switch(shotMode) {
                case 1:
                    // The muzzle is 14 pixels along the barrel from the pivot on the bottom edge.
                    // Aiming straight up at 64: x = cannonX + 14 * 0 / 256 = cannonX and y =
                    // screenHeight - 14 * 255 / 256 = screenHeight - 13. A single shot is built
                    // with 3 where each double shot gets 2.
                    this.projectileList.add(new Projectile(cannonX + 14 * cosValue(cannonAngle) / 256, this.screenHeight - 14 * sinValue(cannonAngle) / 256, cannonAngle, 3, weaponFlags));
                    // score may reach zero or below here, and run ends the game at its check later
                    // in the same frame.
                    score -= SINGLE_SHOT_COST;
                    break;
                case 2:
                    // Both shots start 10 steps either side of the aim but are both given
                    // cannonAngle itself, making a parallel pair that costs 7.
                    this.projectileList.add(new Projectile(cannonX + 14 * cosValue(cannonAngle + 10) / 256, this.screenHeight - 14 * sinValue(cannonAngle + 10) / 256, cannonAngle, 2, weaponFlags));
                    this.projectileList.add(new Projectile(cannonX + 14 * cosValue(cannonAngle - 10) / 256, this.screenHeight - 14 * sinValue(cannonAngle - 10) / 256, cannonAngle, 2, weaponFlags));
                    score -= DOUBLE_SHOT_COST;
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Walks the plane list once per frame: drops paratroopers, removes planes that have left the
     * screen, moves and draws live planes, and plays the two-frame explosion of hit ones. Each
     * removal uses index-- and --count so the loop neither skips the next plane nor reads past the
     * end.
     */
    public void updatePlanes() {
        try {
            int count = this.planes.size();

            for(int index = 0; index < count; ++index) {
                this.currentPlane = (MovingObject)this.planes.elementAt(index);
                int planeX = this.currentPlane.posX;
                int planeY = this.currentPlane.posY;
                // Drops only while the whole 22-pixel plane is on screen. The paratrooper starts
                // at x + 11, y + 11 with a speed from setupLevel's range, 192 to 255 before level
                // 4, a quarter of it as a second value and a random 1 to 9; remainingTicks is then
                // reset to 20 to 39.
                if (this.currentPlane.remainingTicks <= 0 && planeX > 0 && planeX < this.screenWidth - 22) {
                    int dropSpeed = this.randomInRange(minEnemySpeed, maxEnemySpeed);
                    this.enemyList.add(new Paratrooper(planeX + 11, planeY + 11, dropSpeed, dropSpeed / 4, this.randomInRange(1, 10), bufferWidth, bufferHeight));
                    this.currentPlane.remainingTicks = this.randomInRange(minDropDelay, maxDropDelay);
                }

                // A plane past either edge is removed and its lane count moves one step toward
                // zero. The lane index inverts y = 11k + 13: for y 46, (46 - 7) / 11 = 3.
                if (planeX < -22 || planeX > this.screenWidth + 1) {
                    int laneIndex = (planeY - 5 - 2) / 11;
                    if (laneOccupancy[laneIndex] > 0) {
                        --laneOccupancy[laneIndex];
                    } else {
                        ++laneOccupancy[laneIndex];
                    }

                    this.planes.removeElementAt(index--);
                    --count;
                } else if (this.currentPlane.ticks == 0) {
                    // Drawn at the position read before step, so the image shows last frame's
                    // position.
                    this.currentPlane.step();
                    this.backGraphics.drawImage(this.planeImages[this.currentPlane.reverse], planeX, planeY, 20);
                } else {
                    // ticks 2 and 3 show the two explosion images facing the plane's direction; 4
                    // removes the plane and frees its lane count.
                    switch(this.currentPlane.ticks) {

                    case 2:
                        if (this.currentPlane.reverse == 1) {
                            this.backGraphics.drawImage(this.leftExplosionImages[0], planeX, planeY, 20);
                        } else {
                            this.backGraphics.drawImage(this.rightExplosionImages[0], planeX, planeY, 20);
                        }

                        ++this.currentPlane.ticks;
                        break;
                    case 3:
                        if (this.currentPlane.reverse == 1) {
                            this.backGraphics.drawImage(this.leftExplosionImages[1], planeX, planeY, 20);
                        } else {
                            this.backGraphics.drawImage(this.rightExplosionImages[1], planeX, planeY, 20);
                        }

                        ++this.currentPlane.ticks;
                        break;
                    case 4:
                        int laneIndex = (planeY - 5 - 2) / 11;
                        if (laneOccupancy[laneIndex] > 0) {
                            --laneOccupancy[laneIndex];
                        } else {
                            ++laneOccupancy[laneIndex];
                        }

                        this.planes.removeElementAt(index--);
                        --count;
                    }
                }
            }
        } catch (Exception e) {
        }

    }

    /**
     * Draws each paratrooper; one whose draw returns true is removed from enemyList.
     */
    public void drawEnemies() {
        try {
            this.enemyList.rewind();
            if ((this.currentEnemy = (Paratrooper)this.enemyList.pop()) != null) {
                do {
                    if (this.currentEnemy.draw(this.backGraphics)) {
                        this.enemyList.remove();
                    }
                } while((this.currentEnemy = (Paratrooper)this.enemyList.pop()) != null);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Saves the current state for resumeGame; keyPressed avoids calling it while already paused,
     * which would save STATE_PAUSED itself.
     */
    public void pauseGame() {
        this.needsRedraw = true;
        previousState = gameState;
        gameState = STATE_PAUSED;
    }

    /**
     * Goes through STATE_RESUMING so run can erase the overlay and redraw before returning to
     * previousState.
     */
    public void resumeGame() {
        gameState = STATE_RESUMING;
    }

    /**
     * Centres on the canvas size, not on the 8-aligned buffer size.
     */
    public void drawCentered(Graphics graphics, Image image) {
        graphics.drawImage(image, (this.getWidth() - image.getWidth()) / 2, (this.getHeight() - image.getHeight()) / 2, 20);
    }

    /**
     * Valid for indices within SIN_TABLE; no wrap-around is applied.
     */
    public static int sinValue(int angle) {
        return SIN_TABLE[angle];
    }

    /**
     * Cosine is the sine a quarter turn (64 steps) later: cosValue(0) reads index 64, which is
     * 255, and cosValue(64) reads index 128, which is 0. The angle must leave room for the +64
     * inside the table.
     */
    public static int cosValue(int angle) {
        return SIN_TABLE[angle + 64];
    }

    /**
     * Paratrooper speeds follow the static level: 192 to 255 below level 4 and 256 to 511 from
     * there on. The rest is the same each level: planes take speed 1 or 2 (the second pair of
     * speed assignments wins), spawn attempts come 60 to 79 frames apart and drops 20 to 39 apart,
     * with at most one plane at a time in one lane and ten planes in all.
     */
    public void setupLevel(int levelIndex) {
        minPlaneSpeed = 1;
        maxPlaneSpeed = 2;
        if (level < 4) {
            minEnemySpeed = 192;
            maxEnemySpeed = 256;
        } else {
            minEnemySpeed = 256;
            maxEnemySpeed = 512;
        }

        spareValue = 0;
        minPlaneSpeed = 1;
        maxPlaneSpeed = 3;
        minSpawnDelay = 60;
        maxSpawnDelay = 80;
        minDropDelay = 20;
        maxDropDelay = 40;
        maxActivePlanes = 1;
        this.planesRemaining = MAX_SPAWN_COUNT;
        laneCount = 1;
    }

    public void drawBackground() {

        this.backGraphics.drawImage(backgroundImage, 0, 0, 20);
    }

    /**
     * Whites a strip from x 68 whose width is 31 * (100 - baseHealth) / 100, so none at 100, 15 at
     * 50 and 31 at 0. It then draws the score at (20, 3) and clips to y 11 and below, so later
     * play drawing cannot reach the HUD band.
     */
    public void drawHud() {

        this.backGraphics.setClip(0, 0, this.screenWidth, this.screenHeight);
        this.backGraphics.setColor(16777215);
        this.backGraphics.fillRect(68, 2, 31 * (100 - baseHealth) / 100, 8);

        digitRenderer.drawNumber(this.backGraphics, String.valueOf(score), 20, 3, 5);
        this.backGraphics.setClip(0, 11, this.screenWidth, this.screenHeight);
    }

    public void drawLevelNumber(int number) {

        // Drawn at x 59 in the HUD row.
        digitRenderer.drawNumber(this.backGraphics, String.valueOf(number), 59, 3, 2);
    }

    /**
     * Builds a new Sound on each call and plays it once; type 1 is Sound.FORMAT_TONE. Unknown ids
     * do nothing, and any exception thrown while building or playing is ignored.
     */
    public static void playSound(int soundId) {
        if (soundEnabled) {
            try {
                switch(soundId) {
                case SOUND_FIRE:
                    (new Sound(new byte[]{2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 7, 40, -110, 48, 33, 0, 0}, 1)).play(1);
                    break;
                case SOUND_PLANE_HIT:
                    (new Sound(new byte[]{2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 15, 40, -110, 84, 39, 66, -76, 47, 67, 52, 33, 64, 0}, 1)).play(1);
                    break;
                default:
                    break;
                case SOUND_PARATROOPER_HIT:
                    (new Sound(new byte[]{2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 17, 50, -93, -108, 53, 67, 20, 47, 66, -76, 39, 66, 52, 0, 0}, 1)).play(1);
                    break;
                case SOUND_SPLASH:
                    (new Sound(new byte[]{2, 74, 58, 81, -47, -107, -51, -48, 4, 0, 15, 40, -94, -24, 32, -126, -24, 32, -126, -24, 32, -128, 0}, 1)).play(1);
                    break;
                case SOUND_START:
                    // The start tune is kept as a hex string and turned into bytes by hexToBytes.
                    byte[] tune = hexToBytes("024A3A45D00400332882AC490A20C30AB0AB0AB12428830C2AC2AC2AC490A20C30AB0C30AB0C3000");
                    (new Sound(tune, 1)).play(1);
                    break;
                case SOUND_BASE_HIT:
                    (new Sound(new byte[]{2, 74, 58, -128, 64, 65, 51, 13, -88, -110, -80, 35, 4, 26, -127, 104, -128, 0}, 1)).play(1);
                }
            } catch (Exception e) {
            }

        }
    }

    /**
     * Reads two characters per byte, high nibble first. Digits map to 0 to 9 and any other
     * character is taken as an uppercase A to F, so input must use uppercase letters: "1F" gives 1
     * * 16 + 15 = 31. A trailing odd character is ignored.
     */
    public static byte[] hexToBytes(String hex) {
        byte[] result = new byte[hex.length() / 2];
        int outIndex = 0;
        int inIndex = 0;

        for(int remaining = hex.length() / 2; remaining > 0; --remaining) {
            int high;
            if (hex.charAt(inIndex) >= '0' && hex.charAt(inIndex) <= '9') {
                high = hex.charAt(inIndex) - 48;
            } else {
                high = hex.charAt(inIndex) - 65 + 10;
            }

            int value = high * 16;
            if (hex.charAt(inIndex + 1) >= '0' && hex.charAt(inIndex + 1) <= '9') {
                value += hex.charAt(inIndex + 1) - 48;
            } else {
                value += hex.charAt(inIndex + 1) - 65 + 10;
            }

            result[outIndex] = (byte)value;
            inIndex += 2;
            ++outIndex;
        }

        return result;
    }

    public static void vibrate(int duration) {
        if (vibrationEnabled) {
            try {
                // startVibra takes a frequency from 0 to 100 and a duration in milliseconds; this
                // call uses frequency 50.
                DeviceControl.startVibra(50, duration);
            } catch (Exception e) {
            }

        }
    }

    static {
        // Starting values for the static weapon mask and list capacities; weaponFlags begins with
        // bit 1 set.
        weaponFlags = 1;
        maxProjectiles = 10;
        maxShotCount = 10;
        maxTargets = 30;
    }
}
