package unnamed;

/**
 * The colours of the board: a sunny sky over sand with three pyramids.
 */
public final class Theme {
    public final int backgroundColor() {
        return 0x202020;
    }

    public final int gridColor() {
        return 0x000000;
    }

    public final int skyColor() {
        return 0x60A0F0;
    }

    public final int sunColor() {
        return 0xFFE040;
    }

    public final int groundColor() {
        return 0xE8C878;
    }

    public final int shapeColor() {
        return 0xA07030;
    }
}
