// Stand-in for Minecraft (not the real code): entity selectors (@s @p @a @e with a few [filters], names, UUIDs) resolved on the server.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.SharedSuggestionProvider;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.phys.Vec3;

public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private EntityArgument() {
    }

    public static EntityArgument m_91460_() {
        return new EntityArgument();
    }

    public static Collection<? extends Entity> m_91461_(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<Entity> found = context.getArgument(name, Selector.class).resolve(context.getSource());
        if (found.isEmpty()) throw new CommandSyntaxException("No entity was found");
        return found;
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        // Selectors parse here for any source, while vanilla allows them only from permission
        // level 2 up and otherwise reports that selectors are not allowed.
        if (reader.canRead() && reader.peek() == '@') {
            reader.skip();
            // This stub knows only @s, @p, @a and @e; vanilla also accepts @r for a random player.
            if (!reader.canRead() || "spae".indexOf(reader.peek()) < 0) {
                throw reader.error("Unknown selector type, expected @s, @p, @a or @e");
            }
            char kind = reader.read();
            Map<String, List<String>> options = new LinkedHashMap<>();
            if (reader.canRead() && reader.peek() == '[') {
                reader.skip();
                while (reader.canRead() && reader.peek() != ']') {
                    reader.skipWhitespace();
                    String key = reader.readUnquotedString();
                    reader.skipWhitespace();
                    if (!reader.canRead() || reader.read() != '=') throw reader.error("Expected '=' after option " + key);
                    reader.skipWhitespace();
                    StringBuilder value = new StringBuilder();
                    while (reader.canRead() && reader.peek() != ',' && reader.peek() != ']') value.append(reader.read());
                    // Six option names are known here, and their values are checked only when the
                    // command runs; vanilla has many more options, such as x, scores, gamemode and
                    // nbt, and checks values while parsing.
                    if (!OPTIONS.contains(key)) throw reader.error("Unknown option '" + key + "'");
                    options.computeIfAbsent(key, k -> new ArrayList<>()).add(value.toString().trim());
                    if (reader.canRead() && reader.peek() == ',') reader.skip();
                }
                if (!reader.canRead()) throw reader.error("Expected end of options");
                reader.skip();
            }
            return new Selector(kind, options, null);
        }
        String name = reader.readUnquotedString();
        if (name.isEmpty()) {
            reader.setCursor(start);
            throw reader.error("Invalid name or UUID");
        }
        return new Selector('n', Map.of(), name);
    }

    @Override
    public <S> CompletableFuture<Suggestions> listSuggestions(CommandContext<S> context, SuggestionsBuilder builder) {
        List<String> candidates = new ArrayList<>(List.of("@s", "@p", "@a", "@e"));
        if (context.getSource() instanceof CommandSourceStack source && source.m_81377_() != null) {
            for (ServerPlayer player : source.m_81377_().m_6846_().m_11314_()) candidates.add(player.m_36316_().getName());
        }
        return SharedSuggestionProvider.m_82970_(candidates, builder);
    }

    private static final List<String> OPTIONS = List.of("type", "tag", "name", "distance", "limit", "sort");

    /** A parsed selector; resolved against the command source when the command runs. */
    public static final class Selector {
        private final char kind;
        private final Map<String, List<String>> options;
        private final String name;

        Selector(char kind, Map<String, List<String>> options, String name) {
            this.kind = kind;
            this.options = options;
            this.name = name;
        }

        public List<Entity> resolve(CommandSourceStack source) throws CommandSyntaxException {
            MinecraftServer server = source.m_81377_();
            Vec3 origin = source.m_81371_();
            List<Entity> candidates = new ArrayList<>();
            switch (kind) {
                case 'n' -> {
                    ServerPlayer player = server.m_6846_().getPlayerByName(name);
                    if (player != null) {
                        candidates.add(player);
                    } else {
                        UUID id = parseUuid(name);
                        if (id != null) {
                            for (ServerLevel level : server.getAllLevels()) {
                                for (Entity e : level.m_8583_()) if (e.m_20148_().equals(id)) candidates.add(e);
                            }
                        }
                    }
                    return candidates;
                }
                case 's' -> {
                    if (source.m_81373_() != null) candidates.add(source.m_81373_());
                }
                case 'p', 'a' -> candidates.addAll(server.m_6846_().m_11314_());
                default -> {
                    for (ServerLevel level : server.getAllLevels()) {
                        for (Entity e : level.m_8583_()) candidates.add(e);
                    }
                }
            }
            // @p and a distance filter only look at the source's own level.
            boolean sameLevel = kind == 'p' || options.containsKey("distance");
            List<Entity> out = new ArrayList<>();
            for (Entity e : candidates) {
                if (e.m_213877_()) continue;
                if (sameLevel && e.m_9236_() != source.m_81372_()) continue;
                if (matches(e, origin)) out.add(e);
            }
            // An unknown sort name counts as arbitrary here, while vanilla rejects it while
            // parsing.
            String sort = first("sort", kind == 'p' ? "nearest" : "arbitrary");
            Comparator<Entity> byDistance = Comparator.comparingDouble(e -> distanceSqr(e, origin));
            if (sort.equals("nearest")) out.sort(byDistance);
            else if (sort.equals("furthest")) out.sort(byDistance.reversed());
            else if (sort.equals("random")) Collections.shuffle(out);
            int limit = kind == 'p' ? 1 : Integer.MAX_VALUE;
            if (options.containsKey("limit")) {
                try {
                    // Any integer is taken here, while vanilla rejects a limit below 1 while
                    // parsing.
                    limit = Integer.parseInt(first("limit", ""));
                } catch (NumberFormatException e) {
                    throw new CommandSyntaxException("Invalid limit '" + first("limit", "") + "'");
                }
            }
            return out.size() > limit ? new ArrayList<>(out.subList(0, limit)) : out;
        }

        private boolean matches(Entity e, Vec3 origin) throws CommandSyntaxException {
            for (Map.Entry<String, List<String>> option : options.entrySet()) {
                for (String raw : option.getValue()) {
                    boolean negate = raw.startsWith("!");
                    String value = negate ? raw.substring(1) : raw;
                    boolean ok;
                    switch (option.getKey()) {
                        case "type" -> {
                            // Only a plain id can match, while vanilla also accepts an entity type
                            // tag written with #.
                            ResourceLocation id = ResourceLocation.m_135820_(value);
                            ok = id != null && id.equals(EntityType.m_20613_(e.m_6095_()));
                        }
                        case "tag" -> ok = value.isEmpty() ? e.m_19880_().isEmpty() : e.m_19880_().contains(value);
                        case "name" -> ok = e.m_5446_().getString().equals(value);
                        case "distance" -> ok = inRange(Math.sqrt(distanceSqr(e, origin)), value);
                        default -> ok = true;
                    }
                    if (ok == negate) return false;
                }
            }
            return true;
        }

        private String first(String key, String fallback) {
            List<String> values = options.get(key);
            return values == null || values.isEmpty() ? fallback : values.get(0);
        }

        private static double distanceSqr(Entity e, Vec3 origin) {
            double dx = e.m_20185_() - origin.f_82479_;
            double dy = e.m_20186_() - origin.f_82480_;
            double dz = e.m_20189_() - origin.f_82481_;
            return dx * dx + dy * dy + dz * dz;
        }

        // Ranges as "5", "..5", "2..", "2..5".
        private static boolean inRange(double value, String range) throws CommandSyntaxException {
            try {
                int dots = range.indexOf("..");
                if (dots < 0) return value == Double.parseDouble(range);
                String min = range.substring(0, dots);
                String max = range.substring(dots + 2);
                return (min.isEmpty() || value >= Double.parseDouble(min)) && (max.isEmpty() || value <= Double.parseDouble(max));
            } catch (NumberFormatException e) {
                throw new CommandSyntaxException("Invalid range '" + range + "'");
            }
        }

        private static UUID parseUuid(String text) {
            try {
                return UUID.fromString(text);
            } catch (IllegalArgumentException e) {
                return null;
            }
        }
    }
}
