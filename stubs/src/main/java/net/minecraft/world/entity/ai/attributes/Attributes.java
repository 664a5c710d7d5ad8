// Stand-in for Minecraft 26.1 (stubs/, not the game): the attributes the mod reads.
package net.minecraft.world.entity.ai.attributes;

public final class Attributes {
    public static final Attribute FOLLOW_RANGE = new Attribute("follow_range", 16);
}
