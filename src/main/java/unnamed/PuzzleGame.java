package unnamed;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;

/**
 * The game: the current board, the arrow moves, and the solve that FIRE starts. The arrows name
 * the way a tile slides: UP slides the tile below the blank up into it.
 */
public final class PuzzleGame implements DisplayListener, Listener, Runnable {
    private static final int STEP_MILLIS = 300;

    private GameState board;
    private BoardCanvas canvas;

    // set while a solve runs, from FIRE until onDone
    private PathFinder finder;
    private final Vector steps = new Vector();

    public PuzzleGame() {
        // Random slides from the goal keep the board solvable. A cell not beside the blank gives null.
        final Random random = new Random();
        board = GameState.goal();
        while (0 == board.distanceToGoal()) {
            for (int n = 0; n < 1000; n++) {
                final GameState next = board.slide(random.nextInt(cellCount()));
                if (null != next)
                    board = next;
            }
        }
    }

    public final void attach(final Display display) {
        canvas = new BoardCanvas(this);
        canvas.theme = new Theme();
        display.setCurrent(canvas);
    }

    public final int cellCount() {
        return 9;
    }

    public final synchronized int cellAt(final int n) {
        return board.cellAt(n);
    }

    /**
     * The cell, relative to the blank, whose tile the game action slides into the blank; 0, the
     * blank itself, for the other actions.
     */
    private static int offset(final int gameAction) {
        switch (gameAction) {
            case Canvas.UP:
                return 3;
            case Canvas.DOWN:
                return -3;
            case Canvas.LEFT:
                return 1;
            case Canvas.RIGHT:
                return -1;
        }
        return 0;
    }

    /**
     * A key pressed while a solve runs cancels it. FIRE starts a solve; the arrows slide a tile.
     */
    public final synchronized void applyMove(final int gameAction) {
        if (null != finder) {
            finder.cancel();
            steps.removeAllElements();
        } else if (Canvas.FIRE == gameAction) {
            finder = new PathFinder();
            new Thread(this).start();
            new Thread(canvas).start();
        } else {
            final GameState next = board.slide(board.blank() + offset(gameAction));
            if (null != next)
                board = next;
        }
    }

    /**
     * Searches from the current board and hands each step of the path on, a step at a time.
     */
    public final void run() {
        final PathFinder pathFinder;
        final GameState start;
        synchronized (this) {
            pathFinder = finder;
            start = board;
        }
        for (final Enumeration path = pathFinder.findPath(start);
             path.hasMoreElements() && false == pathFinder.isCancelled(); ) {
            onEvent((GameState) path.nextElement());
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (final InterruptedException e) {
                break;
            }
        }
        onDone();
    }

    public final synchronized void onEvent(final GameState state) {
        steps.addElement(state);
        notifyAll();
    }

    public final synchronized void onDone() {
        finder = null;
        notifyAll();
    }

    public final synchronized boolean hasMoreSolutions() {
        return null != finder || false == steps.isEmpty();
    }

    /**
     * Blocks until the next step is there or the solve has ended, and makes that step the board.
     */
    public final synchronized void waitForSolution() {
        while (null != finder && steps.isEmpty()) {
            try {
                wait();
            } catch (final InterruptedException e) {
                return;
            }
        }
        if (false == steps.isEmpty()) {
            board = (GameState) steps.elementAt(0);
            steps.removeElementAt(0);
        }
    }
}
