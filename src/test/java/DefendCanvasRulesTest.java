/*
 * Checks three DefendCanvas rules directly rather than through play: when every active lane holds
 * the same count, how a plane leaving the screen changes its lane's count, and how hex text turns
 * into bytes.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class DefendCanvasRulesTest extends MidletHarness {

    /**
     * Copies the given counts over the start of the shared static laneOccupancy, leaving later
     * entries as they were, then asks the running game whether they all agree.
     */
    static boolean allSame(int... lanes) {
        System.arraycopy(lanes, 0, DefendCanvas.laneOccupancy, 0, lanes.length);
        return game.allLanesSame();
    }

    @Test
    public void allLanesSameNeedsEveryActiveLaneAtOneNonzeroCount() {
        DefendCanvas.laneCount = 3;
        assertFalse(allSame(0, 0, 0));
        assertTrue(allSame(1, 1, 1));
        assertTrue(allSame(-2, -2, -2));
        assertFalse(allSame(1, 1, 0));
        assertFalse(allSame(1, -1, 1));
        assertTrue("lanes past laneCount don't count", allSame(1, 1, 1, 5));
    }

    @Test
    public void aPlaneLeavingTheScreenMovesItsLaneOneStepTowardZero() {
        DefendCanvas.laneOccupancy[1] = -2;
        DefendCanvas.laneOccupancy[2] = 1;
        // Both planes start past a screen edge, and their y of 11 * lane + 13 puts them in lanes 1
        // and 2, so counts -2 and 1 each step one toward zero.
        game.planes.addElement(new MovingObject(-23, 11 * 1 + 13, 0, 1));
        game.planes.addElement(new MovingObject(game.screenWidth + 2, 11 * 2 + 13, 1, 1));
        game.updatePlanes();
        assertEquals(-1, DefendCanvas.laneOccupancy[1]);
        assertEquals(0, DefendCanvas.laneOccupancy[2]);
        assertEquals(0, game.planes.size());
    }

    @Test
    public void hexToBytesReadsPairsOfDigitsAndUppercaseLetters() {
        // Traced: 02 is 2, 4A is 74, and FF as a byte is -1.
        assertArrayEquals(new byte[] {2, 74, (byte) 0xFF}, DefendCanvas.hexToBytes("024AFF"));
        assertArrayEquals("an odd last character is dropped", new byte[] {74}, DefendCanvas.hexToBytes("4A3"));
    }
}
