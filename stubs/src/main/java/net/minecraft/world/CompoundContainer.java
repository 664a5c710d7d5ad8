// Stand-in for Minecraft 26.1 (stubs/, not the game): two containers seen as one (a double chest).
package net.minecraft.world;

import net.minecraft.world.item.ItemStack;

/**
 * Slots past the first's size go, shifted, to the second; startOpen and stopOpen reach neither
 * half, unlike Minecraft.
 */
public class CompoundContainer implements Container {
    private final Container first, second;

    public CompoundContainer(Container first, Container second) {
        this.first = first;
        this.second = second;
    }

    private Container of(int slot) { return slot < first.getContainerSize() ? first : second; }
    private int in(int slot) { return slot < first.getContainerSize() ? slot : slot - first.getContainerSize(); }

    @Override public int getContainerSize() { return first.getContainerSize() + second.getContainerSize(); }
    @Override public ItemStack getItem(int slot) { return of(slot).getItem(in(slot)); }
    @Override public void setItem(int slot, ItemStack stack) { of(slot).setItem(in(slot), stack); }
    @Override public ItemStack removeItem(int slot, int count) { return of(slot).removeItem(in(slot), count); }
    @Override public boolean canPlaceItem(int slot, ItemStack stack) { return of(slot).canPlaceItem(in(slot), stack); }
    @Override public void setChanged() { first.setChanged(); second.setChanged(); }
}
