/*
 * Checks three parts without any window: the update order of ListBasedPriorityQueue, how Location
 * carries and clamps partial moves, and how GameEntityList iterates newest first and removes. Each
 * test builds its own objects, so they share no state.
 */
import static org.junit.Assert.*;

import java.util.NoSuchElementException;
import org.junit.Test;

/** The rules every job rests on: update order, partial moves, and the entity list. */
public class RulesTest {

    @Test
    public void queueHandsOutEntitiesInUpdateTimeOrder() {
        MRevKey key = new MRevKey();
        key.update(5);                        // due at 15
        MRevJewel jewel = new MRevJewel();    // due at -1
        MRevDoor door = new MRevDoor();       // due at 10
        MRevDoor laterDoor = new MRevDoor();  // also due at 10, added later
        MRevSpider spider = new MRevSpider(); // due at 1

        PriorityQueue q = new ListBasedPriorityQueue();
        assertNull(q.getFirst());
        // On an empty queue removeFirst does nothing and getFirst gives null.
        q.removeFirst();
        q.add(key);
        q.add(jewel);
        q.add(door);
        q.add(spider);
        q.add(laterDoor);

        // laterDoor comes out before door, so among equal update times the one added later goes
        // first.
        GameEntity[] expected = { jewel, spider, laterDoor, door, key };
        for (GameEntity ge : expected) {
            assertSame(ge, q.getFirst());
            q.removeFirst();
        }
        assertNull(q.getFirst());
    }

    @Test
    public void partialMoveCarriesStepsAndClampsAtTheEdges() {
        Screen s = new MRevScreen();
        // Ten partial steps make one cell: partial 27 carries two cells and leaves 7, so x goes
        // from 3 to 5.
        assertLocation(new Location(s, 3, 4, 27, 0), 5, 4, 7, 0);
        // 2 - 5 = -3 borrows one cell: x drops from 3 to 2 and the partial becomes 7.
        assertLocation(new Location(s, 3, 4, 2, 0).partialMove(-5, 0), 2, 4, 7, 0);
        assertLocation(new Location(s, 3, 4).partialMove(0, 23), 3, 6, 0, 3);
        // Moves past the top-left corner clamp to cell (0, 0) with no partial offset.
        assertLocation(new Location(s, 0, 0, 3, 0).partialMove(-14, -1), 0, 0, 0, 0);
        assertLocation(new Location(s, 29, 19).partialMove(5, 5), 29, 19, 0, 0);
        // Partial 5 + 15 = 20 carries two cells to x = 30, clamped back to the last column 29 with
        // partial 0.
        assertLocation(new Location(s, 28, 18, 5, 0).partialMove(15, 12), 29, 19, 0, 0);
    }

    private static void assertLocation(Location l, int x, int y, int px, int py) {
        assertEquals(x + "," + y + "," + px + "," + py,
                     l.getLocX() + "," + l.getLocY() + "," + l.getPartialX() + "," + l.getPartialY());
    }

    @Test
    public void entityListAddsRemovesAndIteratesNewestFirst() {
        GameEntityList list = new GameEntityList();
        assertNull(list.getFirst());
        assertNull(list.getNext());
        GameEntity a = new MRevJewel(), b = new MRevKey(), c = new MRevDoor();
        list.add(a);
        list.add(b);
        list.add(c);
        assertSame(c, list.getFirst());
        assertSame(b, list.getNext());
        assertSame(a, list.getNext());
        // Once the end is reached, further getNext calls keep returning null.
        assertNull(list.getNext());
        assertNull(list.getNext());

        list.remove(b);
        list.remove(c);
        assertSame(a, list.getFirst());
        assertNull(list.getNext());
        // Removing an entity that is no longer in the list throws NoSuchElementException.
        try {
            list.remove(b);
            fail("removing an absent entity must throw");
        } catch (NoSuchElementException expected) {
        }
        list.remove(a);
        assertNull(list.getFirst());
    }
}
