package dev.zensatro.magazyn;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CopperChestBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;

/**
 * Magazynier — copper golem that sorts and tidies storage.
 *
 * A golem carrying the {@link #TAG} tag and an {@link #AREA} tag takes items
 * out of the copper chests in its area, brings them to the chests and barrels
 * that are framed with the item or already hold it, and tidies those
 * containers while idle.
 */
public final class Magazynier {
    private Magazynier() {}

    public static final String TAG = "magazynier";
    public static final String AREA = "magazyn_area:";
    /** Plain-text form of the name; replaced by the translatable {@link #NAME_KEY}. */
    public static final String NAME = "Magazynier";
    public static final String NAME_KEY = "entity.magazyn.keeper";

    public static final int MAX_XZ = 160;
    public static final int MAX_Y = 64;

    /* ---- tuning ---------------------------------------------------- */

    private static final double SPEED = 1.35;
    /**
     * 18 ticks is about 0.9 s at 20 ticks per second. Tidying waits twice as long.
     */
    private static final int WORK_TICKS = 18;      // open, put, shut
    /**
     * This is counted in walk calls without more than a block of gain: 160 ticks, about 8 s.
     */
    private static final int STALL_TICKS = 160;       // stuck that long and we give up on this errand
    /**
     * This is compared against st.walk: 3600 ticks is 3 minutes at 20 ticks per second.
     */
    private static final int GIVE_UP_TICKS = 20 * 180;   // no errand lasts three minutes
    /** A failed errand skips its target for thirty seconds, so it cannot spin. */
    private static final int UNREACHABLE_FOR = 20 * 30;

    /**
     * This is applied once per state and only ever raises the base value.
     */
    private static final double FOLLOW_RANGE = 128;
    /**
     * An index older than 100 ticks (5 s) is rebuilt on its next use.
     */
    private static final int INDEX_MAX_AGE = 20 * 5;
    /**
     * 1200 ticks is one minute at 20 ticks per second.
     */
    static final long TIDY_EVERY = 1200L;

    /* ---- state ----------------------------------------------------- */

    enum Phase { IDLE, TO_INPUT, TAKING, TO_DEST, DROPPING, RETURNING, PUTBACK, TO_TIDY, TIDYING }

    /**
     * Per-golem working state, created on the first tick and dropped by assign and unassign.
     */
    static final class St {
        Phase phase = Phase.IDLE;
        BlockPos target;
        ItemStack want;
        /**
         * timer counts ticks in an open container, walk counts ticks of the current errand,
         * cooldown counts idle ticks, and stall counts walk ticks without progress.
         */
        int timer, walk, cooldown, stall;
        /**
         * This is the squared distance to the target, the closest reached so far on this errand.
         */
        double best = Double.MAX_VALUE;
        boolean ranged;            // follow range already raised
        Container open;
        /** The tag this state was validated against; a new one drops the cache. */
        String areaTag;
        /** Cached parse; null marks unparseable, so a broken tag stays inert. */
        BoundingBox box;
        /** Targets that could not be reached, skipped until the stored game time. */
        final Map<BlockPos, Long> unreachable = new HashMap<>();
        Component doing = tr("waiting");
        int moved;
        int tidied;
        /** Last time a container was checked or tidied, so it is not revisited too soon. */
        final Map<BlockPos, Long> tidyAt = new HashMap<>();
    }
    /**
     * Weak keys let an entry go once nothing else holds the golem.
     */
    private static final Map<CopperGolem, St> STATES = new WeakHashMap<>();

    static MutableComponent tr(String key, Object... args) {
        return Component.translatable("magazyn." + key, args);
    }

    /** Whether the name is the one this class gives the golem, translatable or plain. */
    private static boolean isOurName(Component c) {
        if (c.getContents() instanceof TranslatableContents tx
                && tx.getKey().equals(NAME_KEY)) return true;
        return NAME.equals(c.getString());
    }

    /* ================================================================== *
     *  Area and identity                                                  *
     * ================================================================== */

    public static boolean is(CopperGolem golem) {
        return golem.entityTags().contains(TAG);
    }

    /** Null if unset or if the tag is not something we would have written. */
    public static BoundingBox area(CopperGolem golem) {
        // Only the first area tag is read. Fewer than six parts or a non-integer part throws, and
        // the result is null rather than a later tag.
        for (String t : golem.entityTags()) {
            if (!t.startsWith(AREA)) continue;
            try {
                String[] p = t.substring(AREA.length()).split(",");
                return new BoundingBox(
                        Integer.parseInt(p[0]), Integer.parseInt(p[1]), Integer.parseInt(p[2]),
                        Integer.parseInt(p[3]), Integer.parseInt(p[4]), Integer.parseInt(p[5]));
            } catch (Exception ignored) {
                return null;
            }
        }
        return null;
    }

    private static String areaTag(CopperGolem golem) {
        for (String t : golem.entityTags()) if (t.startsWith(AREA)) return t;
        return null;
    }

    /** Replaces any previous assignment of the golem. */
    public static void assign(CopperGolem golem, BoundingBox box) {
        // Clearing first matters: area() reads only the first area tag, so a second one left
        // behind would keep the golem on its old box. It also closes any container the old errand
        // held open.
        unassign(golem);
        golem.addTag(TAG);
        // This must match the parse in area(): six comma-separated integers, min corner then max,
        // such as "magazyn_area:0,60,0,15,70,15".
        golem.addTag(AREA + box.minX() + "," + box.minY() + "," + box.minZ() + ","
                + box.maxX() + "," + box.maxY() + "," + box.maxZ());
        if (!golem.hasCustomName())
            golem.setCustomName(Component.translatable(NAME_KEY));
        golem.getNavigation().stop();
        STATES.remove(golem);
    }

    public static void unassign(CopperGolem golem) {
        St st = STATES.remove(golem);
        if (st != null && st.open != null) close(golem, st);
        golem.removeTag(TAG);
        // The list is copied because removeTag changes the tag set being iterated.
        for (String t : new ArrayList<>(golem.entityTags()))
            if (t.startsWith(AREA)) golem.removeTag(t);
        // Only the name this class gives is cleared. A name a player chose stays.
        if (golem.hasCustomName() && golem.getCustomName() != null
                && isOurName(golem.getCustomName()))
            golem.setCustomName(null);
        golem.setState(CopperGolemState.IDLE);
        golem.clearOpenedChestPos();
    }

    public static Component status(ServerLevel level, CopperGolem golem) {
        BoundingBox box = area(golem);
        if (box == null) return tr("status.no_area");
        // Passing true rebuilds the index on every status call, whatever its age.
        Index ix = index(level, box, true);
        St st = STATES.get(golem);

        MutableComponent line = tr("status.area", box.getXSpan() + "x" + box.getYSpan() + "x" + box.getZSpan(), ix.containers, ix.inputs.size(), ix.kinds());
        if (st != null) line.append(" ").append(tr("status.now", st.moved, st.doing));
        if (st != null && st.tidied > 0) line.append(" ").append(tr("status.tidied", st.tidied));
        return line;
    }

    /* ================================================================== *
     *  Index                                                              *
     * ================================================================== */

    public static final class Index {
        long built = Long.MIN_VALUE;
        public final List<BlockPos> inputs = new ArrayList<>();
        public final List<BlockPos> dests = new ArrayList<>();
        /**
         * Destinations with an item frame on them, by the framed item.
         * {@link LinkedHashSet}, so the order is insertion order.
         */
        public final Map<Item, LinkedHashSet<BlockPos>> framed = new HashMap<>();
        /** What each destination already holds, used when no framed destination has room. */
        public final Map<Item, LinkedHashSet<BlockPos>> content = new HashMap<>();
        /**
         * This counts destinations only. Inputs are not included.
         */
        public int containers;

        /**
         * An item that is both framed and stored counts once.
         */
        public int kinds() {
            Set<Item> all = new HashSet<>(content.keySet());
            all.addAll(framed.keySet());
            return all.size();
        }
    }

    private static final Map<String, Index> INDEX = new HashMap<>();

    public static Index index(ServerLevel level, BoundingBox box, boolean force) {
        // The dimension is part of the key, so equal boxes in different dimensions get separate
        // indexes. Golems sharing a box share one index.
        String key = level.dimension().identifier() + "|" + box.minX() + "," + box.minY() + "," + box.minZ()
                + "," + box.maxX() + "," + box.maxY() + "," + box.maxZ();
        Index ix = INDEX.get(key);
        long now = level.getGameTime();
        if (ix == null || force || now - ix.built >= INDEX_MAX_AGE) {
            ix = build(level, box);
            ix.built = now;
            /* The box is in the key and a box can move, so entries are swept
               out rather than left to pile up. */
            if (INDEX.size() > 64) INDEX.clear();
            INDEX.put(key, ix);
        }
        return ix;
    }

    /**
     * Copper chests are the inputs the golem takes from. Every other chest
     * and every barrel is a destination.
     */
    private static boolean isInput(BlockEntity be) {
        // Copper chests are chest block entities too, so the block type is what tells them apart.
        return be instanceof ChestBlockEntity && be.getBlockState().getBlock() instanceof CopperChestBlock;
    }

    private static boolean isDest(BlockEntity be) {
        return be instanceof BarrelBlockEntity
                || (be instanceof ChestBlockEntity
                    && !(be.getBlockState().getBlock() instanceof CopperChestBlock));
    }

    private static Index build(ServerLevel level, BoundingBox box) {
        Index ix = new Index();

        // A shift by four turns block coordinates into chunk coordinates and floors negatives. For
        // example, x = -1 gives chunk -1 and x = 31 gives chunk 1.
        for (int cx = box.minX() >> 4; cx <= box.maxX() >> 4; cx++)
            for (int cz = box.minZ() >> 4; cz <= box.maxZ() >> 4; cz++) {
                // Unloaded chunks are skipped, so building never loads a chunk. Their containers
                // are missing until a later build.
                if (!level.hasChunk(cx, cz)) continue;
                for (BlockEntity be : level.getChunk(cx, cz).getBlockEntities().values()) {
                    BlockPos p = be.getBlockPos();
                    if (!box.isInside(p)) continue;
                    // Inputs are neither counted nor indexed for content.
                    if (isInput(be)) { ix.inputs.add(p.immutable()); continue; }
                    if (!isDest(be)) continue;
                    ix.containers++;
                    ix.dests.add(p.immutable());
                    Container c = (Container) be;
                    for (int s = 0; s < c.getContainerSize(); s++) {
                        ItemStack st = c.getItem(s);
                        if (!st.isEmpty()) add(level, ix.content, st.getItem(), p, be.getBlockState());
                    }
                }
            }

        // BoundingBox max is an inclusive block coordinate, while an AABB is continuous. A box
        // from 0 to 15 becomes 0.0 to 16.0.
        AABB area = new AABB(box.minX(), box.minY(), box.minZ(),
                box.maxX() + 1, box.maxY() + 1, box.maxZ() + 1);
        for (ItemFrame f : level.getEntitiesOfClass(ItemFrame.class, area)) {
            ItemStack stored = f.getItem();
            if (stored.isEmpty()) continue;
            // The frame occupies the block in front of its surface. Stepping opposite to its
            // facing gives the block it hangs on.
            BlockPos behind = f.getPos().relative(f.getDirection().getOpposite());
            BlockEntity be = level.getBlockEntity(behind);
            if (be != null && isDest(be)) add(level, ix.framed, stored.getItem(), behind, be.getBlockState());
        }
        return ix;
    }

    /** Both halves of a double chest go in, so either half can be targeted. */
    private static void add(ServerLevel level, Map<Item, LinkedHashSet<BlockPos>> map,
            Item item, BlockPos pos, BlockState state) {
        // The set collapses the same position met through several slots.
        LinkedHashSet<BlockPos> set = map.computeIfAbsent(item, i -> new LinkedHashSet<>());
        set.add(pos.immutable());
        if (state.getBlock() instanceof ChestBlock && state.hasProperty(ChestBlock.TYPE)
                && state.getValue(ChestBlock.TYPE) != ChestType.SINGLE)
            set.add(ChestBlock.getConnectedBlockPos(pos, state).immutable());
    }

    /* ================================================================== *
     *  Container access                                                   *
     * ================================================================== */

    private static Container container(ServerLevel level, BlockPos pos) {
        // The loaded check means a lookup never loads a chunk. A block entity that is not a
        // container gives null.
        if (pos == null || !level.isLoaded(pos)) return null;
        return level.getBlockEntity(pos) instanceof Container c ? c : null;
    }

    /**
     * The whole container at a position, both halves of a double chest.
     * Opening uses {@link #container}'s single block entity instead.
     */
    private static Container full(ServerLevel level, BlockPos pos) {
        if (pos == null || !level.isLoaded(pos)) return null;
        BlockState st = level.getBlockState(pos);
        if (st.getBlock() instanceof ChestBlock chest) {
            // The final true skips the blocked-lid check, so an obstructed double chest is still
            // seen whole. A null result falls back to the single block entity.
            Container c = ChestBlock.getContainer(chest, st, level, pos, true);
            if (c != null) return c;
        }
        return container(level, pos);
    }

    /* ================================================================== *
     *  Layout, tidying                                                    *
     * ================================================================== */

    /**
     * The container as it should look: equal stacks merged, sorted by item
     * id, then name, then largest first.
     */
    static List<ItemStack> layout(Container c) {
        List<ItemStack> out = new ArrayList<>();
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack st = c.getItem(i);
            if (st.isEmpty()) continue;
            ItemStack rest = st.copy();
            for (ItemStack s : out) {
                if (rest.isEmpty()) break;
                if (!ItemStack.isSameItemSameComponents(s, rest)) continue;
                // The merge limit is the container's stack size for that stack. For example, 40
                // and 40 of the same item with a limit of 64 become 64 and 16. Stacks whose
                // components differ are never merged.
                int m = Math.min(rest.getCount(), c.getMaxStackSize(s) - s.getCount());
                if (m > 0) { s.grow(m); rest.shrink(m); }
            }
            if (!rest.isEmpty()) out.add(rest);
        }
        // List.sort is stable, so stacks equal in id, name and count keep their slot order.
        out.sort(Comparator.comparingInt((ItemStack s) -> BuiltInRegistries.ITEM.getId(s.getItem()))
                .thenComparing(s -> s.getHoverName().getString())
                .thenComparingInt(s -> -s.getCount()));
        return out;
    }

    static boolean isTidy(Container c, List<ItemStack> layout) {
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack want = i < layout.size() ? layout.get(i) : ItemStack.EMPTY;
            if (!ItemStack.matches(c.getItem(i), want)) return false;
        }
        return true;
    }

    /**
     * True iff it reshaped anything. Nothing is touched if any slot would
     * refuse the stack the layout puts there.
     */
    static boolean tidy(Container c) {
        List<ItemStack> layout = layout(c);
        if (layout.size() > c.getContainerSize() || isTidy(c, layout)) return false;
        for (int i = 0; i < c.getContainerSize(); i++) {
            ItemStack give = i < layout.size() ? layout.get(i) : ItemStack.EMPTY;
            if (!give.isEmpty() && !c.canPlaceItem(i, give)) return false;
        }
        // Slots beyond the layout are emptied. Merging keeps every item count, so nothing is lost.
        for (int i = 0; i < c.getContainerSize(); i++)
            c.setItem(i, i < layout.size() ? layout.get(i) : ItemStack.EMPTY);
        c.setChanged();
        return true;
    }

    /** Whether a player is within three blocks of the container. */
    private static boolean playerClose(ServerLevel level, BlockPos pos) {
        return level.getNearestPlayer(pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, 3, false) != null;
    }

    /* ================================================================== *
     *  Containers                                                         *
     * ================================================================== */

    /**
     * How much of {@code probe} the container would take, counted exactly as
     * {@link #insert} will put it.
     */
    static int space(Container c, ItemStack probe) {
        int n = 0;
        for (int s = 0; s < c.getContainerSize(); s++) {
            ItemStack st = c.getItem(s);
            // For example, one slot holding 60 of 64 plus two empty slots that accept the probe
            // gives 4 + 64 + 64 = 132.
            if (st.isEmpty()) {
                if (c.canPlaceItem(s, probe)) n += c.getMaxStackSize(probe);
            } else if (ItemStack.isSameItemSameComponents(st, probe)) {
                n += Math.max(0, c.getMaxStackSize(st) - st.getCount());
            }
        }
        return n;
    }

    /**
     * Copy of what does not fit: topping up stacks first, then empty slots.
     *
     * Honours {@code canPlaceItem} and the container stack size, and must
     * agree with {@link #space} call for call.
     */
    static ItemStack insert(Container c, ItemStack stack) {
        // This works on a copy, so the caller's stack is unchanged. For example, carrying 20 with
        // one slot at 50 of 64 puts 14 there and 6 into the first empty slot that accepts them.
        ItemStack rest = stack.copy();
        for (int s = 0; s < c.getContainerSize() && !rest.isEmpty(); s++) {
            ItemStack st = c.getItem(s);
            if (st.isEmpty() || !ItemStack.isSameItemSameComponents(st, rest)) continue;
            int m = Math.min(rest.getCount(), c.getMaxStackSize(st) - st.getCount());
            if (m > 0) { st.grow(m); rest.shrink(m); }
        }
        for (int s = 0; s < c.getContainerSize() && !rest.isEmpty(); s++) {
            if (!c.getItem(s).isEmpty() || !c.canPlaceItem(s, rest)) continue;
            c.setItem(s, rest.split(Math.min(c.getMaxStackSize(rest), rest.getCount())));
        }
        c.setChanged();
        return rest;
    }

    /** Up to a full stack of one item, matching the wanted stack's components. */
    static ItemStack take(Container c, ItemStack want) {
        ItemStack out = ItemStack.EMPTY;
        for (int s = 0; s < c.getContainerSize(); s++) {
            ItemStack st = c.getItem(s);
            if (st.isEmpty() || !ItemStack.isSameItemSameComponents(st, want)) continue;
            if (!out.isEmpty() && !ItemStack.isSameItemSameComponents(out, st)) continue;

            // Only stacks with the same components as the first one found join it. For example,
            // slots of 40 and 40 with a limit of 64 yield 64 and leave 16.
            int cap = out.isEmpty() ? st.getMaxStackSize() : out.getMaxStackSize();
            int m = Math.min(st.getCount(), cap - out.getCount());
            if (m <= 0) break;
            ItemStack got = c.removeItem(s, m);
            if (out.isEmpty()) out = got; else out.grow(got.getCount());
        }
        c.setChanged();
        return out;
    }

    /* ================================================================== *
     *  Planning                                                           *
     * ================================================================== */

    private static boolean reachable(St st, BlockPos pos, long now) {
        Long until = st.unreachable.get(pos);
        if (until == null) return true;
        // At exactly the stored time the target is still skipped. Expired entries leave the map
        // only when they are looked up.
        if (until < now) { st.unreachable.remove(pos); return true; }
        return false;
    }

    /**
     * A framed destination first, then one that already holds the item; in
     * both cases the nearest with room.
     */
    private static BlockPos findDest(ServerLevel level, St st, Index ix,
            ItemStack carrying, CopperGolem golem) {
        long now = level.getGameTime();
        // A framed destination wins even when a content destination is nearer. Content is used
        // only when no framed one has room.
        BlockPos framed = pick(level, st, ix.framed.get(carrying.getItem()), carrying, golem, now);
        if (framed != null) return framed;
        return pick(level, st, ix.content.get(carrying.getItem()), carrying, golem, now);
    }

    private static BlockPos pick(ServerLevel level, St st, LinkedHashSet<BlockPos> poss,
            ItemStack carrying, CopperGolem golem, long now) {
        if (poss == null) return null;
        // Nearest that can actually take it.
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos p : poss) {
            if (!reachable(st, p, now)) continue;
            Container c = full(level, p);
            // full() is used so room in both halves of a double chest counts.
            if (c == null || space(c, carrying) <= 0) continue;
            double d = p.distToCenterSqr(golem.position());
            if (d < bestDist) { bestDist = d; best = p; }
        }
        return best;
    }

    /** Within reach of the target: 2.3 blocks horizontally and a limited height difference. */
    private static boolean near(CopperGolem golem, BlockPos target) {
        double dx = golem.getX() - (target.getX() + 0.5);
        double dz = golem.getZ() - (target.getZ() + 0.5);
        double dy = target.getY() + 0.5 - golem.getY();
        // dy is measured from the golem's feet to the target's centre. With feet at y = 64,
        // targets from y = 62 (dy -1.5) up to y = 67 (dy 3.5) are in reach.
        return dx * dx + dz * dz <= 2.3 * 2.3 && dy > -1.6 && dy < 3.6;
    }

    /**
     * A free spot with a floor beside the target, up to three blocks lower,
     * preferring near spots and penalising each block of drop.
     */
    private static BlockPos standSpot(ServerLevel level, BlockPos target, CopperGolem golem) {
        BlockPos best = null;
        double bestCost = Double.MAX_VALUE;
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            for (int drop = 0; drop <= 3; drop++) {
                BlockPos p = target.relative(dir).below(drop);
                // A solid block at this height also blocks every lower spot on this side, so the
                // search of this direction stops.
                if (!level.getBlockState(p).getCollisionShape(level, p).isEmpty()) break;
                if (level.getBlockState(p.below()).getCollisionShape(level, p.below()).isEmpty()) continue;
                // The penalty is added to a squared distance, so a spot two blocks lower costs 8
                // more.
                double cost = p.distToCenterSqr(golem.position()) + drop * 4;
                if (cost < bestCost) { bestCost = cost; best = p; }
                // Only the first standable spot in each direction is considered.
                break;
            }
        }
        return best;
    }

    /**
     * Moves toward the target, re-issuing the path now and then; true once
     * the golem is within reach.
     */
    private static boolean walk(ServerLevel level, CopperGolem golem, St st) {
        if (near(golem, st.target)) {
            golem.getNavigation().stop();
            return true;
        }
        /* Only a gain of more than a block counts as progress and resets the stall. */
        double d = golem.position().distanceToSqr(st.target.getX() + 0.5, st.target.getY(), st.target.getZ() + 0.5);
        if (d < st.best - 1.0) { st.best = d; st.stall = 0; }
        else                     st.stall++;

        /* Re-issue on a broken path too, or a failed one is never retried. */
        if (st.walk % 20 == 0 || (golem.getNavigation().isDone() && st.walk % 5 == 0)) {
            /* While stalled, alternate between the stand spot and the
               target itself. */
            BlockPos foot = st.stall >= STALL_TICKS / 4 && (st.stall / (STALL_TICKS / 4)) % 2 == 1
                    ? null : standSpot(level, st.target, golem);
            if (foot != null)
                golem.getNavigation().moveTo(foot.getX() + .5, foot.getY(), foot.getZ() + .5, SPEED);
            else
                golem.getNavigation().moveTo(st.target.getX() + .5, st.target.getY(), st.target.getZ() + .5, SPEED);
        }
        /* Jump now and then while stalled. */
        if (st.stall > 0 && st.stall % 30 == 0 && golem.onGround()) golem.getJumpControl().jump();
        st.walk++;
        return false;
    }

    /**
     * The walk, stall and best-distance counters restart so each errand gets its own timers.
     */
    private static void go(St st, BlockPos target, Phase phase, Component doing) {
        st.target = target;
        st.phase = phase;
        st.walk = st.stall = 0;
        st.best = Double.MAX_VALUE;
        st.doing = doing;
    }

    /**
     * Abandons the current errand. The item stays where it is and the target
     * is skipped for {@link #UNREACHABLE_FOR} ticks.
     */
    private static void giveUp(ServerLevel level, CopperGolem golem, St st) {
        if (st.target != null) st.unreachable.put(st.target, level.getGameTime() + UNREACHABLE_FOR);
        golem.getNavigation().stop();
        st.phase = Phase.IDLE;
        st.cooldown = 10;
        st.doing = tr("doing.unreachable", st.target.toShortString());
    }

    /** Opens the container for the golem and starts the work timer. */
    private static void open(CopperGolem golem, St st, Container c, CopperGolemState state, SoundEvent sound) {
        golem.getLookControl().setLookAt(st.target.getX() + .5, st.target.getY() + .5, st.target.getZ() + .5);
        // Every startOpen here is paired with stopOpen in close(). st.open records the pairing.
        c.startOpen(golem);
        st.open = c;
        golem.setOpenedChestPos(st.target);
        golem.setState(state);
        golem.playSound(sound);
        st.timer = 0;
    }

    private static void close(CopperGolem golem, St st) {
        Container c = st.open;
        st.open = null;
        // stopOpen is called only while the golem is still listed as a viewer, so the viewer count
        // is never lowered twice.
        if (c != null && c.getEntitiesWithContainerOpen().contains(golem)) c.stopOpen(golem);
        golem.clearOpenedChestPos();
        golem.setState(CopperGolemState.IDLE);
    }

    /* ================================================================== *
     *  Tick                                                               *
     * ================================================================== */

    private static BlockPos nearestInput(ServerLevel level, St st, Index ix,
            CopperGolem golem, ItemStack carrying) {
        long now = level.getGameTime();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos p : ix.inputs) {
            if (!reachable(st, p, now)) continue;
            Container c = full(level, p);
            if (c == null) continue;
            if (carrying != null && space(c, carrying) <= 0) continue;
            double d = p.distToCenterSqr(golem.position());
            if (d < bestDist) { bestDist = d; best = p; }
        }
        return best;
    }

    public static void tick(ServerLevel level, CopperGolem golem) {
        // State is created before the tag check, so an unassigned golem still gets an empty entry.
        St st = STATES.computeIfAbsent(golem, g -> new St());
        String tag = areaTag(golem);
        if (tag == null) return;
        // The tag is parsed only when its text changes. A broken tag parses once to null, and the
        // golem then returns here every tick until the tag changes.
        if (!tag.equals(st.areaTag)) {
            st.areaTag = tag;
            st.box = area(golem);
        }
        if (st.box == null) return;

        // A plain-text name is replaced by the translatable one.
        if (golem.getCustomName() != null && NAME.equals(golem.getCustomName().getString()))
            golem.setCustomName(Component.translatable(NAME_KEY));

        if (!st.ranged) {
            st.ranged = true;
            AttributeInstance fr = golem.getAttribute(Attributes.FOLLOW_RANGE);
            if (fr != null && fr.getBaseValue() < FOLLOW_RANGE) fr.setBaseValue(FOLLOW_RANGE);
        }

        switch (st.phase) {
            case IDLE -> idle(level, golem, st);

            case TO_INPUT -> {
                // The give-up check comes before walking. The errand ends after 3600 walk ticks or
                // 160 ticks without progress.
                if (st.walk > GIVE_UP_TICKS || st.stall > STALL_TICKS) { giveUp(level, golem, st); return; }
                if (!walk(level, golem, st)) return;
                Container c = container(level, st.target);
                // A vanished container ends the errand without marking the spot unreachable.
                if (c == null) { st.phase = Phase.IDLE; return; }
                open(golem, st, c, CopperGolemState.GETTING_ITEM, SoundEvents.COPPER_GOLEM_ITEM_GET);
                st.phase = Phase.TAKING;
            }

            case TAKING -> {
                if (++st.timer < WORK_TICKS) return;
                Container c = container(level, st.target);
                // Only the block entity opened at arrival is used. If it was replaced during the
                // work ticks, nothing is taken. full() then covers both halves of a double chest.
                Container live = c != null && c == st.open ? full(level, st.target) : null;
                ItemStack got = live != null && st.want != null ? take(live, st.want) : ItemStack.EMPTY;
                close(golem, st);
                // TO_INPUT is entered only with an empty hand, so this never overwrites a carried
                // stack.
                if (!got.isEmpty()) golem.setItemSlot(EquipmentSlot.MAINHAND, got);
                st.phase = Phase.IDLE;
                // A zero cooldown lets the next idle tick plan the delivery at once.
                st.cooldown = 0;
            }

            case TO_DEST, RETURNING -> {
                if (golem.getMainHandItem().isEmpty()) { st.phase = Phase.IDLE; return; }
                if (st.walk > GIVE_UP_TICKS || st.stall > STALL_TICKS) { giveUp(level, golem, st); return; }
                if (!walk(level, golem, st)) return;
                Container c = container(level, st.target);
                if (c == null) { st.phase = Phase.IDLE; return; }
                open(golem, st, c, CopperGolemState.DROPPING_ITEM, SoundEvents.COPPER_GOLEM_ITEM_DROP);
                st.phase = st.phase == Phase.TO_DEST ? Phase.DROPPING : Phase.PUTBACK;
            }

            case DROPPING, PUTBACK -> {
                if (++st.timer < WORK_TICKS) return;
                Container c = container(level, st.target);
                ItemStack carry = golem.getMainHandItem();
                Container live = c != null && c == st.open ? full(level, st.target) : null;
                if (live != null && !carry.isEmpty()) {
                    ItemStack left = insert(live, carry);
                    /* Tidy the destination while it is open anyway. */
                    if (st.phase == Phase.DROPPING) {
                        // Only deliveries tidy. A put-back goes to an input, so copper chests are
                        // never rearranged.
                        tidy(live);
                        st.tidyAt.put(st.target, level.getGameTime());
                    }
                    // Counted only on the way in: coming back is undoing a step.
                    if (st.phase == Phase.DROPPING && left.getCount() < carry.getCount()) {
                        st.moved++;
                        // The receiving container is added to the content map at once, so the next
                        // plan can find it without waiting for a rebuild.
                        Index ix = index(level, st.box, false);
                        BlockEntity be = level.getBlockEntity(st.target);
                        if (be != null)
                            add(level, ix.content, carry.getItem(), st.target, be.getBlockState());
                    }
                    golem.setItemSlot(EquipmentSlot.MAINHAND, left);
                }
                close(golem, st);
                st.phase = Phase.IDLE;
                // A leftover stack is retried after five ticks with the next destination that has
                // room.
                st.cooldown = golem.getMainHandItem().isEmpty() ? 0 : 5;
            }

            case TO_TIDY -> {
                if (!golem.getMainHandItem().isEmpty()) { st.phase = Phase.IDLE; return; }
                if (st.walk > GIVE_UP_TICKS || st.stall > STALL_TICKS) { giveUp(level, golem, st); return; }
                if (!walk(level, golem, st)) return;
                Container c = container(level, st.target);
                if (c == null) { st.phase = Phase.IDLE; return; }
                open(golem, st, c, CopperGolemState.GETTING_ITEM, SoundEvents.COPPER_GOLEM_ITEM_GET);
                st.phase = Phase.TIDYING;
            }

            case TIDYING -> {
                // This is 36 ticks, twice the time of a take or drop.
                if (++st.timer < WORK_TICKS * 2) return;
                Container c = container(level, st.target);
                Container live = c != null && c == st.open ? full(level, st.target) : null;
                if (live != null && tidy(live)) st.tidied++;
                // This is recorded even when nothing changed, so the container waits TIDY_EVERY
                // ticks before it is checked again.
                st.tidyAt.put(st.target, level.getGameTime());
                close(golem, st);
                st.phase = Phase.IDLE;
                st.cooldown = 10;
            }
        }
    }

    private static void idle(ServerLevel level, CopperGolem golem, St st) {
        // The decrement comes after the test. A cooldown of 20 skips 20 ticks and plans on the
        // 21st, and a cooldown of 0 plans on the very next tick.
        if (st.cooldown-- > 0) return;
        st.cooldown = 20;

        Index ix = index(level, st.box, false);
        ItemStack carrying = golem.getMainHandItem();

        if (!carrying.isEmpty()) {
            BlockPos dest = findDest(level, st, ix, carrying, golem);
            if (dest != null) { go(st, dest, Phase.TO_DEST, tr("doing.carrying", carrying.getCount(), carrying.getHoverName())); return; }

            // Carrying something we cannot place: hand it back to an input
            // rather than hold it forever.
            BlockPos home = nearestInput(level, st, ix, golem, carrying);
            if (home != null) { go(st, home, Phase.RETURNING, tr("doing.returning", carrying.getHoverName())); return; }

            // Nowhere to put it at all: wait longer before trying again.
            st.doing = tr("doing.stuck", carrying.getHoverName());
            st.cooldown = 100;
            return;
        }

        long now = level.getGameTime();
        // Nearest input first.
        List<BlockPos> order = new ArrayList<>(ix.inputs);
        order.sort(Comparator.comparingDouble(p -> p.distToCenterSqr(golem.position())));
        // Each item kind, told apart by its components, is checked once per scan. findDest does not
        // depend on which input holds the item, so a kind with nowhere to go is not searched again
        // in later chests.
        List<ItemStack> tried = new ArrayList<>();
        for (BlockPos p : order) {
            if (!reachable(st, p, now)) continue;
            // Only this block's own slots are scanned. The other half of a double chest is its own
            // entry in the inputs.
            Container c = container(level, p);
            if (c == null) continue;
            for (int s = 0; s < c.getContainerSize(); s++) {
                ItemStack stack = c.getItem(s);
                if (stack.isEmpty() || tried.stream().anyMatch(t -> ItemStack.isSameItemSameComponents(t, stack))) continue;
                tried.add(stack);
                // Only items that already have a destination are fetched, so nothing is taken just
                // to be carried back.
                if (findDest(level, st, ix, stack, golem) == null) continue;
                // A copy is kept, so take() later picks only stacks with the same components.
                st.want = stack.copy();
                go(st, p, Phase.TO_INPUT, tr("doing.fetching", stack.getHoverName()));
                return;
            }
        }

        BlockPos untidy = null;
        double bestDist = Double.MAX_VALUE;
        for (BlockPos p : ix.dests) {
            if (!reachable(st, p, now)) continue;
            // Recently checked containers are left alone for a while.
            Long done = st.tidyAt.get(p);
            if (done != null && now - done < TIDY_EVERY) continue;
            // Only nearer candidates, and none a player is standing at.
            double d = p.distToCenterSqr(golem.position());
            if (d >= bestDist || playerClose(level, p)) continue;

            Container c = full(level, p);
            if (c == null) continue;
            List<ItemStack> want = layout(c);
            if (want.size() <= c.getContainerSize() && !isTidy(c, want)) {
                bestDist = d;
                untidy = p;
                continue;
            }
            // Already tidy or not tidyable: record it so it is not checked again soon.
            st.tidyAt.put(p, now);
        }
        if (untidy != null) { go(st, untidy, Phase.TO_TIDY, tr("doing.tidying")); return; }

        st.doing = ix.inputs.isEmpty() ? tr("doing.no_input") : tr("waiting");
        st.cooldown = 30;

        // Nothing to do: drift toward the nearest input while waiting.
        if (!order.isEmpty()) {
            BlockPos p = order.get(0);
            // 16 is four blocks squared. The drift starts only when navigation is idle, and at a
            // slower speed than errands.
            if (!near(golem, p) && p.distToCenterSqr(golem.position()) > 16 && golem.getNavigation().isDone()) {
                BlockPos foot = standSpot(level, p, golem);
                if (foot != null) golem.getNavigation().moveTo(foot.getX() + .5, foot.getY(), foot.getZ() + .5, 1.0);
            }
        }
    }

    /* ================================================================== *
     *  Discovery                                                          *
     * ================================================================== */

    public static Iterator<CopperGolem> nearby(ServerLevel level, BlockPos pos, int range) {
        return level.getEntitiesOfClass(CopperGolem.class,
                new AABB(pos).inflate(range), Magazynier::is).iterator();
    }
}
