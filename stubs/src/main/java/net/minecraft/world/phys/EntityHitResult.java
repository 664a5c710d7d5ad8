// Stand-in for Minecraft 26.1 (stubs/, not the game): the entity a click hit.
package net.minecraft.world.phys;

import net.minecraft.world.entity.Entity;

public record EntityHitResult(Entity getEntity) {}
