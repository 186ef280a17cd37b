/**
 * Holds a horizontally moving object. The constructor flips the velocity's sign when reverse is 1,
 * so reverse 1 with velocity 3 moves left 3 per step; each step also counts down remainingTicks.
 */
public class MovingObject {
    int posX;
    int posY;
    int reverse;
    public final static int STATE_MOVING = 1;
    
    public final static int STATE_IDLE = 0;
    public final static int STATE_STOPPED = 2;
    public final static int STATE_FALLING = 3;
    public final static int STATE_DEAD = 4;
    
    public final static int STATE_START = 0;
    
    int ticks;
    int velocity;
    int lifetime;
    int delay;
    int remainingTicks;

    public MovingObject(int _posX, int _posY, int _reverse, int _velocity){
        posX = _posX;
        posY = _posY;
        reverse = _reverse;
        if (_reverse == 1)
            velocity = -_velocity;
        else
            velocity = _velocity;

        ticks = 0;
    }

    public void step(){
        posX += velocity;
        remainingTicks --;
    }


}
