/*
 * Callback contract taking GameState values through onEvent and a no-argument onDone.
 */
package unnamed;

public interface Listener {
    public void onEvent(final GameState state);
    public void onDone();
}
