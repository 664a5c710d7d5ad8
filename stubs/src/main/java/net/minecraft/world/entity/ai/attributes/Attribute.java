// Stand-in for Minecraft 26.1 (stubs/, not the game): an attribute and its default value.
package net.minecraft.world.entity.ai.attributes;

public record Attribute(String name, double defaultValue) {}
