// Stand-in for Minecraft 26.1 (stubs/, not the game): a particle type, known by its name.
package net.minecraft.core.particles;

public record ParticleOptions(String name) {}
