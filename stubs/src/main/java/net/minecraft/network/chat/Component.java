// Stand-in for Minecraft (not the real code): chat text, literal or translatable through the en_us.json files on the classpath.
package net.minecraft.network.chat;

public interface Component {
    // The text with translations resolved and siblings appended.
    String getString();

    static MutableComponent m_237113_(String text) {
        return new MutableComponent(text, null, new Object[0]);
    }

    static MutableComponent m_237115_(String key) {
        return new MutableComponent(null, key, new Object[0]);
    }

    static MutableComponent m_237110_(String key, Object... args) {
        return new MutableComponent(null, key, args);
    }
}
