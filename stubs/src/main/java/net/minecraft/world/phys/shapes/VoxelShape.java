// Stand-in for Minecraft 26.1 (stubs/, not the game): a collision shape, a full block or none.
package net.minecraft.world.phys.shapes;

public enum VoxelShape {
    EMPTY, BLOCK;

    public boolean isEmpty() { return this == EMPTY; }
}
