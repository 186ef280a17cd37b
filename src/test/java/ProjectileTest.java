import org.junit.Test;

import static org.junit.Assert.*;

public class ProjectileTest {

    @Test
    public void shotsMoveInFixedPointAndStraightUp() {
        // At angle 32 a step of speed 1 is 181/256 across and 180/256 up: the fractions add up.
        Projectile slanted = new Projectile(50, 100, 32, 1, 1);
        slanted.move();
        assertEquals(50, slanted.x);
        assertEquals(99, slanted.y);
        slanted.move();
        assertEquals(51, slanted.x);
        assertEquals(98, slanted.y);

        Projectile up = new Projectile(50, 100, 64, 3, 1);
        up.move();
        up.move();
        assertEquals(50, up.x);
        assertEquals(94, up.y);
    }
}
