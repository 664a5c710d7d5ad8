// Stand-in for Minecraft 26.1 (stubs/, not the game): a translation key with its arguments.
package net.minecraft.network.chat.contents;

import java.util.IllegalFormatException;
import java.util.Locale;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String getKey() { return key; }

    /** The English text with %s and %1$s filled by the arguments, components read as text. */
    @Override
    public String text() {
        Object[] plain = new Object[args.length];
        for (int i = 0; i < args.length; i++)
            plain[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        String template = Language.getOrDefault(key);
        try {
            return String.format(Locale.ROOT, template, plain);
        } catch (IllegalFormatException e) {
            return template;
        }
    }
}
