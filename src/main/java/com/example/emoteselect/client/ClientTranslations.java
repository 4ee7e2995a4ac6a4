package com.example.emoteselect.client;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.IllegalFormatException;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import net.minecraft.client.Minecraft;

/**
 * The mod's own language tables, read from /assets/emoteselect/lang/&lt;code&gt;.json on the
 * classpath. A key missing in the selected language falls back to en_us, and a key missing there
 * too reads as words made from its last segment.
 */
public final class ClientTranslations {
    private static final String FALLBACK_LANGUAGE = "en_us";
    private static final Map<String, Map<String, String>> TABLES = new ConcurrentHashMap<>();

    private ClientTranslations() {}

    public static String get(String key) {
        String text = lookup(key);
        return text != null ? text : readable(key);
    }

    /**
     * Formats the text with String.format. Text whose placeholders do not fit the arguments is
     * returned unformatted.
     */
    public static String get(String key, Object... args) {
        String text = get(key);
        if (args == null || args.length == 0) {
            return text;
        }
        try {
            return String.format(Locale.ROOT, text, args);
        } catch (IllegalFormatException e) {
            return text;
        }
    }

    public static String getOrDefault(String key, String fallback) {
        String text = lookup(key);
        return text != null ? text : fallback;
    }

    private static String lookup(String key) {
        String text = table(selectedLanguage()).get(key);
        return text != null ? text : table(FALLBACK_LANGUAGE).get(key);
    }

    private static String selectedLanguage() {
        Minecraft client = Minecraft.getInstance();
        if (client == null || client.getLanguageManager() == null) {
            return FALLBACK_LANGUAGE;
        }
        String code = client.getLanguageManager().getSelected();
        return code == null || code.isBlank() ? FALLBACK_LANGUAGE : code.toLowerCase(Locale.ROOT);
    }

    private static Map<String, String> table(String code) {
        return TABLES.computeIfAbsent(code, ClientTranslations::load);
    }

    /**
     * A missing or unreadable file gives an empty table, so lookups fall through to en_us.
     */
    private static Map<String, String> load(String code) {
        Map<String, String> table = new HashMap<>();
        try (InputStream in = ClientTranslations.class.getResourceAsStream("/assets/emoteselect/lang/" + code + ".json")) {
            if (in == null) {
                return table;
            }
            for (Map.Entry<String, JsonElement> entry : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet()) {
                if (entry.getValue().isJsonPrimitive()) {
                    table.put(entry.getKey(), entry.getValue().getAsString());
                }
            }
        } catch (Exception e) {
            // An unreadable file counts as empty.
        }
        return table;
    }

    /**
     * "common.nothing_found" reads "Nothing found".
     */
    private static String readable(String key) {
        String last = key.substring(key.lastIndexOf('.') + 1);
        String words = (last.isEmpty() ? key : last).replace('_', ' ').trim();
        return words.isEmpty() ? key : Character.toUpperCase(words.charAt(0)) + words.substring(1);
    }
}
