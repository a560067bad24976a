/* Stand-in for the suite's utilities: an ini settings file in the cache root (tfo.cache.dir), read and written for real. */
package com.tf.common.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import com.tf.common.debug.DebugCategory;
import com.tf.common.debug.DebugLog;
import com.tf.webtop.WebtopConfig;

public class IniFile {
    private final File file;
    private final Map<String, Map<String, String>> sections = new LinkedHashMap<>();

    public IniFile(String fileName, String section) {
        file = new File(WebtopConfig.getCacheDir(), fileName);
        sections.put(section, new LinkedHashMap<>());
    }

    /** Reads the file, when there is one. */
    public void load() {
        if (!file.exists()) {
            return;
        }
        try (BufferedReader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
            Map<String, String> current = null;
            String line;
            while ((line = in.readLine()) != null) {
                line = line.trim();
                if (line.startsWith("[") && line.endsWith("]")) {
                    current = sections.computeIfAbsent(line.substring(1, line.length() - 1), k -> new LinkedHashMap<>());
                } else if (current != null && line.indexOf('=') > 0 && !line.startsWith(";")) {
                    int eq = line.indexOf('=');
                    current.put(line.substring(0, eq).trim(), line.substring(eq + 1).trim());
                }
            }
        } catch (IOException e) {
            DebugLog.error(DebugCategory.COMMON, "IniFile.load : " + file, e);
        }
    }

    public boolean exists() {
        return file.exists();
    }

    /** The value as a number; 0 when it is missing or not a number. */
    public int getInt(String section, String key) {
        try {
            return Integer.parseInt(getString(section, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** The value, or null when it is missing. */
    public String getString(String section, String key) {
        Map<String, String> values = sections.get(section);
        return values == null ? null : values.get(key);
    }

    public void setInt(String section, String key, int value) {
        setString(section, key, Integer.toString(value));
    }

    /** Sets the value; null removes the key. */
    public void setString(String section, String key, String value) {
        Map<String, String> values = sections.computeIfAbsent(section, k -> new LinkedHashMap<>());
        if (value == null) {
            values.remove(key);
        } else {
            values.put(key, value);
        }
    }

    /** Writes the file. */
    public void commit() {
        file.getParentFile().mkdirs();
        try (PrintWriter out = new PrintWriter(Files.newBufferedWriter(file.toPath(), StandardCharsets.UTF_8))) {
            for (Map.Entry<String, Map<String, String>> section : sections.entrySet()) {
                out.println("[" + section.getKey() + "]");
                for (Map.Entry<String, String> value : section.getValue().entrySet()) {
                    out.println(value.getKey() + "=" + value.getValue());
                }
            }
        } catch (IOException e) {
            DebugLog.error(DebugCategory.COMMON, "IniFile.commit : " + file, e);
        }
    }
}
