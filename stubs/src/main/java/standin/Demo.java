// Stand-in host (stubs/, not the game): what a player would do with the mod, printed as text.
// It loads the mods, builds one small storage room, selects it with the ledger, assigns a copper
// golem and ticks the level until the golem has nothing left to do.
package standin;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.entity.animal.golem.CopperGolemState;
import net.minecraft.world.entity.decoration.ItemFrame;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;

/**
 * Uses the ledger on the stone floor's opposite corners (0,63,0) and (9,63,9), then clicks the
 * golem. The level then ticks until the golem has spent 200 ticks in a row idle, empty-handed and
 * done navigating, or until 12000 ticks have passed. Container contents are printed before and
 * after, sorted by name and showing only non-empty slots, along with the player's overlay and chat
 * messages and a count of received particles per name.
 */
public final class Demo {
    public static void main(String[] args) {
        Loader.load();
        ServerLevel level = new ServerLevel(Level.OVERWORLD);
        for (int x = 0; x < 10; x++)
            for (int z = 0; z < 10; z++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState());
        Map<String, Container> containers = Map.of(
                "copper chest (input)", place(level, Blocks.COPPER_CHEST, 2, 2,
                        new ItemStack(Items.COBBLESTONE, 40), new ItemStack(Items.OAK_LOG, 20), new ItemStack(Items.DIRT, 10)),
                "chest framed with cobblestone", place(level, Blocks.CHEST, 6, 2),
                "barrel holding oak logs", place(level, Blocks.BARREL, 6, 6, new ItemStack(Items.OAK_LOG, 5)),
                "untidy chest", place(level, Blocks.CHEST, 2, 6, new ItemStack(Items.IRON_INGOT, 3), ItemStack.EMPTY,
                        new ItemStack(Items.STONE, 10), ItemStack.EMPTY, new ItemStack(Items.STONE, 20)));
        ItemFrame frame = new ItemFrame(level, new BlockPos(6, 64, 3), Direction.SOUTH);
        frame.setItem(new ItemStack(Items.COBBLESTONE));
        level.addFreshEntity(frame);
        CopperGolem golem = new CopperGolem(level, 4.5, 64, 4.5);
        level.addFreshEntity(golem);
        ServerPlayer player = new ServerPlayer(level, 9.5, 64, 9.5);
        level.addFreshEntity(player);
        Item ledger = BuiltInRegistries.ITEM.getValue(Identifier.parse("magazyn:ledger"));
        player.setItemSlot(EquipmentSlot.MAINHAND, new ItemStack(ledger));

        System.out.println("Tools & Utilities tab: " + CreativeModeTabEvents.buildContents(ResourceKey.create(
                Registries.CREATIVE_MODE_TAB, Identifier.withDefaultNamespace("tools_and_utilities"))));
        System.out.println("Tooltip:");
        for (Component line : player.getMainHandItem().getTooltipLines(Item.TooltipContext.EMPTY, player, TooltipFlag.NORMAL))
            System.out.println("  " + line.getString());
        print("Before", containers);

        player.useItemOn(new BlockPos(0, 63, 0));
        player.useItemOn(new BlockPos(9, 63, 9));
        player.interactOn(golem);
        int quiet = 0, ticks = 0;
        for (; quiet < 200 && ticks < 12000; ticks++) {
            level.tick();
            boolean idle = golem.getState() == CopperGolemState.IDLE && golem.getMainHandItem().isEmpty()
                    && golem.getNavigation().isDone();
            quiet = idle ? quiet + 1 : 0;
        }
        player.interactOn(golem);

        System.out.println("Messages:");
        for (Component c : player.overlayMessages) System.out.println("  [overlay] " + c.getString());
        for (Component c : player.systemMessages) System.out.println("  [chat] " + c.getString());
        Map<String, Integer> seen = new TreeMap<>();
        for (ParticleOptions p : player.particles) seen.merge(p.name(), 1, Integer::sum);
        System.out.println("Particles received: " + seen);
        print("After " + ticks + " ticks", containers);
    }

    private static Container place(ServerLevel level, Block block, int x, int z, ItemStack... stacks) {
        BlockPos pos = new BlockPos(x, 64, z);
        level.setBlock(pos, block.defaultBlockState());
        Container c = (Container) level.getBlockEntity(pos);
        for (int i = 0; i < stacks.length; i++) c.setItem(i, stacks[i]);
        return c;
    }

    private static void print(String when, Map<String, Container> containers) {
        System.out.println(when + ":");
        for (String name : new TreeMap<>(containers).keySet()) {
            Container c = containers.get(name);
            StringBuilder slots = new StringBuilder();
            for (int i = 0; i < c.getContainerSize(); i++)
                if (!c.getItem(i).isEmpty()) slots.append(" [").append(i).append("] ").append(c.getItem(i));
            System.out.println("  " + name + ":" + (slots.length() == 0 ? " empty" : slots));
        }
    }
}
