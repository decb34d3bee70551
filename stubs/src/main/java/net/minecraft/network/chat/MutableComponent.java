// Stand-in for Minecraft (not the real code): a component with literal text or a translation key + args, and siblings.
package net.minecraft.network.chat;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class MutableComponent implements Component {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private static final Pattern LANG_ENTRY = Pattern.compile("assets/[^/]+/lang/en_us\\.json");
    private static Map<String, String> language;

    private final String text;
    private final String key;
    private final Object[] args;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, String key, Object[] args) {
        this.text = text;
        this.key = key;
        this.args = args == null ? new Object[0] : args;
    }

    public MutableComponent m_7220_(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    @Override
    public String getString() {
        StringBuilder b = new StringBuilder(key == null ? text : translate());
        for (Component c : siblings) b.append(c.getString());
        return b.toString();
    }

    private String translate() {
        String pattern = language().get(key);
        if (pattern == null) return key;
        Matcher m = FORMAT.matcher(pattern);
        StringBuilder b = new StringBuilder();
        int next = 0;
        while (m.find()) {
            String rep;
            if (m.group(2).equals("%")) {
                rep = "%";
            } else {
                int i = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next++;
                Object a = i >= 0 && i < args.length ? args[i] : null;
                rep = a instanceof Component c ? c.getString() : a == null ? "" : String.valueOf(a);
            }
            m.appendReplacement(b, Matcher.quoteReplacement(rep));
        }
        m.appendTail(b);
        return b.toString();
    }

    @Override
    public String toString() {
        return getString();
    }

    // Loads every assets/<ns>/lang/en_us.json on the classpath once (directories and jars).
    private static synchronized Map<String, String> language() {
        if (language != null) return language;
        Map<String, String> map = new HashMap<>();
        Set<String> roots = new LinkedHashSet<>();
        for (String entry : System.getProperty("java.class.path", "").split(File.pathSeparator))
            if (!entry.isEmpty()) roots.add(new File(entry).getAbsolutePath());
        try {
            ClassLoader loader = Thread.currentThread().getContextClassLoader();
            if (loader == null) loader = MutableComponent.class.getClassLoader();
            Enumeration<URL> urls = loader.getResources("assets");
            while (urls.hasMoreElements()) {
                URL url = urls.nextElement();
                if (url.getProtocol().equals("file")) {
                    roots.add(new File(url.toURI()).getParentFile().getAbsolutePath());
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    roots.add(new File(jar.getJarFileURL().toURI()).getAbsolutePath());
                }
            }
        } catch (Exception e) {
            // roots from java.class.path are still read
        }
        for (String root : roots) readRoot(new File(root), map);
        language = map;
        return map;
    }

    private static void readRoot(File root, Map<String, String> map) {
        try {
            if (root.isDirectory()) {
                Path assets = root.toPath().resolve("assets");
                if (!Files.isDirectory(assets)) return;
                try (Stream<Path> dirs = Files.list(assets)) {
                    for (Path ns : (Iterable<Path>) dirs::iterator) {
                        Path lang = ns.resolve("lang/en_us.json");
                        if (Files.isRegularFile(lang)) try (InputStream in = Files.newInputStream(lang)) {
                            readLang(in, map);
                        }
                    }
                }
            } else if (root.isFile() && root.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(root)) {
                    Enumeration<JarEntry> entries = jar.entries();
                    while (entries.hasMoreElements()) {
                        JarEntry e = entries.nextElement();
                        if (LANG_ENTRY.matcher(e.getName()).matches()) try (InputStream in = jar.getInputStream(e)) {
                            readLang(in, map);
                        }
                    }
                }
            }
        } catch (Exception e) {
            // an unreadable root contributes no translations
        }
    }

    private static void readLang(InputStream in, Map<String, String> map) {
        try {
            JsonObject obj = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : obj.entrySet())
                if (e.getValue().isJsonPrimitive()) map.put(e.getKey(), e.getValue().getAsString());
        } catch (RuntimeException e) {
            // a malformed language file contributes no translations
        }
    }
}
