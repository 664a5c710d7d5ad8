// Stand-in for Minecraft 26.1 (stubs/, not the game): a copper golem, without the vanilla brain.
package net.minecraft.world.entity.animal.golem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

public class CopperGolem extends Mob {
    private CopperGolemState state = CopperGolemState.IDLE;
    private BlockPos openedChestPos;

    public CopperGolem(Level level, double x, double y, double z) { super(level, x, y, z); }

    public CopperGolemState getState() { return state; }
    public void setState(CopperGolemState state) { this.state = state; }
    public void setOpenedChestPos(BlockPos pos) { openedChestPos = pos; }
    public void clearOpenedChestPos() { openedChestPos = null; }
}
