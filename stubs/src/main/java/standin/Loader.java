// Stand-in for Fabric Loader (stubs/, not the real one): reads each fabric.mod.json on the class
// path, loads that mod's lang file and calls each of its `main` entrypoints' onInitialize, once.
package standin;

import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.fabricmc.api.ModInitializer;
import net.minecraft.locale.Language;
import net.minecraft.world.item.Items;

public final class Loader {
    private static boolean loaded;

    public static synchronized void load() {
        if (loaded) return;
        loaded = true;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        try {
            // The game registers its own items before any mod's.
            Class.forName(Items.class.getName(), true, cl);
            for (URL url : Collections.list(cl.getResources("fabric.mod.json"))) {
                JsonObject mod;
                try (Reader in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mod = JsonParser.parseReader(in).getAsJsonObject();
                }
                Language.load(mod.get("id").getAsString());
                JsonObject entrypoints = mod.getAsJsonObject("entrypoints");
                if (entrypoints == null || !entrypoints.has("main")) continue;
                for (JsonElement main : entrypoints.getAsJsonArray("main"))
                    ((ModInitializer) Class.forName(main.getAsString(), true, cl).getDeclaredConstructor().newInstance())
                            .onInitialize();
            }
        } catch (ReflectiveOperationException | java.io.IOException e) {
            throw new IllegalStateException("Loading the mods failed", e);
        }
    }
}
