// Stand-in for Minecraft 26.1 (stubs/, not the game): the hand slots.
package net.minecraft.world.entity;

public enum EquipmentSlot { MAINHAND, OFFHAND }
