// Stand-in for Minecraft's Language: the en_us translations of every assets/<ns>/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class Language {
    private static volatile Language instance;
    private final Map<String, String> storage;

    private Language(Map<String, String> storage) { this.storage = storage; }

    public static Language getInstance() {
        if (instance == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(load());
            }
        }
        return instance;
    }

    public String getOrDefault(String key) { return getOrDefault(key, key); }
    public String getOrDefault(String key, String fallback) { return storage.getOrDefault(key, fallback); }
    public boolean has(String key) { return storage.containsKey(key); }

    private static Map<String, String> load() {
        Map<String, String> map = new HashMap<>();
        ClassLoader loader = Language.class.getClassLoader();
        Set<String> namespaces = new TreeSet<>();
        try {
            Enumeration<URL> roots = loader.getResources("assets");
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    File[] dirs = new File(url.toURI()).listFiles(File::isDirectory);
                    if (dirs != null) for (File d : dirs) namespaces.add(d.getName());
                } else if ("jar".equals(url.getProtocol())) {
                    try (JarFile jar = ((JarURLConnection) url.openConnection()).getJarFile()) {
                        for (JarEntry e : Collections.list(jar.entries())) {
                            String n = e.getName();
                            if (n.startsWith("assets/") && n.endsWith("/lang/en_us.json")) namespaces.add(n.substring(7, n.indexOf('/', 7)));
                        }
                    }
                }
            }
            for (String ns : namespaces) {
                Enumeration<URL> files = loader.getResources("assets/" + ns + "/lang/en_us.json");
                while (files.hasMoreElements()) {
                    try (InputStream in = files.nextElement().openStream()) {
                        JsonObject json = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
                        // Each value is stored exactly as written, whereas Minecraft's loader
                        // rewrites %d and %f style placeholders to %s.
                        for (Map.Entry<String, JsonElement> e : json.entrySet()) map.put(e.getKey(), e.getValue().getAsString());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("Couldn't load language files", e);
        }
        return map;
    }
}
