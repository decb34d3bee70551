// Stand-in for Minecraft (not the real code): NBT tag holding one string.
package net.minecraft.nbt;

public class StringTag implements Tag {
    private static final StringTag EMPTY = new StringTag("");
    private final String value;

    StringTag(String value) {
        this.value = value;
    }

    public static StringTag m_129297_(String value) {
        return value.isEmpty() ? EMPTY : new StringTag(value);
    }

    @Override
    public byte getId() {
        return 8;
    }

    @Override
    public Tag copy() {
        return this;
    }

    @Override
    public String getAsString() {
        return value;
    }

    @Override
    public String toString() {
        return quote(value);
    }

    /**
     * Always wraps in double quotes and escapes them, whereas Minecraft uses single quotes when
     * the first quote inside is a double quote.
     */
    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\');
            b.append(c);
        }
        return b.append('"').toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StringTag t && t.value.equals(value);
    }

    @Override
    public int hashCode() {
        return value.hashCode();
    }
}
