// Stand-in for Minecraft 26.1 (stubs/, not the game): text colours.
package net.minecraft;

public enum ChatFormatting { GOLD, RED, GRAY }
