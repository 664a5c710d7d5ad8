// Stand-in for Minecraft 26.1 (stubs/, not the game): what a text component holds.
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
