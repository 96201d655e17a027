/*
 * Keeps stored settings in per-path INI-like files, reading the whole file into ordered maps for
 * every call and rewriting the whole file for every change. One static lock serialises every read
 * and every read-modify-write across all instances, so concurrent puts in one process do not lose
 * each other's entries. The typed getters, the list and remove calls and the alias methods all
 * funnel into read and write. Their escaping keeps every section, key and value on one line.
 */
package app.store;

import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * INI-like files under TL_ing/ on the external storage: a path names a file (path.ini), which holds
 * [section] blocks of key=value lines. Every call reads the file again and every change writes it
 * back, so what is stored survives a restart. A missing or non-numeric value reads as 0 or "", a
 * missing section as no keys; keys keep the order they were first stored in.
 */
public class SettingsStore {
    /**
     * Static, so that separate SettingsStore instances still share one lock.
     */
    private static final Object LOCK = new Object();

    public static File root() {
        return new File(Environment.getExternalStorageDirectory(), "TL_ing");
    }

    // ---- reads ----

    public String getString(String path, String section, String key) {
        synchronized (LOCK) {
            // A missing section reads through an empty map, so a missing file, section or key all
            // give the empty string.
            String value = read(path).getOrDefault(section, new LinkedHashMap<>()).get(key);
            return value == null ? "" : value;
        }
    }

    public long getLong(String path, String section, String key) {
        try {
            // Leading and trailing spaces are ignored; an empty or non-numeric value such as 12abc
            // falls to 0 through NumberFormatException.
            return Long.parseLong(getString(path, section, key).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public int getInt(String path, Object section, String key) {
        // The long is cast down, so values beyond int range wrap: 4294967297 reads as 1. A
        // non-string section becomes its text, so the number 123 names section 123.
        return (int) getLong(path, String.valueOf(section), key);
    }

    /** The keys of a section, in the order they were stored. */
    public String[] getList(String path, String section) {
        synchronized (LOCK) {
            return read(path).getOrDefault(section, new LinkedHashMap<>()).keySet().toArray(new String[0]);
        }
    }

    // ---- writes ----

    public void putString(String path, String section, String key, String value) {
        synchronized (LOCK) {
            Map<String, Map<String, String>> data = read(path);
            // A new section goes at the file's end; storing an existing key keeps its place and
            // replaces only the value.
            data.computeIfAbsent(section, s -> new LinkedHashMap<>()).put(key, value);
            write(path, data);
        }
    }

    public void putLong(String path, String section, String key, long value) {
        putString(path, section, key, String.valueOf(value));
    }

    /** Removes one key from a section. */
    public void remove(String path, String section, Object key) {
        synchronized (LOCK) {
            Map<String, Map<String, String>> data = read(path);
            Map<String, String> keys = data.get(section);
            // The file is rewritten only when something was actually removed.
            if (keys != null && keys.remove(String.valueOf(key)) != null) {
                write(path, data);
            }
        }
    }

    /** Removes a whole section. */
    public void clear(String path, String section) {
        synchronized (LOCK) {
            Map<String, Map<String, String>> data = read(path);
            if (data.remove(section) != null) {
                write(path, data);
            }
        }
    }

    // ---- the same reads and writes under the names the handlers call them by ----

    public int query(String path, String section, String key) { return getInt(path, section, key); }
    public int readInt(String path, String section, String key) { return getInt(path, section, key); }
    public String load(String path, String section, String key) { return getString(path, section, key); }
    public String readValue(String path, String section, String key) { return getString(path, section, key); }
    public String[] listKeys(String path, String section) { return getList(path, section); }
    public String[] readKeys(String path, String section) { return getList(path, section); }
    public String[] getWordList(String path, String section) { return getList(path, section); }
    public void save(String path, String section, String key, String value) { putString(path, section, key, value); }
    public void setString(String path, String section, String key, String value) { putString(path, section, key, value); }
    /**
     * Stores any value as its String.valueOf text, so null is stored as the text null.
     */
    public void writeValue(String path, String section, String key, Object value) { putString(path, section, key, String.valueOf(value)); }
    public void add(String path, String section, Object key, String value) { putString(path, section, String.valueOf(key), value); }
    public void setLong(String path, String section, String key, long value) { putLong(path, section, key, value); }
    public void writeLong(String path, String section, String key, long value) { putLong(path, section, key, value); }
    public void put(String path, String section, String key, long value) { putLong(path, section, key, value); }
    public void removeValue(String path, String section, Object key) { remove(path, section, key); }

    // ---- the file format ----

    private static File file(String path) {
        return new File(root(), path + ".ini");
    }

    private static Map<String, Map<String, String>> read(String path) {
        Map<String, Map<String, String>> data = new LinkedHashMap<>();
        File f = file(path);
        // A missing file is no error: it reads as no sections, and the first put creates it.
        if (!f.isFile()) {
            return data;
        }
        List<String> lines;
        try {
            lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            // An unreadable file likewise reads as empty.
            return data;
        }
        Map<String, String> current = null;
        for (String line : lines) {
            // escape turns every [ into \[, so a key line never begins with [ and cannot pass for
            // a section header.
            if (line.startsWith("[") && line.endsWith("]")) {
                current = data.computeIfAbsent(unescape(line.substring(1, line.length() - 1)), s -> new LinkedHashMap<>());
                continue;
            }
            int eq = separator(line);
            // Lines before the first header and lines with no unescaped = are skipped.
            if (current != null && eq >= 0) {
                current.put(unescape(line.substring(0, eq)), unescape(line.substring(eq + 1)));
            }
        }
        return data;
    }

    private static void write(String path, Map<String, Map<String, String>> data) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, Map<String, String>> section : data.entrySet()) {
            sb.append('[').append(escape(section.getKey())).append("]\n");
            for (Map.Entry<String, String> e : section.getValue().entrySet()) {
                sb.append(escape(e.getKey())).append('=').append(escape(e.getValue())).append('\n');
            }
        }
        File f = file(path);
        try {
            // Creates TL_ing on the first write; Files.write then truncates and replaces the whole
            // file.
            f.getParentFile().mkdirs();
            Files.write(f.toPath(), sb.toString().getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            // Unlike read, a failed write is not swallowed: puts, remove and clear throw this
            // unchecked exception.
            throw new IllegalStateException("cannot write " + f, e);
        }
    }

    /** The first '=' that no backslash escapes. */
    private static int separator(String line) {
        // A backslash skips the character after it. For the line a\=b=c, the escaped = at index 2
        // is passed over and 4 is returned, giving key a=b and value c.
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '\\') {
                i++;
            } else if (c == '=') {
                return i;
            }
        }
        return -1;
    }

    private static String escape(String s) {
        // Backslashes are doubled first; if this ran later, the backslashes added for newlines and
        // = would be doubled too and read back wrongly.
        return s.replace("\\", "\\\\").replace("\n", "\\n").replace("\r", "\\r").replace("=", "\\=").replace("[", "\\[");
    }

    private static String unescape(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c == '\\' && i + 1 < s.length()) {
                char n = s.charAt(++i);
                // \n and \r become line breaks again; any other escaped character, such as \\, \=
                // or \[, stands for itself, and a lone trailing backslash is kept.
                sb.append(n == 'n' ? '\n' : n == 'r' ? '\r' : n);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
