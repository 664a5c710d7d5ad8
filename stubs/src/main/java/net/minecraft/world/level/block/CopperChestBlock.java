// Stand-in for Minecraft 26.1 (stubs/, not the game): a copper chest, a chest of its own block.
package net.minecraft.world.level.block;

public class CopperChestBlock extends ChestBlock {}
