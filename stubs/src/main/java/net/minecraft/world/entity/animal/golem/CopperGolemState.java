// Stand-in for Minecraft 26.1 (stubs/, not the game): what a copper golem shows it is doing.
package net.minecraft.world.entity.animal.golem;

public enum CopperGolemState { IDLE, GETTING_ITEM, DROPPING_ITEM }
