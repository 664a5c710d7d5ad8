// Stand-in for Minecraft 26.1 (stubs/, not the game): a mob that walks to its navigation target.
// No pathfinding around obstacles: it walks straight, horizontally, keeping its height.
package net.minecraft.world.entity;

import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

public class Mob extends LivingEntity {
    /** Blocks walked a tick at speed 1. */
    private static final double WALK = 0.2;
    private final PathNavigation navigation = new PathNavigation();
    private final LookControl lookControl = new LookControl();
    private final JumpControl jumpControl = new JumpControl();

    public Mob(Level level, double x, double y, double z) {
        super(level, x, y, z);
        attributes.put(Attributes.FOLLOW_RANGE, new AttributeInstance(Attributes.FOLLOW_RANGE.defaultValue()));
    }

    public PathNavigation getNavigation() { return navigation; }
    public LookControl getLookControl() { return lookControl; }
    public JumpControl getJumpControl() { return jumpControl; }

    @Override
    public void tick() { navigation.tick(); }

    public final class PathNavigation {
        private Vec3 target;
        private double speed;

        public boolean moveTo(double x, double y, double z, double speed) {
            target = new Vec3(x, y, z);
            this.speed = speed;
            return true;
        }

        public void stop() { target = null; }

        /** Done on arrival or when stopped. */
        public boolean isDone() { return target == null; }

        void tick() {
            if (target == null) return;
            double dx = target.x() - getX(), dz = target.z() - getZ();
            double dist = Math.sqrt(dx * dx + dz * dz), step = WALK * speed;
            if (dist <= step) {
                setPos(target.x(), getY(), target.z());
                target = null;
            } else {
                setPos(getX() + dx / dist * step, getY(), getZ() + dz / dist * step);
            }
        }
    }

    /** Where a mob looks changes nothing without a renderer. */
    public static final class LookControl {
        public void setLookAt(double x, double y, double z) {}
    }

    /** The stand-in's mobs neither climb nor fly, so a jump changes nothing. */
    public static final class JumpControl {
        public void jump() {}
    }
}
