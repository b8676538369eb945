/*
 * Draws a 3x3 tile puzzle for the game. On the first paint it renders a picture of sky, sun,
 * ground and three sector shapes once into an offscreen image. Each cell then shows the slice of
 * that picture matching its tile number, or a blank square for tile 0. Key presses become game
 * actions that go to the game and are followed by a repaint, and run repaints each time
 * game.waitForSolution returns. theme must be assigned before the first paint.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class BoardCanvas extends Canvas implements Runnable {
    private final PuzzleGame game;
    private Image boardImage;
    private int tileSize;
    private int boardSize;

    public Theme theme;

    public BoardCanvas(final PuzzleGame game) {
        this.game = game;
    }

    public final void paint(final Graphics graphics) {
        // theme is first read here, so a null theme throws NullPointerException on the first
        // paint.
        graphics.setColor(theme.backgroundColor());
        graphics.fillRect(0, 0, this.getWidth(), this.getHeight());
        // The board image is built once, from the canvas size at the first paint, and reused on
        // every later paint.
        if (false == hasBoardImage())
            buildBoard();

        graphics.setColor(theme.gridColor());

        // Centers the square board: on a 240x320 canvas tileSize is 80 and boardSize is 240, so oX
        // = 0 and oY = 40.
        final int oX = (this.getWidth() - boardSize) >> 1;
        final int oY = (this.getHeight() - boardSize) >> 1;
        // Cell n sits in column n % 3 and row n / 3, so with 80-pixel tiles cell 5 lands at (160 +
        // oX, 80 + oY).
        for (int n = 0; n < game.cellCount(); n++) {
            final int x = (n % 3) * tileSize + oX;
            final int y = (n / 3) * tileSize + oY;

            graphics.drawImage(tileImage(game.cellAt(n)), x, y, Graphics.TOP | Graphics.LEFT);
            // Width and height are one less than tileSize so the outline stays inside the tile's
            // own pixels.
            graphics.drawRect(x, y, tileSize - 1, tileSize - 1);
        }
    }

    private void buildBoard() {
        // A tile is a third of the shorter canvas side, rounded down, so the board is the largest
        // square of whole tiles that fits.
        tileSize = (this.getWidth() < this.getHeight() ? this.getWidth() : this.getHeight()) / 3;
        boardSize = tileSize * 3;

        boardImage = Image.createImage(boardSize, boardSize);
        final Graphics graphics = boardImage.getGraphics();

        // The top row is sky, with a tileSize-wide sun spanning 1.5 to 2.5 tiles across, and the
        // two lower rows are ground.
        graphics.setColor(theme.skyColor());
        graphics.fillRect(0, 0, boardSize, tileSize);

        graphics.setColor(theme.sunColor());
        graphics.fillArc(tileSize + (tileSize >> 1), 0, tileSize, tileSize, 0, 360);

        graphics.setColor(theme.groundColor());
        graphics.fillRect(0, tileSize, boardSize, tileSize << 1);
        graphics.setColor(theme.shapeColor());

        // The three shapes step leftwards, each raised and shrunk by a quarter of the horizontal
        // step. With boardSize 240 the first is at (120, 211) with size 120, the second at (60,
        // 196) with size 105, and the third at (0, 181) with size 90.
        final int size1 = boardSize >> 1;
        final int cX1 = boardSize - size1;
        final int cY1 = (tileSize << 1) + (443 * size1 >> 10);
        drawSectors(graphics, cX1, cY1, size1);

        final int cX2 = cX1 >> 1;
        final int cY2 = cY1 - ((cX1 - cX2) >> 2);
        final int size2 = size1 - (cY1 - cY2);

        drawSectors(graphics, cX2, cY2, size2);

        final int cX3 = 0;
        final int cY3 = cY2 - ((cX2 - cX3) >> 2);
        final int size3 = size2 - (cY2 - cY3);

        drawSectors(graphics, cX3, cY3, size3);
    }

    /**
     * Fills three 60-degree sectors of radius r: one centered on the left end of the base spanning
     * 0 to 60 degrees, one on the right end spanning 120 to 180, and one r above the middle
     * spanning 240 to 300. For size 120, half is 60 and r is 103. Every translate is undone by an
     * opposite one, so the caller's origin is unchanged on return.
     */
    private static void drawSectors(final Graphics graphics,
                                    final int leftX, final int baseY, final int size) {

        final int half = size >> 1;
        final int r = (half + (half * 750 >> 10));

        graphics.translate(leftX, baseY);

        graphics.translate(-r, -r);
        graphics.fillArc(0, 0, r << 1, r << 1, 0, 60);
        graphics.translate(r, r);

        graphics.translate(half << 1, 0);
        graphics.translate(-r, -r);
        graphics.fillArc(0, 0, r << 1, r << 1, 120, 60);
        graphics.translate(r, r);

        graphics.translate(-(half << 1), 0);
        graphics.translate(half, -r);
        graphics.translate(-r, -r);
        graphics.fillArc(0, 0, r << 1, r << 1, 240, 60);
        graphics.translate(r, r);

        graphics.translate(-half, r);

        graphics.translate(-leftX, -baseY);
    }

    /**
     * Makes a fresh image on each call, so every repaint allocates one per cell. Tile t draws the
     * board at a negative offset to copy the slice at column (t - 1) % 3, row (t - 1) / 3; tile 5
     * takes the center slice.
     */
    private Image tileImage(final int tile) {
        final Image image = Image.createImage(tileSize, tileSize);
        final Graphics graphics = image.getGraphics();

        if (0 == tile) {
            graphics.setColor(theme.backgroundColor());
            graphics.fillRect(0, 0, tileSize, tileSize);
        } else {
            graphics.drawImage(boardImage, -tileSize * ((tile - 1) % 3), -tileSize * ((tile - 1) / 3),
                    Graphics.TOP | Graphics.LEFT);
        }

        return image;
    }

    private boolean hasBoardImage() {
        return null != boardImage;
    }

    /**
     * getGameAction maps device key codes to standard game actions before the game sees them.
     */
    public final void keyPressed(int keyCode) {
        game.applyMove(this.getGameAction(keyCode));
        this.repaint();
    }

    /**
     * Repaints once after each waitForSolution call returns, for as long as hasMoreSolutions is
     * true.
     */
    public final void run() {
        while (game.hasMoreSolutions()) {
            game.waitForSolution();
            this.repaint();
        }
    } 
}
