/*
 * Builds one PuzzleGame when the MIDlet is created, and on each startApp attaches it to the
 * MIDlet's display; pause and destroy do nothing.
 */
package unnamed;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Starts the game on the MIDlet's display.
 */
public final class PuzzleMIDlet extends MIDlet {
    final PuzzleGame game = new PuzzleGame();

    protected final void startApp() {
        game.attach(Display.getDisplay(this));
    }

    protected final void pauseApp() {
    }

    protected final void destroyApp(final boolean unconditional) {
    }
}
