// Stand-in for Minecraft 26.1 (stubs/, not the game): an entity with a position, tags and a name.
package net.minecraft.world.entity;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Keeps position, tags and name; addTag has no limit here, while Minecraft refuses tags past 1024.
 */
public class Entity {
    private final UUID uuid = UUID.randomUUID();
    private final Set<String> tags = new HashSet<>();
    private final Level level;
    private double x, y, z;
    private Component customName;

    public Entity(Level level, double x, double y, double z) {
        this.level = level;
        setPos(x, y, z);
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public UUID getUUID() { return uuid; }
    public Level level() { return level; }
    public double getX() { return x; }
    public double getY() { return y; }
    public double getZ() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos blockPosition() { return BlockPos.containing(x, y, z); }

    public Set<String> entityTags() { return tags; }
    public boolean addTag(String tag) { return tags.add(tag); }
    public boolean removeTag(String tag) { return tags.remove(tag); }

    public boolean hasCustomName() { return customName != null; }
    public Component getCustomName() { return customName; }
    public void setCustomName(Component name) { customName = name; }

    /** The stand-in has no falling or flying: every entity stands on the ground. */
    public boolean onGround() { return true; }

    /**
     * Always NEUTRAL and at the block position, even for a player, and never skipped for a silent
     * entity.
     */
    public void playSound(SoundEvent sound) {
        level.playSound(null, blockPosition(), sound, SoundSource.NEUTRAL, 1.0f, 1.0f);
    }

    /** Called once a level tick. */
    public void tick() {}
}
