// Stand-in for Minecraft 26.1 (stubs/, not the game): a player on the server. What it receives is
// kept for reading; its clicks are the host's part.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.phys.EntityHitResult;

public class ServerPlayer extends Player {
    public final List<Component> overlayMessages = new ArrayList<>();
    public final List<Component> systemMessages = new ArrayList<>();
    public final List<ParticleOptions> particles = new ArrayList<>();

    public ServerPlayer(ServerLevel level, double x, double y, double z) { super(level, x, y, z); }

    @Override
    public ServerLevel level() { return (ServerLevel) super.level(); }

    public void sendOverlayMessage(Component message) { overlayMessages.add(message); }
    public void sendSystemMessage(Component message) { systemMessages.add(message); }

    /** A right click on a block with the main hand's stack. */
    public InteractionResult useItemOn(BlockPos pos) {
        return getMainHandItem().useOn(new UseOnContext(this, pos));
    }

    /** A right click on an entity: the main hand, then the off hand if the main hand passed. */
    public InteractionResult interactOn(Entity entity) {
        for (InteractionHand hand : InteractionHand.values()) {
            InteractionResult result = UseEntityCallback.EVENT.invoker()
                    .interact(this, level(), hand, entity, new EntityHitResult(entity));
            if (result != InteractionResult.PASS) return result;
        }
        return InteractionResult.PASS;
    }
}
