// Stand-in for Minecraft (not the real code): parses SNBT text ({a:1,b:"x",c:[1,2]}) into tags.
package net.minecraft.nbt;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class TagParser {
    private static final Pattern DOUBLE_NO_SUFFIX = Pattern.compile("[-+]?(?:[0-9]+[.]|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?", Pattern.CASE_INSENSITIVE);
    private static final Pattern DOUBLE = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?d", Pattern.CASE_INSENSITIVE);
    private static final Pattern FLOAT = Pattern.compile("[-+]?(?:[0-9]+[.]?|[0-9]*[.][0-9]+)(?:e[-+]?[0-9]+)?f", Pattern.CASE_INSENSITIVE);
    private static final Pattern BYTE = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)b", Pattern.CASE_INSENSITIVE);
    private static final Pattern SHORT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)s", Pattern.CASE_INSENSITIVE);
    private static final Pattern LONG = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)l", Pattern.CASE_INSENSITIVE);
    private static final Pattern INT = Pattern.compile("[-+]?(?:0|[1-9][0-9]*)");

    private final String text;
    private int pos;

    private TagParser(String text) {
        this.text = text;
    }

    public static CompoundTag m_129359_(String snbt) throws CommandSyntaxException {
        TagParser p = new TagParser(snbt);
        CompoundTag tag = p.readCompound();
        p.skipWhitespace();
        if (p.pos < snbt.length()) throw p.error("Unexpected trailing data");
        return tag;
    }

    private CommandSyntaxException error(String message) {
        return new CommandSyntaxException(message, text, pos);
    }

    private void skipWhitespace() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) pos++;
    }

    private boolean peek(char c) {
        skipWhitespace();
        return pos < text.length() && text.charAt(pos) == c;
    }

    private void expect(char c) throws CommandSyntaxException {
        if (!peek(c)) throw error("Expected '" + c + "'");
        pos++;
    }

    private CompoundTag readCompound() throws CommandSyntaxException {
        expect('{');
        CompoundTag tag = new CompoundTag();
        if (peek('}')) {
            pos++;
            return tag;
        }
        while (true) {
            skipWhitespace();
            int start = pos;
            String key = readString();
            if (key.isEmpty()) {
                pos = start;
                throw error("Expected key");
            }
            expect(':');
            tag.m_128365_(key, readValue());
            // After a comma another key is required, so {a:1,} fails here, while Minecraft's
            // parser accepts the trailing comma.
            if (peek(',')) {
                pos++;
                continue;
            }
            expect('}');
            return tag;
        }
    }

    private Tag readValue() throws CommandSyntaxException {
        skipWhitespace();
        if (pos >= text.length()) throw error("Expected value");
        char c = text.charAt(pos);
        if (c == '{') return readCompound();
        if (c == '[') return readListOrArray();
        if (c == '"' || c == '\'') return StringTag.m_129297_(readQuoted());
        int start = pos;
        String word = readUnquoted();
        if (word.isEmpty()) throw error("Expected value");
        // An out-of-range number such as 300b is an error here, whereas Minecraft's parser keeps
        // the word as a string tag.
        try {
            return typed(word);
        } catch (NumberFormatException e) {
            pos = start;
            throw error("Invalid number " + word);
        }
    }

    private static Tag typed(String s) {
        if (FLOAT.matcher(s).matches()) return new FloatTag(Float.parseFloat(s.substring(0, s.length() - 1)));
        if (BYTE.matcher(s).matches()) return new ByteTag(Byte.parseByte(s.substring(0, s.length() - 1)));
        if (LONG.matcher(s).matches()) return new LongTag(Long.parseLong(s.substring(0, s.length() - 1)));
        if (SHORT.matcher(s).matches()) return new ShortTag(Short.parseShort(s.substring(0, s.length() - 1)));
        if (INT.matcher(s).matches()) return new IntTag(Integer.parseInt(s));
        if (DOUBLE.matcher(s).matches()) return new DoubleTag(Double.parseDouble(s.substring(0, s.length() - 1)));
        if (DOUBLE_NO_SUFFIX.matcher(s).matches()) return new DoubleTag(Double.parseDouble(s));
        if (s.equalsIgnoreCase("true")) return new ByteTag((byte) 1);
        if (s.equalsIgnoreCase("false")) return new ByteTag((byte) 0);
        return StringTag.m_129297_(s);
    }

    private Tag readListOrArray() throws CommandSyntaxException {
        expect('[');
        if (pos + 1 < text.length() && text.charAt(pos + 1) == ';') {
            char kind = text.charAt(pos);
            // Only int arrays are read; Minecraft also parses byte arrays written [B;...] and long
            // arrays written [L;...].
            if (kind != 'I') throw error("Unsupported array type " + kind);
            pos += 2;
            List<Integer> values = new ArrayList<>();
            if (!peek(']')) {
                while (true) {
                    if (!(readValue() instanceof IntTag t)) throw error("Expected int in int array");
                    values.add(t.getAsInt());
                    if (peek(',')) {
                        pos++;
                        continue;
                    }
                    break;
                }
            }
            expect(']');
            return new IntArrayTag(values.stream().mapToInt(Integer::intValue).toArray());
        }
        ListTag list = new ListTag();
        if (peek(']')) {
            pos++;
            return list;
        }
        while (true) {
            int start = pos;
            Tag value = readValue();
            if (!list.isEmpty() && value.getId() != list.getElementType()) {
                pos = start;
                throw error("Mixed element types in list");
            }
            list.add(value);
            // After a comma another value is required, so [1,2,] fails here, while Minecraft
            // accepts the trailing comma.
            if (peek(',')) {
                pos++;
                continue;
            }
            expect(']');
            return list;
        }
    }

    private String readString() throws CommandSyntaxException {
        skipWhitespace();
        if (pos < text.length() && (text.charAt(pos) == '"' || text.charAt(pos) == '\'')) return readQuoted();
        return readUnquoted();
    }

    private String readUnquoted() {
        int start = pos;
        while (pos < text.length()) {
            char c = text.charAt(pos);
            if (!(Character.isLetterOrDigit(c) && c < 128 || c == '_' || c == '-' || c == '.' || c == '+')) break;
            pos++;
        }
        return text.substring(start, pos);
    }

    private String readQuoted() throws CommandSyntaxException {
        char quote = text.charAt(pos++);
        StringBuilder b = new StringBuilder();
        while (pos < text.length()) {
            char c = text.charAt(pos++);
            if (c == '\\') {
                if (pos >= text.length()) break;
                char next = text.charAt(pos++);
                if (next != quote && next != '\\') throw error("Invalid escape \\" + next);
                b.append(next);
            } else if (c == quote) {
                return b.toString();
            } else {
                b.append(c);
            }
        }
        throw error("Unclosed quoted string");
    }
}
