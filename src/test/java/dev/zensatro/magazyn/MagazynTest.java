package dev.zensatro.magazyn;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.properties.ChestType;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import standin.Loader;

/** The mod as the game loads it (through the stand-in's loader), driven by clicks and level ticks. */
class MagazynTest {
    static { Loader.load(); }

    /**
     * JUnit builds a new instance for each test, so blocks, entities and recorded messages never
     * carry over between tests.
     */
    private final ServerLevel level = new ServerLevel(Level.OVERWORLD);
    /**
     * The player stands at x and z 20.5, outside the 0..9 area that select() marks, while the
     * golem stands inside it.
     */
    private final ServerPlayer player = add(new ServerPlayer(level, 20.5, 64, 20.5));
    private final CopperGolem golem = add(new CopperGolem(level, 4.5, 64, 4.5));

    /**
     * Registers the entity with the level, so level ticks tick it and, for a player, sent
     * particles reach its list.
     */
    private <T extends Entity> T add(T e) { level.addFreshEntity(e); return e; }

    /**
     * The block must have a Container block entity or the cast fails; stacks fill the slots from
     * 0, one per slot.
     */
    private Container place(Block block, int x, int y, int z, ItemStack... stacks) {
        level.setBlock(new BlockPos(x, y, z), block.defaultBlockState());
        Container c = (Container) level.getBlockEntity(new BlockPos(x, y, z));
        for (int i = 0; i < stacks.length; i++) c.setItem(i, stacks[i]);
        return c;
    }

    private static ItemStack stack(Item item, int n) { return new ItemStack(item, n); }
    /**
     * Plain stone with a custom name; the tests expect it never to stack with unnamed stone.
     */
    private static ItemStack named(int n) { return stack(Items.STONE, n).setHoverName(Component.literal("Apple")); }

    /**
     * A chest outside any level whose canPlaceItem accepts only slots below acceptedSlots: 0 makes
     * every slot refuse, 3 leaves slots 0 to 2 open.
     */
    private static ChestBlockEntity chest(int acceptedSlots, ItemStack... stacks) {
        ChestBlockEntity c = new ChestBlockEntity(BlockPos.containing(0, 0, 0), Blocks.CHEST.defaultBlockState()) {
            @Override public boolean canPlaceItem(int slot, ItemStack stack) { return slot < acceptedSlots; }
        };
        for (int i = 0; i < stacks.length; i++) c.setItem(i, stacks[i]);
        return c;
    }

    /**
     * Non-empty slots as index:stack joined by single spaces, such as "0:30 Stone 1:3 Dirt"; an
     * empty container gives an empty string.
     */
    private static String slots(Container c) {
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < c.getContainerSize(); i++)
            if (!c.getItem(i).isEmpty()) out.append(out.length() == 0 ? "" : " ").append(i).append(':').append(c.getItem(i));
        return out.toString();
    }

    /**
     * The latest message; with none recorded, get(-1) throws IndexOutOfBoundsException.
     */
    private String overlay() { return player.overlayMessages.get(player.overlayMessages.size() - 1).getString(); }
    private String chat() { return player.systemMessages.get(player.systemMessages.size() - 1).getString(); }
    private String status() { return Magazynier.status(level, golem).getString(); }
    private void hold() { player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(Magazyn.LEDGER)); }

    /** Selects x, z 0..9 from y 63, raised to 63..68. */
    private void select() {
        hold();
        player.useItemOn(new BlockPos(0, 63, 0));
        player.useItemOn(new BlockPos(9, 63, 9));
    }

    /**
     * Each level tick adds one to game time, ticks every entity, then fires END_LEVEL_TICK.
     */
    private void tick(int n) { for (int i = 0; i < n; i++) level.tick(); }

    // ---- jobs ----

    @Test
    void loadingRegistersTheLedgerInTheToolsTab() {
        assertSame(Magazyn.LEDGER, BuiltInRegistries.ITEM.getValue(Identifier.parse("magazyn:ledger")));
        assertEquals(1, new ItemStack(Magazyn.LEDGER).getMaxStackSize());
        // buildContents runs every listener registered for the tab on an empty list, so the ledger
        // must be the only item any of them adds.
        assertEquals(List.of(Magazyn.LEDGER), CreativeModeTabEvents.buildContents(ResourceKey.create(
                Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("tools_and_utilities"))));
    }

    @Test
    void tooltipHasFourTranslatedLines() {
        List<Component> lines = new ItemStack(Magazyn.LEDGER).getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL);
        assertEquals(5, lines.size());
        // An untranslated key reads as itself and still contains the namespace, so this catches
        // any line whose key lacks English text.
        for (Component line : lines) assertFalse(line.getString().contains("magazyn"), line.getString());
    }

    @Test
    void selectionTakesTwoCornersRefusesATooBigBoxAndSneakClears() {
        place(Blocks.CHEST, 2, 64, 2);
        place(Blocks.COPPER_CHEST, 4, 64, 2);
        hold();
        player.useItemOn(new BlockPos(0, 63, 0));
        assertTrue(overlay().startsWith("Corner 1 at 0, 63, 0"), overlay());
        // From x 0 to 200 spans 201 blocks, over the 160 limit; the first corner stays set, since
        // the next click completes a 10x6x10 box.
        player.useItemOn(new BlockPos(200, 63, 0));
        assertEquals("Area too big: at most 160x64x160", overlay());
        player.useItemOn(new BlockPos(9, 63, 9));
        // The plain chest and the copper chest are counted apart.
        assertTrue(overlay().startsWith("Area 10x6x10 selected: 1 containers, 1 copper chests."), overlay());
        player.setShiftKeyDown(true);
        player.useItemOn(new BlockPos(9, 63, 9));
        assertEquals("Selection cleared", overlay());
        player.setShiftKeyDown(false);
        // With the selection cleared, clicking the golem assigns nothing.
        player.interactOn(golem);
        assertNull(Magazynier.area(golem));
    }

    @Test
    void clickingAGolemAssignsTheSelectionOnce() {
        place(Blocks.COPPER_CHEST, 2, 64, 2, stack(Items.STONE, 5));
        select();
        player.interactOn(golem);
        assertTrue(golem.entityTags().contains(Magazynier.TAG));
        assertEquals(new BoundingBox(0, 63, 0, 9, 68, 9), Magazynier.area(golem));
        assertEquals("Magazynier", golem.getCustomName().getString());
        // The copper chest holds 5 stone yet the message reports 0 kinds of items, so copper chest
        // contents are not counted.
        assertEquals(List.of("Magazynier ready: 0 containers, 1 copper chests, 0 kinds of items"),
                player.systemMessages.stream().map(Component::getString).toList());

        CopperGolem other = add(new CopperGolem(level, 6.5, 64, 6.5));
        // The first golem used up the selection, so this click assigns nothing.
        player.interactOn(other);
        assertNull(Magazynier.area(other));
        // With the only copper chest gone, a fresh selection is refused.
        level.setBlock(new BlockPos(2, 64, 2), Blocks.AIR.defaultBlockState());
        select();
        player.interactOn(other);
        assertTrue(chat().startsWith("No copper chest in the area"), chat());
    }

    @Test
    void clickingWithoutSelectionShowsStatusOrHint() {
        hold();
        player.interactOn(golem);
        assertEquals("Select an area first: use the ledger on two corners", chat());
        select();
        // The first click assigns; the second shows the assigned golem's status.
        player.interactOn(golem);
        player.interactOn(golem);
        assertTrue(chat().startsWith("Magazynier: area 10x6x10, 0 containers"), chat());
    }

    @Test
    void sneakClickRevertsTheGolemButKeepsAPlayersName() {
        select();
        player.interactOn(golem);
        player.setShiftKeyDown(true);
        // A sneak-click removes every entity tag and the name the assignment gave.
        player.interactOn(golem);
        assertEquals(Set.of(), golem.entityTags());
        assertFalse(golem.hasCustomName());

        // A name set before assigning survives the revert.
        golem.setCustomName(Component.literal("Bob"));
        player.setShiftKeyDown(false);
        select();
        player.interactOn(golem);
        player.setShiftKeyDown(true);
        player.interactOn(golem);
        assertEquals(Set.of(), golem.entityTags());
        assertEquals("Bob", golem.getCustomName().getString());
    }

    @Test
    void golemSortsIntoFramedThenHoldingContainers() {
        Container input = place(Blocks.COPPER_CHEST, 2, 64, 2,
                stack(Items.COBBLESTONE, 40), stack(Items.OAK_LOG, 20), stack(Items.DIRT, 10));
        Container framed = place(Blocks.CHEST, 8, 64, 8);
        Container holding = place(Blocks.CHEST, 6, 64, 2, stack(Items.COBBLESTONE, 1));
        Container barrel = place(Blocks.BARREL, 2, 64, 6, stack(Items.OAK_LOG, 5));
        // The frame hangs at z 7, on the north face of the chest at 8, 64, 8, and shows
        // cobblestone.
        ItemFrame frame = add(new ItemFrame(level, new BlockPos(8, 64, 7), Direction.NORTH));
        frame.setItem(stack(Items.COBBLESTONE, 1));
        select();
        player.interactOn(golem);
        tick(600);
        // All 40 cobblestone went to the framed chest rather than the one already holding some,
        // the 20 logs joined the barrel's 5 to make 25, and dirt, with no destination, stayed put.
        assertEquals("2:10 Dirt", slots(input));
        assertEquals("0:40 Cobblestone", slots(framed));
        assertEquals("0:1 Cobblestone", slots(holding));
        assertEquals("0:25 Oak Log", slots(barrel));

        // Two variants of one item: only the plain one has room, so only it is fetched.
        input.setItem(0, stack(Items.OAK_LOG, 40).setHoverName(Component.literal("Mossy")));
        input.setItem(1, stack(Items.OAK_LOG, 20));
        // Dirt in slots 1 to 26 leaves room only in slot 0, 39 beside its 25 plain logs, which the
        // named logs cannot stack with.
        for (int i = 1; i < 27; i++) barrel.setItem(i, stack(Items.DIRT, 64));
        tick(600);
        assertEquals("0:40 Mossy 2:10 Dirt", slots(input));
        // 45 is those 25 plus the 20 plain logs, now in the last slot after the dirt.
        assertTrue(slots(barrel).endsWith("26:45 Oak Log"), slots(barrel));
    }

    @Test
    void idleGolemTidiesADestination() {
        // Stone 10 and 20 merge to 30 and sort ahead of dirt, and the empty slot 1 closes up.
        Container untidy = place(Blocks.CHEST, 6, 64, 6,
                stack(Items.DIRT, 3), ItemStack.EMPTY, stack(Items.STONE, 10), stack(Items.STONE, 20));
        select();
        player.interactOn(golem);
        tick(300);
        assertEquals("0:30 Stone 1:3 Dirt", slots(untidy));
        assertTrue(status().contains("Containers tidied: 1."), status());
    }

    @Test
    void markersShowOnlyWithTheLedgerInHand() {
        place(Blocks.COPPER_CHEST, 2, 64, 2);
        hold();
        // One corner alone is enough for END_ROD markers within 10 ticks.
        player.useItemOn(new BlockPos(0, 63, 0));
        tick(10);
        assertTrue(player.particles.contains(ParticleTypes.END_ROD));
        player.useItemOn(new BlockPos(9, 63, 9));
        player.interactOn(golem);
        player.particles.clear();
        tick(20);
        assertTrue(player.particles.containsAll(List.of(ParticleTypes.WAX_ON, ParticleTypes.HAPPY_VILLAGER)));

        // The ledger moves into the inventory, so the player owns one but holds none, and 40 ticks
        // then send no particle.
        player.inventory.add(player.getMainHandItem());
        player.setItemSlot(EquipmentSlot.MAINHAND, ItemStack.EMPTY);
        player.particles.clear();
        tick(40);
        assertEquals(List.of(), player.particles);
    }

    // ---- rules the jobs rest on ----

    @Test
    void tidyMergesToTheLimitKeepsComponentsApartAndSortsByIdNameCount() {
        ChestBlockEntity c = chest(27, stack(Items.DIRT, 5), stack(Items.STONE, 40), named(40),
                stack(Items.STONE, 40), stack(Items.COBBLESTONE, 1));
        // The two 40-stone stacks make 80, split into 64 and 16; the named stone stays apart and
        // comes first among stone, larger counts before smaller, then cobblestone, then dirt.
        assertTrue(Magazynier.tidy(c));
        assertEquals("0:40 Apple 1:64 Stone 2:16 Stone 3:1 Cobblestone 4:5 Dirt", slots(c));

        // No slot takes an item, so tidy reports false and the order stays as it was.
        ChestBlockEntity refusing = chest(0, stack(Items.DIRT, 5), stack(Items.STONE, 40));
        assertFalse(Magazynier.tidy(refusing));
        assertEquals("0:5 Dirt 1:40 Stone", slots(refusing));
    }

    @Test
    void spaceAgreesWithInsertAndTakeTakesOneStackOfOneKind() {
        ChestBlockEntity c = chest(3, stack(Items.STONE, 60), named(10));
        ItemStack probe = stack(Items.STONE, 100);
        // Slot 0 has room for 4 beside its 60, slot 1's named stone takes none, slot 2 takes 64:
        // 68 in all.
        assertEquals(68, Magazynier.space(c, probe));
        // insert hands back what did not fit: 100 minus 68 is 32.
        assertEquals(32, Magazynier.insert(c, probe).getCount());
        assertEquals("0:64 Stone 1:10 Apple 2:64 Stone", slots(c));

        ChestBlockEntity from = chest(27, stack(Items.STONE, 40), named(10), stack(Items.STONE, 40));
        // take fills one stack of plain stone: all 40 from slot 0 and 24 from slot 2, leaving 16
        // there, with the named stack untouched.
        assertEquals("64 Stone", Magazynier.take(from, stack(Items.STONE, 1)).toString());
        assertEquals("1:10 Apple 2:16 Stone", slots(from));
    }

    @Test
    void selBoxPadsAFlatPickToSixBlocks() {
        // Both corners at y 64 span one block and are raised to 64..69; the second pick already
        // spans 11 blocks and stays as it is.
        assertEquals(new BoundingBox(0, 64, 0, 3, 69, 3), LedgerItem.selBox(new BlockPos(3, 64, 3), new BlockPos(0, 64, 0)));
        assertEquals(new BoundingBox(0, 60, 0, 3, 70, 3), LedgerItem.selBox(new BlockPos(0, 60, 0), new BlockPos(3, 70, 3)));
    }

    @Test
    void areaReadsBackWhatAssignWroteAndABrokenTagIsNull() {
        BoundingBox box = new BoundingBox(-5, 60, -5, 10, 70, 10);
        Magazynier.assign(golem, box);
        assertEquals(box, Magazynier.area(golem));
        Magazynier.unassign(golem);
        // A tag with the AREA prefix but a non-numeric part reads back as null, not as a box.
        golem.addTag(Magazynier.AREA + "1,2,x");
        assertNull(Magazynier.area(golem));
    }

    @Test
    void indexCountsBothHalvesOfADoubleChestAndNoCopperChest() {
        BlockPos left = new BlockPos(2, 64, 2), right = new BlockPos(3, 64, 2), copper = new BlockPos(5, 64, 2);
        level.setBlock(left, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.LEFT));
        level.setBlock(right, Blocks.CHEST.defaultBlockState().setValue(ChestBlock.TYPE, ChestType.RIGHT));
        ((Container) level.getBlockEntity(right)).setItem(0, stack(Items.STONE, 1));
        place(Blocks.COPPER_CHEST, 5, 64, 2, stack(Items.DIRT, 1));
        Magazynier.Index ix = Magazynier.index(level, new BoundingBox(0, 60, 0, 9, 70, 9), true);
        // Only the right half holds stone, yet stone maps to both halves, which count as 2
        // containers; the copper chest is listed only as an input, so its dirt is not indexed.
        assertEquals(2, ix.containers);
        assertEquals(List.of(copper), ix.inputs);
        assertEquals(Set.of(left, right), ix.content.get(Items.STONE));
        assertNull(ix.content.get(Items.DIRT));
    }

    @Test
    void anUnreachableInputIsSkippedForItsTimeThenTriedAgain() {
        // The golem keeps its height, so a copper chest six blocks up is out of reach.
        place(Blocks.COPPER_CHEST, 2, 70, 2, stack(Items.STONE, 5));
        place(Blocks.CHEST, 6, 64, 2, stack(Items.STONE, 1));
        hold();
        player.useItemOn(new BlockPos(0, 63, 0));
        // The box reaches y 70 and, being 8 blocks tall, is not padded.
        player.useItemOn(new BlockPos(9, 70, 9));
        player.interactOn(golem);
        // Waits up to about 400 ticks for the reach failure to show in the status.
        int t = 0;
        while (!status().contains("cannot reach 2, 70, 2") && t++ < 400) level.tick();
        // For the 590 ticks that follow, the input must not be tried again; each check runs before
        // its tick.
        for (int i = 0; i < 590; i++, level.tick()) assertFalse(status().contains("fetching"), "tick " + i);
        // Within 50 more ticks the status shows fetching Stone again, so the skip ends between 590
        // and 640 ticks after the failure.
        tick(50);
        assertTrue(status().contains("fetching Stone"), status());
    }
}
