// Stand-in for Minecraft 26.1 (stubs/, not the game): a count of one item. The one component it
// keeps is a custom name, so stacks of one item can differ.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;

/**
 * Empty means a null item or a count at or below zero; Minecraft's empty stack holds air instead.
 */
public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    private final Item item;
    private int count;
    private Component customName;

    public ItemStack(Item item) { this(item, 1); }

    public ItemStack(Item item, int count) {
        this.item = item;
        this.count = count;
    }

    public boolean isEmpty() { return item == null || count <= 0; }
    public Item getItem() { return item; }
    public boolean is(Item other) { return !isEmpty() && item == other; }
    public int getCount() { return isEmpty() ? 0 : count; }
    public void grow(int n) { count += n; }
    public void shrink(int n) { count -= n; }
    public int getMaxStackSize() { return isEmpty() ? 1 : item.getDefaultMaxStackSize(); }

    public ItemStack copyWithCount(int n) {
        if (isEmpty()) return EMPTY;
        ItemStack out = new ItemStack(item, n);
        out.customName = customName;
        return out;
    }

    public ItemStack copy() { return copyWithCount(count); }

    /** Takes up to n off this stack into a new one. */
    public ItemStack split(int n) {
        ItemStack out = copyWithCount(Math.min(n, getCount()));
        shrink(out.getCount());
        return out;
    }

    public ItemStack setHoverName(Component name) { customName = name; return this; }

    public Component getHoverName() {
        return customName != null ? customName : Component.translatable(item.getDescriptionId());
    }

    /**
     * Names match by their text alone, so the same text with different styling counts as equal,
     * unlike Minecraft's full component comparison.
     */
    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        if (a.isEmpty() || b.isEmpty()) return a.isEmpty() && b.isEmpty();
        return a.item == b.item && (a.customName == null ? b.customName == null
                : b.customName != null && a.customName.getString().equals(b.customName.getString()));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    public InteractionResult useOn(UseOnContext ctx) { return isEmpty() ? InteractionResult.PASS : item.useOn(ctx); }

    public void inventoryTick(Level level, Entity holder, EquipmentSlot slot) {
        if (!isEmpty() && level instanceof ServerLevel server) item.inventoryTick(this, server, holder, slot);
    }

    /** The name, then the item's own lines. */
    public List<Component> getTooltipLines(Item.TooltipContext ctx, Player player, TooltipFlag flag) {
        // Minecraft's list also has component lines such as enchantments; this one has no others.
        List<Component> lines = new ArrayList<>(List.of(getHoverName()));
        if (!isEmpty()) item.appendHoverText(this, ctx, TooltipDisplay.DEFAULT, lines::add, flag);
        return lines;
    }

    @Override
    public String toString() { return isEmpty() ? "empty" : count + " " + getHoverName().getString(); }
}
