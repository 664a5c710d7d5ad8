// Stand-in for Minecraft 26.1 (stubs/, not the game): a level on the server, every chunk loaded.
// Its tick is the host's part.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.chunk.LevelChunk;

public class ServerLevel extends Level {
    public ServerLevel(ResourceKey<Level> dimension) { super(dimension); }

    /** Game time + 1, each entity ticks, then END_LEVEL_TICK fires. */
    public void tick() {
        gameTime++;
        for (Entity e : new ArrayList<>(entities)) e.tick();
        ServerTickEvents.END_LEVEL_TICK.invoker().onEndTick(this);
    }

    public Iterable<Entity> getAllEntities() { return new ArrayList<>(entities); }

    /**
     * Every chunk counts as loaded, unlike the game, where this depends on loading.
     */
    public boolean hasChunk(int x, int z) { return true; }

    public LevelChunk getChunk(int x, int z) {
        Map<BlockPos, BlockEntity> inChunk = new HashMap<>();
        blockEntities.forEach((pos, be) -> {
            if (pos.getX() >> 4 == x && pos.getZ() >> 4 == z) inChunk.put(pos, be);
        });
        return new LevelChunk(inChunk);
    }

    /** To every player in the level. */
    public void sendParticles(ParticleOptions type, double x, double y, double z, int count,
                              double dx, double dy, double dz, double speed) {
        for (Entity e : entities)
            if (e instanceof ServerPlayer player) sendParticles(player, type, true, true, x, y, z, count, dx, dy, dz, speed);
    }

    public void sendParticles(ServerPlayer player, ParticleOptions type, boolean overrideLimiter, boolean alwaysShow,
                              double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        // Records the type whatever the distance; the game sends only to players within range of
        // the point.
        player.particles.add(type);
    }
}
