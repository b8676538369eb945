/*
 * Drives the running game through its canvas: press turns a game action into the canvas key code
 * and calls keyPressed, cells reads the board back through PuzzleGame, and assertPixel reads
 * colours from an off-screen image the canvas paints into. All tests share one game whose board
 * carries over between them, so the key tests first steer the blank to a known cell instead of
 * assuming a starting board.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

/**
 * Runs the real MIDlet in MicroEmulator's Headless host, once for the whole class.
 */
public class PuzzleMIDletTest {
    private static final int[] GOAL = {1, 2, 3, 4, 5, 6, 7, 8, 0};
    private static PuzzleGame game;
    private static BoardCanvas canvas;

    @BeforeClass
    public static void startMIDlet() throws InterruptedException {
        Headless.main(new String[] {"--rms", "memory", "--appclassloader", "system", "unnamed.PuzzleMIDlet"});
        // Polls every 100 ms, up to about ten seconds, until the MIDlet exists and its display
        // shows the canvas.
        for (int n = 0; n < 100 && null == canvas; n++) {
            Thread.sleep(100);
            final PuzzleMIDlet midlet = (PuzzleMIDlet) MIDletBridge.getCurrentMIDlet();
            if (null != midlet) {
                game = midlet.game;
                canvas = (BoardCanvas) Display.getDisplay(midlet).getCurrent();
            }
        }
    }

    private static void press(final int gameAction) {
        canvas.keyPressed(canvas.getKeyCode(gameAction));
    }

    private static int[] cells() {
        final int[] cells = new int[game.cellCount()];
        for (int n = 0; n < cells.length; n++)
            cells[n] = game.cellAt(n);
        return cells;
    }

    private static void assertPixel(final Image image, final int color, final int x, final int y) {
        final int[] pixel = new int[1];
        image.getRGB(pixel, 0, 1, x, y, 1, 1);
        // getRGB gives ARGB, so the alpha byte is masked off before comparing with the theme's
        // RGB.
        assertEquals(color, pixel[0] & 0xFFFFFF);
    }

    private static void waitForSolveToEnd() throws InterruptedException {
        // Caps the wait at 600 polls of 50 ms, about 30 seconds; the assert then fails if a solve
        // is still running or steps are still queued.
        for (int n = 0; n < 600 && game.hasMoreSolutions(); n++)
            Thread.sleep(50);
        assertFalse(game.hasMoreSolutions());
    }

    @Test
    public void paintsSlicesGridAndBlankWhereTheBoardSays() {
        final Image image = Image.createImage(canvas.getWidth(), canvas.getHeight());
        canvas.paint(image.getGraphics());
        // Expected layout: square cells a third of the shorter side, the grid centred; on 240 by
        // 320, tile is 80 and cell 4 starts at x 80, y 120.
        final int tile = Math.min(canvas.getWidth(), canvas.getHeight()) / 3;
        final Theme theme = canvas.theme;
        for (int n = 0; n < game.cellCount(); n++) {
            final int x = (canvas.getWidth() - 3 * tile) / 2 + n % 3 * tile;
            final int y = (canvas.getHeight() - 3 * tile) / 2 + n / 3 * tile;
            // The top-left pixel of every cell is expected in the grid colour.
            assertPixel(image, theme.gridColor(), x, y);
            // the blank's centre, the sky of tile 1, the sun's edge in tile 3, the sand under tile 7
            switch (game.cellAt(n)) {
                case 0:
                    assertPixel(image, theme.backgroundColor(), x + tile / 2, y + tile / 2);
                    break;
                case 1:
                    assertPixel(image, theme.skyColor(), x + tile / 2, y + tile / 2);
                    break;
                case 3:
                    assertPixel(image, theme.sunColor(), x + 2, y + tile / 2);
                    break;
                case 7:
                    assertPixel(image, theme.groundColor(), x + 2, y + tile - 3);
                    break;
            }
        }
    }

    @Test
    public void arrowKeysSlideTilesAndStopAtEdges() {
        // UP slides the tile below the blank up: the blank goes down; DOWN and RIGHT take it to the top-left
        press(Canvas.DOWN);
        press(Canvas.DOWN);
        press(Canvas.RIGHT);
        press(Canvas.RIGHT);
        final int[] corner = cells();
        assertEquals(0, corner[0]);

        // With the blank in cell 0 there is no cell above or left of it, so slide returns null and
        // both keys leave the board as it was.
        press(Canvas.DOWN);
        press(Canvas.RIGHT);
        assertArrayEquals(corner, cells());

        // UP takes the blank from cell 0 to 3, pulling corner[3] up; LEFT then takes it from 3 to
        // 4, pulling corner[4] left.
        press(Canvas.UP);
        press(Canvas.LEFT);
        assertEquals(corner[3], game.cellAt(0));
        assertEquals(corner[4], game.cellAt(3));
        assertEquals(0, game.cellAt(4));
    }

    @Test
    public void fireSolvesOnScreenAndAKeyCancels() throws InterruptedException {
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        // True at once, since applyMove sets the finder before the search thread starts.
        assertTrue(game.hasMoreSolutions());
        waitForSolveToEnd();
        assertArrayEquals(GOAL, cells());

        // two slides from the goal; a key right after FIRE stops the solve before its last step
        press(Canvas.DOWN);
        // After the first solve the blank sits in cell 8; two DOWNs move it to cell 2.
        press(Canvas.DOWN);
        press(Canvas.FIRE);
        // With a finder set, this key cancels the solve and clears queued steps instead of
        // sliding.
        press(Canvas.LEFT);
        waitForSolveToEnd();
        assertFalse(Arrays.equals(GOAL, cells()));

        // play goes on from where it stopped
        press(Canvas.FIRE);
        waitForSolveToEnd();
        assertArrayEquals(GOAL, cells());
    }
}
