// Stand-in for Minecraft 26.1 (stubs/, not the game): the particles the mod sends.
package net.minecraft.core.particles;

public final class ParticleTypes {
    public static final ParticleOptions END_ROD = new ParticleOptions("end_rod");
    public static final ParticleOptions WAX_ON = new ParticleOptions("wax_on");
    public static final ParticleOptions HAPPY_VILLAGER = new ParticleOptions("happy_villager");
}
