// Stand-in for Minecraft 26.1 (stubs/, not the game): a use of an item on a block.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class UseOnContext {
    private final Player player;
    private final BlockPos pos;

    public UseOnContext(Player player, BlockPos pos) {
        this.player = player;
        this.pos = pos;
    }

    public Player getPlayer() { return player; }
    public BlockPos getClickedPos() { return pos; }
    public boolean isSecondaryUseActive() { return player != null && player.isSecondaryUseActive(); }
}
