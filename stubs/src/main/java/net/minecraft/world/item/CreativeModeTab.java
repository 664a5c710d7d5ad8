// Stand-in for Minecraft 26.1 (stubs/, not the game): a creative tab; its contents are built
// through Fabric API's modify-output event.
package net.minecraft.world.item;

public final class CreativeModeTab {
    public interface Output {
        void accept(Item item);
    }
}
