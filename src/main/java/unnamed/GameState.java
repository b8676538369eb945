package unnamed;

import java.util.Enumeration;
import java.util.Vector;

/**
 * One board of the puzzle: nine cells in reading order, 0 the blank. At the goal cell n holds
 * tile n+1 and the blank is last.
 */
public final class GameState extends SearchNode {
    private final byte[] cells;

    public GameState(final byte[] cells) {
        this.cells = cells;
    }

    public static GameState goal() {
        return new GameState(new byte[] {1, 2, 3, 4, 5, 6, 7, 8, 0});
    }

    public final int cellAt(final int n) {
        return cells[n];
    }

    public final int blank() {
        int n = 0;
        while (0 != cells[n])
            n++;
        return n;
    }

    /**
     * The board with the tile of cell from slid into the blank, or null when from is not a cell
     * beside the blank.
     */
    public final GameState slide(final int from) {
        final int blank = blank();
        if (from < 0 || from >= cells.length || 1 != distance(from, blank))
            return null;

        final byte[] next = new byte[cells.length];
        System.arraycopy(cells, 0, next, 0, cells.length);
        next[blank] = next[from];
        next[from] = 0;
        return new GameState(next);
    }

    private static int distance(final int a, final int b) {
        return Math.abs(a % 3 - b % 3) + Math.abs(a / 3 - b / 3);
    }

    /**
     * The sum of each tile's row and column distance to its home cell.
     */
    public final int distanceToGoal() {
        int sum = 0;
        for (int n = 0; n < cells.length; n++) {
            if (0 != cells[n])
                sum += distance(n, cells[n] - 1);
        }
        return sum;
    }

    public final Enumeration successors() {
        final Vector next = new Vector(4);
        final int blank = blank();
        final int[] from = {blank - 1, blank + 1, blank - 3, blank + 3};
        for (int n = 0; n < from.length; n++) {
            final GameState state = slide(from[n]);
            if (null != state)
                next.addElement(state);
        }
        return next.elements();
    }

    public final boolean equals(final Object other) {
        if (false == other instanceof GameState)
            return false;
        final GameState state = (GameState) other;
        for (int n = 0; n < cells.length; n++) {
            if (cells[n] != state.cells[n])
                return false;
        }
        return true;
    }

    public final int hashCode() {
        int hash = 0;
        for (int n = 0; n < cells.length; n++)
            hash = hash * 9 + cells[n];
        return hash;
    }
}
