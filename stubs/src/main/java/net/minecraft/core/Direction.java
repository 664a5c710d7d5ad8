// Stand-in for Minecraft 26.1 (stubs/, not the game): the six directions.
package net.minecraft.core;

import java.util.List;

public enum Direction {
    DOWN(0, -1, 0), UP(0, 1, 0), NORTH(0, 0, -1), SOUTH(0, 0, 1), WEST(-1, 0, 0), EAST(1, 0, 0);

    private final int x, y, z;

    Direction(int x, int y, int z) { this.x = x; this.y = y; this.z = z; }

    public int getStepX() { return x; }
    public int getStepY() { return y; }
    public int getStepZ() { return z; }

    private static Direction of(int x, int y, int z) {
        for (Direction d : values()) if (d.x == x && d.y == y && d.z == z) return d;
        // UP or DOWN turned clockwise ends here, with IllegalArgumentException where Minecraft
        // throws IllegalStateException.
        throw new IllegalArgumentException();
    }

    public Direction getOpposite() { return of(-x, -y, -z); }
    /** Seen from above: north, east, south, west. */
    public Direction getClockWise() { return of(-z, 0, x); }

    public static final class Plane {
        public static final List<Direction> HORIZONTAL = List.of(NORTH, EAST, SOUTH, WEST);
    }
}
