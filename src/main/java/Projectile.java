/*
 * Straight-line projectile whose position is kept in fixed point scaled by 256, so sub-pixel steps
 * accumulate. The constructor and setAngle derive per-step deltas from the angle using
 * DefendCanvas's sine and cosine values, and setSpeed scales those deltas. Each move call records
 * the old pixel position, advances the fixed values and truncates them back to pixels. paint or
 * paintTrail then draws a dot, or a 2x2 cross for FLAG_BIG_MISSILE.
 */
import javax.microedition.lcdui.Graphics;

public class Projectile {
    int x;
    int y;
    int stepX;
    int stepY;
    int fixedX;
    int fixedY;
    int startX;
    int startY;
    int trailX;
    int trailY;
    int prevX;
    int prevY;
    int speed;
    int angle;
    int slope;
    int dxFactor;
    int dyFactor;
    int inverseSlope;
    int flags;
    public static final int FLAG_1 = 1;
    public static final int FLAG_2 = 2;
    public static final int FLAG_HOMING = 4;
    public static final int FLAG_BIG_MISSILE = 8;

    /**
     * The angle is passed through sinValue and cosValue; flags are bits, and FLAG_BIG_MISSILE
     * selects the larger cross-shaped drawing.
     */
    public Projectile(int startX, int startY, int angle, int speed, int flags) {
        this.startX = startX;
        this.startY = startY;
        this.angle = angle;
        this.x = startX;
        prevY = startY;
        prevX = startX;
        this.y = startY;
        this.flags = flags;
        // Fixed-point origin: pixel 10 becomes 2560, and a later step of 300 moves x to 2860/256 =
        // 11.
        this.fixedX = startX * 256;
        this.fixedY = startY * 256;

        if (this.angle != 64) {
            this.slope = DefendCanvas.sinValue(this.angle) * 256 / DefendCanvas.cosValue(this.angle);
        }

        this.inverseSlope = DefendCanvas.cosValue(this.angle) * 256 / DefendCanvas.sinValue(this.angle);
        this.dyFactor = DefendCanvas.sinValue(this.angle);
        this.dxFactor = DefendCanvas.cosValue(this.angle);
        // this.speed is still 0 here, so these steps are zero until setSpeed below fills them.
        this.stepX = this.speed * this.dxFactor;
        this.stepY = this.speed * this.dyFactor;
        this.setSpeed(speed);
    }

    public void setSpeed(int value) {
        this.speed = value;
        this.stepX = this.speed * this.dxFactor;
        this.stepY = this.speed * this.dyFactor;
    }

    public void move() {
        prevX = x;
        prevY = y;

        // Angle 64 skips the trigonometric steps and moves straight up by speed pixels per call;
        // elsewhere y subtracts the sine-based step, so a positive step moves upward on screen.
        if (this.angle != 64) {
            this.fixedX += this.stepX;
            this.fixedY -= this.stepY;
        } else {
            this.fixedY -= this.speed * 256;
        }

        // Integer division truncates toward zero, so the pixel position can lag the fixed value by
        // up to one pixel.
        this.x = this.fixedX / 256;
        this.y = this.fixedY / 256;
    }

    public void setAngle(int value) {
        this.angle = value;

        if (this.angle != 64) {
            this.slope = DefendCanvas.sinValue(this.angle) * 256 / DefendCanvas.cosValue(this.angle);
        }

        this.inverseSlope = DefendCanvas.cosValue(this.angle) * 256 / DefendCanvas.sinValue(this.angle);
        this.dyFactor = DefendCanvas.sinValue(this.angle);
        this.dxFactor = DefendCanvas.cosValue(this.angle);
        this.stepX = this.speed * this.dxFactor;
        this.stepY = this.speed * this.dyFactor;
    }

    public void paint(Graphics g) {
        g.setColor(0xFFFFFF);
        if ((this.flags & FLAG_BIG_MISSILE) == FLAG_BIG_MISSILE) {
            g.drawLine(this.x, this.y, this.x + 1, this.y + 1);
            g.drawLine(this.x + 1, this.y, this.x, this.y + 1);
        } else {
            g.drawLine(this.x, this.y, this.x, this.y);
        }
    }

    public void paintTrail(Graphics g) {
        // Draws the shape at the previous position in whatever color is current, then at the new
        // position in black, and leaves white selected.
        if ((this.flags & FLAG_BIG_MISSILE) == FLAG_BIG_MISSILE) {
            g.drawLine(prevX, prevY, prevX + 1, prevY + 1);
            g.drawLine(prevX + 1, prevY, prevX, prevY + 1);
            g.setColor(0x000000);
            g.drawLine(this.x, this.y, this.x + 1, this.y + 1);
            g.drawLine(this.x + 1, this.y, this.x, this.y + 1);
            g.setColor(0xFFFFFF);
        } else {
            g.drawLine(prevX, prevY, prevX, prevY);
            g.setColor(0x000000);
            g.drawLine(this.x, this.y, this.x, this.y);
            g.setColor(0xFFFFFF);
        }
    }
}
