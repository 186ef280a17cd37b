/*
 * Models one paratrooper falling in 8.8 fixed point. After a countdown it switches to the HIT
 * state at bounceSpeed; a shot can drop it back into fast free fall. At the ground it steps
 * through explosion frames before damaging the base. draw advances motion each frame and reports
 * when the trooper can be removed, and checkHit scores a shot against it. Frames and field size
 * are static and shared by all troopers.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Paratrooper {
	//Positions are stored in 8.8 fixed point
	int fixedX;
	int fixedY;
	//Positions as integers
	int x;
	int y;
	//Speeds and state of the falling paratrooper
	int fallSpeed;
	int bounceSpeed;
	int speed;
	int state;
	//Previous y, kept for redrawing the background
	int prevY;
	public static final int STATE_FALLING = 0;
	public static final int STATE_HIT = 1;
	public static final int STATE_EXPLODING = 2;
	public static final int STATE_DONE = 3;
	
	private int delayCounter;
	
	/**
	 * Filled by the no-argument constructor, which must run before any trooper is drawn; the other
	 * constructor does not load frames.
	 */
	static Image frames[] = new Image[4];

	static int fieldHeight;
	static int fieldWidth;
	
	private int hitsLeft = 1;
	
	public Paratrooper(){
        try{
             frames[0] = ImageDecoder.decodeImage(DefendCanvas.gfxData, DefendCanvas.GFX_PARATROOPER_FALLING, true);
             frames[1] = ImageDecoder.decodeImage(DefendCanvas.gfxData, DefendCanvas.GFX_PARATROOPER_HIT, true);
             frames[2] = ImageDecoder.decodeImage(DefendCanvas.gfxData, DefendCanvas.GFX_PARATROOPER_EXPLODING, true);
             frames[3] = ImageDecoder.decodeImage(DefendCanvas.gfxData, DefendCanvas.GFX_PARATROOPER_DONE, true);
        }catch(Exception e){}
    }

	public Paratrooper(int _x, int _y, int _fallSpeed, int _bounceSpeed, int _delay, int _width, int _height){
		x = _x;		
		y = _y;
		fallSpeed = _fallSpeed;
		bounceSpeed = _bounceSpeed;
		speed = fallSpeed;
		delayCounter = _delay;
		fieldHeight = _height;
		fieldWidth = _width;
		// Multiplying by 256 gives 8.8 fixed point: x = 10 becomes 2560.
		fixedX = 256 * _x;	
		fixedY = 256 * _y;
	}

	public void bounce(){
		// hitsLeft starts at 1, so a trooper enters HIT at most once; bounce also lifts it by
		// twice the new speed.
		if(hitsLeft > 0){
			state = STATE_HIT;
			speed = bounceSpeed;
			hitsLeft--;
			fixedY -= 2 * speed;
			y = fixedY / 256;
		}
	}
	public void fall(){
		fixedY += speed;
		prevY = y;
		y = fixedY / 256;
		if (state == STATE_FALLING)
			if(--delayCounter == 0){
				bounce();
			}
	}
	
	public boolean draw(Graphics g){
        try{
            // At the ground, each call advances one step: HIT, then EXPLODING, then DONE, then
            // base damage with the state moved past DONE. A trooper still FALLING, or one past
            // DONE, returns true so it can be removed.
            if(y > DefendCanvas.bufferHeight - 11){
                //Reached ground level, this is where we explode.
                if (state == STATE_HIT){
                    state = STATE_EXPLODING;
                    g.drawImage(frames[state], x - 4, y - 4, Graphics.LEFT | Graphics.TOP);
                }
                else if(state == STATE_EXPLODING){
                    state = STATE_DONE;
                    g.drawImage(frames[state], x - 4, y - 4, Graphics.LEFT | Graphics.TOP);
                }
                else if(state == STATE_DONE){
                    DefendCanvas.baseHealth -= 10;
                    DefendCanvas.vibrate(250);
                    DefendCanvas.playSound(DefendCanvas.SOUND_BASE_HIT);
                    state ++;
                }
                else{
                    g.setColor(0xffffff);
                    return true;
                }
            }
            else {
                fall();
                g.drawImage(frames[state], x, y, Graphics.LEFT | Graphics.TOP);
            }
        }catch(Exception e){}

		return false;
	}
	
	/**
	 * Returns 0 for a miss, 1 for a hit on a free-falling trooper, 2 for a parachute hit and 3 for
	 * a torso hit.
	 */
	public int checkHit(Graphics g, int _x, int _y){
		if(state == STATE_FALLING){
            //If we hit on the paratrooper
            if ((_x - x > 0) && (_x - x <5) && ((_y - y) < 7) && ((_y - y) > 0)){
				DefendCanvas.playSound(DefendCanvas.SOUND_PARATROOPER_HIT);
				//Add 5 points plus the level for hitting
				DefendCanvas.score += 5 + DefendCanvas.level;
				
				return 1;
			}
		}
		else if(state == STATE_HIT){
            //If we hit on the lower part
            if ((_x - x > -2) && ((_y - y) > -2) && (_x - x <6) && ((_y - y) < 12)){
				DefendCanvas.playSound(DefendCanvas.SOUND_PARATROOPER_HIT);
				// Offsets of -1 to 4 below the top count as the parachute and 5 to 11 as the
				// torso, so a shot 3 below a trooper at y 20 hits the parachute.
				if ((_y - y) < 5){
					//Hit on parachute, paratroopers will fall faster now
					state = STATE_FALLING;
					// In 8.8 fixed point, 1024 is 4 pixels per fall.
					speed = 1024;
					//add 5 points plus the level for hitting
                    DefendCanvas.score += 5 + DefendCanvas.level;

                    // Shifts only the redraw below; the next fall recomputes y from fixedY.
                    y += 3;
					
					//Redraw falling guy
                    g.drawImage(frames[state], x, y, Graphics.LEFT | Graphics.TOP);
					return 2;
				}
				else{
					//Hit in torso, remove paratrooper
                    DefendCanvas.score += 5 + DefendCanvas.level;
					DefendCanvas.playSound(DefendCanvas.SOUND_PARATROOPER_HIT);
					return 3;
				}
			}
		}
		
		return 0;
	}
}
