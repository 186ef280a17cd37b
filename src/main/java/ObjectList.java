/**
 * Fixed-capacity array list that starts full; iterate backward with rewind and pop until null, and
 * call remove right after a pop to drop that item.
 */
public class ObjectList
{

    public Object[] items;
    public int count;
    public int cursor;

    public ObjectList(Object[] items)
    {
        this.items = items;
        count = items.length;
    }

    public final void rewind()
    {
        cursor = count - 1;
    }

    public final Object pop()
    {
        if (cursor >= 0)
        {
            return items[cursor--];
        }
        return null;
    }

    public final void remove()
    {
        // Moves the last live item into the popped slot; that item was already visited, so
        // iteration skips nothing.
        if (cursor + 1 < count - 1)
        {
            Object temp = items[cursor + 1];
            items[cursor + 1] = items[count - 1];
            items[count - 1] = temp;
        }

        count--;
    }

    public final boolean add(Object object)
    {
        if (count >= items.length)
        {
            return false;
        }

        items[count++] = object;
        return true;
    }

    public final void clear()
    {
        count = 0;
    }

    public final int size()
    {
        return count;
    }
}
