// Stand-in for Minecraft 26.1 (stubs/, not the game): a single chest or a half of a double one.
package net.minecraft.world.level.block.state.properties;

public enum ChestType { SINGLE, LEFT, RIGHT }
