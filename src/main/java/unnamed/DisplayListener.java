/*
 * Contract for objects that are handed a Display through attach.
 */
package unnamed;

import javax.microedition.lcdui.Display;

public interface DisplayListener {
    public void attach(final Display display);
}
