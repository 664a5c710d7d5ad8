// Stand-in for Minecraft 26.1 (stubs/, not the game): the outcome of a use or a click.
package net.minecraft.world;

public enum InteractionResult { SUCCESS, PASS }
