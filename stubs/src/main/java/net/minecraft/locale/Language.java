// Stand-in for Minecraft 26.1 (stubs/, not the game): English texts from assets/<namespace>/lang/en_us.json.
package net.minecraft.locale;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

public final class Language {
    private static final Map<String, String> TEXTS = new HashMap<>();

    static { load("minecraft"); }

    /** Merges a namespace's lang file, if the class path has one. */
    public static void load(String namespace) {
        try (InputStream in = Language.class.getClassLoader()
                .getResourceAsStream("assets/" + namespace + "/lang/en_us.json")) {
            if (in == null) return;
            Map<String, String> texts = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8),
                    new TypeToken<Map<String, String>>() {}.getType());
            TEXTS.putAll(texts);
        } catch (IOException e) {
            throw new IllegalStateException("Cannot read the lang file of " + namespace, e);
        }
    }

    /** An unknown key reads as itself. */
    public static String getOrDefault(String key) { return TEXTS.getOrDefault(key, key); }
}
