/*
 * Reads en_us.json, then scans every .java file under src/main/java for translatable( calls,
 * taking the literal key from each call's first argument and counting its arguments. Keys built at
 * run time are read by reflection or listed by hand. Each key must have an entry whose
 * placeholders match the arguments after the key. Problems are collected and reported in one
 * assertion, so one run lists them all.
 */
package com.yourname.opactowny;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.yourname.opactowny.client.gui.NationSettingsScreen;
import com.yourname.opactowny.client.gui.RoleSelectScreen;
import com.yourname.opactowny.nation.NationRelationManager;
import java.io.Reader;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import org.junit.jupiter.api.Test;

/** Every translation key the mod's code asks for has an en_us entry with one placeholder per argument. */
class LangKeysTest {
    /**
     * The \b stops names that only end in translatable from matching, and \s* allows spaces before
     * the parenthesis.
     */
    private static final Pattern CALL = Pattern.compile("\\btranslatable\\s*\\(");
    /**
     * A double-quoted string that may contain escaped characters; group 1 is its text without
     * quotes.
     */
    private static final Pattern LITERAL = Pattern.compile("\"((?:[^\"\\\\]|\\\\.)*)\"");
    /**
     * Counts %s and positional forms such as %1$s; other conversions such as %d are not counted.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("%(\\d+\\$)?s");
    // Call sites whose key is not a literal; the keys they can receive are checked in keysBuiltAtRunTime.
    private static final Set<String> RUNTIME_KEY_ARGS = Set.of("tagKey", "nameKey", "swatch.nameKey", "opt.titleKey()", "transKey");

    private final List<String> errors = new ArrayList<>();
    private JsonObject lang;

    @Test
    void everyKeyHasAnEntryWithMatchingPlaceholders() throws Exception {
        try (Reader r = Files.newBufferedReader(Path.of("src/main/resources/assets/opactowny/lang/en_us.json"))) {
            lang = JsonParser.parseReader(r).getAsJsonObject();
        }
        try (Stream<Path> files = Files.walk(Path.of("src/main/java"))) {
            for (Path p : files.filter(f -> f.toString().endsWith(".java")).toList()) scan(p, Files.readString(p));
        }
        keysBuiltAtRunTime();
        assertTrue(errors.isEmpty(), String.join("\n", errors));
    }

    private void scan(Path file, String src) {
        Matcher m = CALL.matcher(src);
        while (m.find()) {
            // depth counts brackets opened from the call's '(', args grows by one per top-level
            // comma, and firstEnd marks where the first argument ends.
            int depth = 1, args = 1, firstEnd = -1, i = m.end();
            for (; depth > 0; i++) {
                char c = src.charAt(i);
                // Skips a whole string or char literal, stepping over escapes, so brackets or
                // commas inside it are not counted.
                if (c == '"' || c == '\'') {
                    while (src.charAt(++i) != c) if (src.charAt(i) == '\\') i++;
                } else if (c == '(' || c == '[' || c == '{') depth++;
                else if (c == ')' || c == ']' || c == '}') depth--;
                else if (c == ',' && depth == 1) {
                    args++;
                    if (firstEnd < 0) firstEnd = i;
                }
            }
            // The loop stops one past the closing ')', so with a single argument the key runs up
            // to i - 1.
            String first = src.substring(m.end(), firstEnd < 0 ? i - 1 : firstEnd).trim();
            // The line number is the count of newline-split pieces before the call; a call on the
            // third line has two newlines before it and gives 3.
            String where = file.getFileName() + ":" + (src.substring(0, m.start()).split("\n", -1).length);
            Matcher lit = LITERAL.matcher(first);
            boolean any = false;
            // A ternary such as cond ? "a" : "b" yields every literal it can pick.
            while (lit.find()) {
                any = true;
                // args - 1 leaves out the key itself, so translatable(key, a, b) expects two
                // placeholders.
                check(lit.group(1), args - 1, where);
            }
            // Whitespace is removed before the lookup, so 'opt.titleKey ()' still matches its
            // entry.
            if (!any && !RUNTIME_KEY_ARGS.contains(first.replaceAll("\\s+", ""))) {
                errors.add(where + ": key '" + first + "' is built at run time but not covered by this test");
            }
        }
    }

    private void keysBuiltAtRunTime() throws Exception {
        for (NationRelationManager.RelationType t : NationRelationManager.RelationType.values()) {
            // Each constant keeps its keys in private fields, read by reflection and checked with
            // no arguments.
            check((String) field(t, "tagKey"), 0, "RelationType." + t);
            check((String) field(t, "nameKey"), 0, "RelationType." + t);
        }
        for (Object swatch : (Object[]) staticField(NationSettingsScreen.class, "COLOR_SWATCHES")) {
            check((String) field(swatch, "nameKey"), 0, "NationSettingsScreen.COLOR_SWATCHES");
        }
        for (Object option : (Object[]) staticField(RoleSelectScreen.class, "ROLE_OPTIONS")) {
            check((String) field(option, "titleKey"), 0, "RoleSelectScreen.ROLE_OPTIONS");
        }
        // NationScreen picks transKey from these two local literals and passes amount and time.
        check("gui.opactowny.nation.debt_crisis", 2, "NationScreen transKey");
        check("gui.opactowny.nation.debt_grace", 2, "NationScreen transKey");
        // Keybindings hands these to the KeyMapping constructor, which the client translates.
        for (String k : List.of("key.opactowny.open_nation_menu", "category.opactowny.general")) check(k, 0, "Keybindings");
    }

    private void check(String key, int args, String where) {
        if (!lang.has(key)) {
            errors.add(where + ": no entry for " + key);
            return;
        }
        // Escaped %% is removed first so it is not counted as a placeholder.
        String text = lang.get(key).getAsString().replace("%%", "");
        int count = 0;
        for (Matcher m = PLACEHOLDER.matcher(text); m.find(); ) count++;
        if (count != args) errors.add(where + ": " + key + " has " + count + " placeholders, call passes " + args);
    }

    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static Object staticField(Class<?> type, String name) throws Exception {
        Field f = type.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }
}
