/*
 * Mod entry point. It registers the ledger item, lists it in the tools and utilities creative tab,
 * and routes clicks made with the ledger on copper golems to LedgerItem.useOnGolem. It also drives
 * copper golem work from each server level tick. The item is registered by a static initializer
 * when the class first loads, before onInitialize adds the listeners.
 */
package dev.zensatro.magazyn;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.CreativeModeTabEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.event.player.UseEntityCallback;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.golem.CopperGolem;
import net.minecraft.world.item.Item;

public class Magazyn implements ModInitializer {
	public static final String MODID = "magazyn";

	public static Identifier id(String path) { return Identifier.fromNamespaceAndPath(MODID, path); }

	public static final ResourceKey<Item> LEDGER_KEY = ResourceKey.create(Registries.ITEM, id("ledger"));
	/**
	 * The properties carry the same key the item is registered under, and stacksTo(1) keeps each
	 * ledger in its own slot.
	 */
	public static final Item LEDGER = Registry.register(BuiltInRegistries.ITEM, LEDGER_KEY,
			new LedgerItem(new Item.Properties().setId(LEDGER_KEY).stacksTo(1)));

	@Override
	public void onInitialize() {
		CreativeModeTabEvents.modifyOutputEvent(ResourceKey.create(Registries.CREATIVE_MODE_TAB,
				Identifier.withDefaultNamespace("tools_and_utilities")))
			.register(output -> output.accept(LEDGER));
		// klik rejestratorem w golema: zdarzenie przechwytywane po obu stronach, obsługa tylko na serwerze z głównej ręki
		UseEntityCallback.EVENT.register((player, level, hand, entity, hitResult) -> {
			// A ledger in either hand takes the click on both sides, so nothing else handles it.
			// Only the server main-hand call does work, so an off-hand click is taken up with no
			// effect.
			if (entity instanceof CopperGolem golem && player.getItemInHand(hand).is(LEDGER)) {
				if (hand == InteractionHand.MAIN_HAND && level instanceof ServerLevel serverLevel
						&& player instanceof ServerPlayer serverPlayer) {
					LedgerItem.useOnGolem(serverPlayer, serverLevel, golem);
				}
				return InteractionResult.SUCCESS;
			}
			return InteractionResult.PASS;
		});
		// Every copper golem works at the end of each level tick; Magazynier.tick skips those not assigned.
		ServerTickEvents.END_LEVEL_TICK.register(level -> {
			// Each tick goes through every entity in the level, not only those near players.
			for (Entity entity : level.getAllEntities())
				if (entity instanceof CopperGolem golem) Magazynier.tick(level, golem);
		});
	}

}
