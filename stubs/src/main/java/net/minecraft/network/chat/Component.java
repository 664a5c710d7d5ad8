// Stand-in for Minecraft 26.1 (stubs/, not the game): a text component and its siblings.
package net.minecraft.network.chat;

import java.util.List;

import net.minecraft.network.chat.contents.TranslatableContents;

public interface Component {
    ComponentContents getContents();

    List<Component> getSiblings();

    /** The plain text, translated, with the siblings after it. */
    default String getString() {
        StringBuilder out = new StringBuilder(getContents().text());
        for (Component c : getSiblings()) out.append(c.getString());
        return out.toString();
    }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(new TranslatableContents(key, args));
    }

    static MutableComponent literal(String text) { return new MutableComponent(() -> text); }

    static MutableComponent empty() { return literal(""); }
}
