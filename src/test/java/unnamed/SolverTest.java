package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Enumeration;
import java.util.Vector;
import org.junit.Test;

public class SolverTest {
    /** The nine cells in reading order, one digit each, 0 the blank. */
    private static GameState board(final String cells) {
        final byte[] bytes = new byte[9];
        for (int n = 0; n < bytes.length; n++)
            bytes[n] = (byte) (cells.charAt(n) - '0');
        return new GameState(bytes);
    }

    private static Vector successors(final GameState state) {
        final Vector found = new Vector();
        for (final Enumeration e = state.successors(); e.hasMoreElements(); )
            found.addElement(e.nextElement());
        return found;
    }

    private static void assertSuccessors(final String cells, final String[] expected) {
        final Vector found = successors(board(cells));
        assertEquals(expected.length, found.size());
        for (int n = 0; n < expected.length; n++)
            assertTrue(expected[n], found.contains(board(expected[n])));
    }

    private static void assertShortestPath(final PathFinder finder, final String cells, final int slides) {
        GameState previous = board(cells);
        int count = 0;
        for (final Enumeration path = finder.findPath(previous); path.hasMoreElements(); count++) {
            final GameState step = (GameState) path.nextElement();
            assertTrue(successors(previous).contains(step));
            previous = step;
        }
        assertEquals(slides, count);
        assertEquals(0, previous.distanceToGoal());
    }

    @Test
    public void gameStateRules() {
        assertEquals(0, board("123456780").distanceToGoal());
        assertEquals(20, board("087654321").distanceToGoal());
        // corner, edge (no wrap to the row above) and centre
        assertSuccessors("012345678", new String[] {"102345678", "312045678"});
        assertSuccessors("123045678", new String[] {"023145678", "123405678", "123645078"});
        assertSuccessors("123405678", new String[] {"103425678", "123045678", "123450678", "123475608"});
    }

    @Test(timeout = 10000)
    public void pathFinderRules() {
        assertFalse(new PathFinder().findPath(board("123456780")).hasMoreElements());

        // 18 slides at the shortest; it came back with 20 while decreaseKey dropped the new parent
        final PathFinder finder = new PathFinder();
        assertShortestPath(finder, "021483675", 18);
        // a second search on the same finder starts from an empty open set; it used to hang
        assertShortestPath(finder, "123758460", 20);

        final PathFinder cancelled = new PathFinder();
        cancelled.cancel();
        assertFalse(cancelled.findPath(board("021483675")).hasMoreElements());
    }
}
