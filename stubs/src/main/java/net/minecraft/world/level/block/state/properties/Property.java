// Stand-in for Minecraft 26.1 (stubs/, not the game): a block state property.
package net.minecraft.world.level.block.state.properties;

public record Property<T>(String name) {}
