/*
 * Lets a player mark a box of blocks with the ledger item and hand it to a copper golem as its
 * work area. Clicks on blocks in useOn build a per-player selection in the shared SEL map, first
 * corner and then second. useOnGolem, called from the mod's entity-click hook, uses a finished
 * selection to assign the golem, or else reports status or unassigns. inventoryTick reads the same
 * map and nearby golem areas to draw particle outlines that only the holder sees; box and corners
 * do the drawing, through line and dot. Selections live only in memory, keyed by player UUID and
 * tagged with their dimension.
 */
package dev.zensatro.magazyn;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

// Wybór zasięgu rejestratorem: użycie na bloku ustawia narożnik 1, potem narożnik 2. Selekcja
// jest trzymana w pamięci per gracz. Po wybraniu: klik rejestratorem w golema = przydzielenie
// obszaru; bez selekcji = status golema; shift + klik = cofnięcie przydziału.
public class LedgerItem extends Item {

    // selekcja per gracz: wymiar i dwa narożniki (b == null, dopóki nie wybrano drugiego)
    private record Sel(ResourceKey<Level> dim, BlockPos a, BlockPos b) {}
    /**
     * Static and shared by every player on the server. An entry with b set stays until the player
     * shift-clicks a block, starts a new selection, or assigns it to a golem.
     */
    private static final Map<UUID, Sel> SEL = new HashMap<>();

    // prostopadłościan z dwóch narożników; wysokość co najmniej 6 bloków
    static BoundingBox selBox(BlockPos a, BlockPos b) {
        // fromCorners orders the coordinates, so the corners can be clicked in any order, and the
        // box includes both corner blocks.
        BoundingBox bb = BoundingBox.fromCorners(a, b);
        // Short boxes are grown upward from minY to exactly 6 blocks: corners at y 64 and 66 give
        // a span of 3, so maxY becomes 69 and the span becomes 6. Taller boxes are kept as they
        // are.
        if (bb.getYSpan() < 6)
            bb = new BoundingBox(bb.minX(), bb.minY(), bb.minZ(), bb.maxX(), bb.minY() + 5, bb.maxZ());
        return bb;
    }

    public LedgerItem(Properties props) { super(props); }

    @Override
    public InteractionResult useOn(UseOnContext ctx) {
        // On the client the method only reports success; all selection state is kept on the
        // server.
        if (!(ctx.getPlayer() instanceof ServerPlayer player)) return InteractionResult.SUCCESS;
        // Sneak-use drops any selection, whether or not it is complete.
        if (ctx.isSecondaryUseActive()) {
            SEL.remove(player.getUUID());
            player.sendOverlayMessage(Magazynier.tr("sel.cleared"));
            return InteractionResult.SUCCESS;
        }
        BlockPos pos = ctx.getClickedPos().immutable();
        Sel sel = SEL.get(player.getUUID());
        ResourceKey<Level> dim = player.level().dimension();
        // A new first corner is taken when there is no selection, when the previous one is already
        // complete, or when it was started in another dimension. So a third click starts over
        // rather than moving corner 2.
        if (sel == null || sel.b() != null || sel.dim() != dim) {
            SEL.put(player.getUUID(), new Sel(dim, pos, null));
            player.sendOverlayMessage(Magazynier.tr("sel.corner1", pos.toShortString()));
        } else {
            sel = new Sel(dim, sel.a(), pos);
            BoundingBox box = selBox(sel.a(), sel.b());
            // The limit is checked on the padded box from selBox, so the 6-block minimum height
            // counts against MAX_Y.
            if (box.getXSpan() > Magazynier.MAX_XZ || box.getZSpan() > Magazynier.MAX_XZ || box.getYSpan() > Magazynier.MAX_Y) {
                player.sendOverlayMessage(Magazynier.tr("sel.too_big", Magazynier.MAX_XZ + "x" + Magazynier.MAX_Y + "x" + Magazynier.MAX_XZ).withStyle(ChatFormatting.RED));
                // An oversized pair is not stored: corner 1 stays, and the next click is tried
                // again as corner 2.
                return InteractionResult.SUCCESS;
            }
            SEL.put(player.getUUID(), sel);
            // Here the index serves only the container and input counts reported to the player.
            Magazynier.Index idx = Magazynier.index(player.level(), box, true);
            player.sendOverlayMessage(Magazynier.tr("sel.done",
                    box.getXSpan() + "x" + box.getYSpan() + "x" + box.getZSpan(), idx.containers, idx.inputs.size()));
        }
        // The sound plays for corner 1 and for a finished selection, but not for an oversized one,
        // which has already returned.
        player.level().playSound(null, pos, SoundEvents.BOOK_PAGE_TURN, SoundSource.PLAYERS, 0.8f, 1.0f);
        return InteractionResult.SUCCESS;
    }

    // wywoływane z UseEntityCallback po kliknięciu golema rejestratorem (tylko serwer, główna ręka)
    public static void useOnGolem(ServerPlayer player, ServerLevel level, CopperGolem golem) {
        // Sneaking reverts only golems that Magazynier.is accepts. For any other golem the click
        // does nothing and sends no message.
        if (player.isSecondaryUseActive()) {
            if (Magazynier.is(golem)) {
                Magazynier.unassign(golem);
                player.sendSystemMessage(Magazynier.tr("golem.reverted"));
                level.playSound(null, golem.blockPosition(), SoundEvents.BOOK_PUT, SoundSource.NEUTRAL, 1.0f, 0.8f);
            }
            return;
        }
        Sel sel = SEL.get(player.getUUID());
        // Without a finished selection in this level's dimension, the click only informs: status
        // for an assigned golem, otherwise a hint to select first.
        if (sel == null || sel.b() == null || sel.dim() != level.dimension()) {
            if (Magazynier.is(golem))
                player.sendSystemMessage(Component.empty()
                        .append(Component.translatable(Magazynier.NAME_KEY).withStyle(ChatFormatting.GOLD))
                        .append(": ").append(Magazynier.status(level, golem)));
            else
                player.sendSystemMessage(Magazynier.tr("golem.select_first"));
            return;
        }
        BoundingBox box = selBox(sel.a(), sel.b());
        Magazynier.assign(golem, box);
        // The selection is used up, so each finished selection assigns one golem; another golem
        // needs the box marked again.
        SEL.remove(player.getUUID());
        Magazynier.Index idx = Magazynier.index(level, box, true);
        player.sendSystemMessage(Magazynier.tr("golem.ready", idx.containers, idx.inputs.size(), idx.kinds()));
        // The warning is sent when the index finds no input containers in the area.
        if (idx.inputs.isEmpty())
            player.sendSystemMessage(Magazynier.tr("golem.no_input").withStyle(ChatFormatting.RED));
        level.playSound(null, golem.blockPosition(), SoundEvents.COPPER_GOLEM_ITEM_GET, SoundSource.NEUTRAL, 1.0f, 1.2f);
        level.sendParticles(ParticleTypes.WAX_ON, golem.getX(), golem.getY() + 0.6, golem.getZ(), 15, 0.3, 0.4, 0.3, 0.05);
    }

    @Override
    public void appendHoverText(ItemStack stack, TooltipContext ctx, TooltipDisplay display, Consumer<Component> tip, TooltipFlag flag) {
        // Four fixed tooltip lines, with keys tooltip.1 through tooltip.4.
        for (int i = 1; i <= 4; i++)
            tip.accept(Magazynier.tr("tooltip." + i).withStyle(ChatFormatting.GRAY));
    }

    // markery, gdy gracz trzyma rejestrator: END_ROD = krawędzie selekcji (co 0.5 s); WAX = narożniki
    // obszarów pobliskich golemów; szczęśliwe duszki = kontenery wejściowe. Widzi je tylko ten gracz.
    @Override
    public void inventoryTick(ItemStack stack, ServerLevel level, Entity holder, EquipmentSlot slot) {
        // This runs for every inventory slot, so it first checks that this exact stack is in one
        // of the player's hands. Ledgers elsewhere in the inventory draw nothing.
        if (!(holder instanceof ServerPlayer player)
                || (player.getMainHandItem() != stack && player.getOffhandItem() != stack)) return;
        long time = level.getGameTime();
        // Every 10 ticks, which is half a second at 20 ticks per second.
        if (time % 10 != 0) return;
        Sel sel = SEL.get(player.getUUID());
        if (sel != null && sel.dim() == level.dimension()) {
            // With only corner 1 chosen, the outline is that single block.
            BoundingBox box = sel.b() != null ? selBox(sel.a(), sel.b()) : BoundingBox.fromCorners(sel.a(), sel.a());
            // Adding 1 to the maxima turns inclusive block coordinates into outer block faces:
            // minX 10 and maxX 12 outline x from 10.0 to 13.0, three blocks wide.
            box(level, player, box.minX(), box.minY(), box.minZ(), box.maxX() + 1, box.maxY() + 1, box.maxZ() + 1, ParticleTypes.END_ROD);
        }
        // Since 20 is a multiple of 10, this part runs on every second pass above, once a second.
        if (time % 20 != 0) return;
        // A box equal to one already drawn is skipped, so golems sharing an area are outlined and
        // indexed once per pass.
        Set<BoundingBox> areas = new HashSet<>();
        Iterator<CopperGolem> golems = Magazynier.nearby(level, player.blockPosition(), 64);
        while (golems.hasNext()) {
            BoundingBox area = Magazynier.area(golems.next());
            // Golems for which area returns null have no outline.
            if (area != null && areas.add(area)) {
                corners(level, player, area.minX(), area.minY(), area.minZ(),
                        area.maxX() + 1, area.maxY() + 1, area.maxZ() + 1, ParticleTypes.WAX_ON);
                Magazynier.Index idx = Magazynier.index(level, area, false);
                // Each input container gets a small puff just above its block.
                for (BlockPos input : idx.inputs)
                    level.sendParticles(player, ParticleTypes.HAPPY_VILLAGER, true, true,
                            input.getX() + 0.5, input.getY() + 1.2, input.getZ() + 0.5, 2, 0.2, 0.1, 0.2, 0);
            }
        }
    }

    private static void dot(ServerLevel level, ServerPlayer player, ParticleOptions p, double x, double y, double z) {
        // One particle with no spread, sent only to this player.
        level.sendParticles(player, p, true, true, x, y, z, 1, 0, 0, 0, 0);
    }

    private static void line(ServerLevel level, ServerPlayer player, ParticleOptions p,
                             double x1, double y1, double z1, double x2, double y2, double z2) {
        // Steps are the longest axis distance, clamped to 1..32. A 5-block edge gets 5 steps and 6
        // dots a block apart. A 100-block edge gets 32 steps and 33 dots about 3.1 blocks apart,
        // which caps the particles sent per edge.
        int steps = (int) Math.max(1, Math.min(32, Math.max(Math.abs(x2 - x1), Math.max(Math.abs(y2 - y1), Math.abs(z2 - z1)))));
        // The bound is inclusive, so both end points are drawn; a zero-length edge still gets 2
        // dots at the same spot.
        for (int i = 0; i <= steps; i++) {
            double t = i / (double) steps;
            dot(level, player, p, x1 + (x2 - x1) * t, y1 + (y2 - y1) * t, z1 + (z2 - z1) * t);
        }
    }

    private static void box(ServerLevel level, ServerPlayer player, double x1, double y1, double z1,
                            double x2, double y2, double z2, ParticleOptions p) {
        // These are the twelve edges: four along x, four along y and four along z, each in one of
        // the four combinations of the other two coordinates.
        line(level, player, p, x1, y1, z1, x2, y1, z1); line(level, player, p, x1, y2, z1, x2, y2, z1);
        line(level, player, p, x1, y1, z2, x2, y1, z2); line(level, player, p, x1, y2, z2, x2, y2, z2);
        line(level, player, p, x1, y1, z1, x1, y2, z1); line(level, player, p, x2, y1, z1, x2, y2, z1);
        line(level, player, p, x1, y1, z2, x1, y2, z2); line(level, player, p, x2, y1, z2, x2, y2, z2);
        line(level, player, p, x1, y1, z1, x1, y1, z2); line(level, player, p, x2, y1, z1, x2, y1, z2);
        line(level, player, p, x1, y2, z1, x1, y2, z2); line(level, player, p, x2, y2, z1, x2, y2, z2);
    }

    private static void corners(ServerLevel level, ServerPlayer player, double x1, double y1, double z1,
                                double x2, double y2, double z2, ParticleOptions p) {
        // The 8 corner points, with 3 particles each and a 0.1 spread.
        for (double x : new double[] { x1, x2 })
            for (double y : new double[] { y1, y2 })
                for (double z : new double[] { z1, z2 })
                    level.sendParticles(player, p, true, true, x, y, z, 3, 0.1, 0.1, 0.1, 0);
    }
}
