// Stand-in for Minecraft 26.1 (stubs/, not the game): the sounds the mod plays.
package net.minecraft.sounds;

import net.minecraft.resources.Identifier;

public final class SoundEvents {
    public static final SoundEvent BOOK_PAGE_TURN = of("item.book.page_turn");
    public static final SoundEvent BOOK_PUT = of("item.book.put");
    public static final SoundEvent COPPER_GOLEM_ITEM_GET = of("entity.copper_golem.item_get");
    public static final SoundEvent COPPER_GOLEM_ITEM_DROP = of("entity.copper_golem.item_drop");

    private static SoundEvent of(String name) { return new SoundEvent(Identifier.withDefaultNamespace(name)); }
}
