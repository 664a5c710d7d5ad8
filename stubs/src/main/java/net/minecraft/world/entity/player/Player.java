// Stand-in for Minecraft 26.1 (stubs/, not the game): a player; its tick runs inventoryTick on
// each stack it carries.
package net.minecraft.world.entity.player;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class Player extends LivingEntity {
    /** Stacks carried outside the hands. */
    public final List<ItemStack> inventory = new ArrayList<>();
    private boolean shiftKeyDown;

    public Player(Level level, double x, double y, double z) { super(level, x, y, z); }

    public boolean isSecondaryUseActive() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }

    @Override
    public void tick() {
        for (EquipmentSlot slot : EquipmentSlot.values()) getItemBySlot(slot).inventoryTick(level(), this, slot);
        for (ItemStack stack : inventory) stack.inventoryTick(level(), this, null);
    }
}
