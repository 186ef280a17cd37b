/*
 * Exercises ObjectList's cursor on a fixed array: rewind starts at the newest item, pop walks back
 * until null, remove drops the item pop last returned, and add fails once the array is full.
 */
import org.junit.Test;

import static org.junit.Assert.*;

public class ObjectListTest {

    @Test
    public void popWalksBackAndRemoveKeepsTheRest() {
        ObjectList list = new ObjectList(new Object[4]);
        list.clear();
        list.add("a");
        list.add("b");
        list.add("c");
        list.rewind();
        assertEquals("c", list.pop());
        assertEquals("b", list.pop());
        // Removes b, the item just popped; the next pop still reaches a.
        list.remove();
        assertEquals("a", list.pop());
        assertNull(list.pop());

        list.rewind();
        assertEquals("c", list.pop());
        list.remove();
        assertEquals("a", list.pop());
        assertEquals(1, list.size());

        assertTrue(list.add("d"));
        assertTrue(list.add("e"));
        assertTrue(list.add("f"));
        assertFalse("a full list takes no more", list.add("g"));
    }

    @Test
    public void aListBuiltOnStoredItemsHoldsThemAll() {
        // All three slots of the given array hold items, so the list starts at size 3.
        ObjectList list = new ObjectList(new Object[] {"a", "b", "c"});
        assertEquals(3, list.size());
        list.rewind();
        assertEquals("c", list.pop());
    }
}
