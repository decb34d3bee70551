/*
 * Tags or removes entities in the dungeon_and_relic:dungeon dimension, using two lists of entity
 * type ids read from JSON through the server. ensureLoaded fills both static sets the first time a
 * server is available, and processEntity checks each entity against them. Entities are fed to
 * processEntity from two places: when they join a server-side dungeon level, and in a sweep every
 * 100 ticks that only covers entities within 120 blocks of some player. Ids in the remove list get
 * the "remove_entity" tag and are discarded, and ids in the boss list get the "underwater_boss"
 * tag.
 */
package com.zalnolio.dungeon_and_relic.event;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.EntityJoinLevelEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.server.ServerLifecycleHooks;

@Mod.EventBusSubscriber(modid = "dungeon_and_relic")
public class DungeonAutoTagHandler {
    /**
     * Entity type ids that receive the "underwater_boss" tag, filled from
     * tags/underwater_boss.json.
     */
    private static final Set<ResourceLocation> BOSS_ID_CACHE = new HashSet<>();
    /**
     * Entity type ids that are tagged "remove_entity" and discarded, filled from
     * tags/remove_entity.json.
     */
    private static final Set<ResourceLocation> REMOVE_ID_CACHE = new HashSet<>();
    /**
     * Nothing in this class resets the flag, so both lists are read at most once for as long as
     * the class is loaded.
     */
    private static boolean isLoaded = false;
    private static final ResourceLocation DUNGEON_DIM = new ResourceLocation("dungeon_and_relic", "dungeon");

    /**
     * Expects a JSON object with a "values" array of id strings, and turns each string into a
     * ResourceLocation. The cache is cleared first, so a missing file, a missing "values" key or a
     * parse failure leaves it empty. An element that cannot be read as an id throws and ends the
     * loop, but ids added before it stay. Errors inside the reader are printed, and errors from
     * the lookup itself are swallowed.
     */
    private static void loadJsonList(MinecraftServer server, ResourceLocation path, Set<ResourceLocation> cache) {
        cache.clear();
        try {
            server.m_177941_().m_213713_(path).ifPresent(resource -> {
                // try-with-resources closes the stream even when parsing throws.
                try (InputStreamReader reader = new InputStreamReader(resource.m_215507_())) {
                    JsonObject json = new Gson().fromJson(reader, JsonObject.class);
                    if (json.has("values")) {
                        json.getAsJsonArray("values").forEach(element ->
                                cache.add(new ResourceLocation(element.getAsString()))
                        );
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            });
        } catch (Exception ignored) {}
    }

    /**
     * When no server exists yet, this returns without setting isLoaded, so the next call tries
     * again.
     */
    private static void ensureLoaded() {
        if (isLoaded) return;
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return;

        loadJsonList(server, new ResourceLocation("dungeon_and_relic", "tags/underwater_boss.json"), BOSS_ID_CACHE);
        loadJsonList(server, new ResourceLocation("dungeon_and_relic", "tags/remove_entity.json"), REMOVE_ID_CACHE);

        // This is set even when a file was absent or failed to parse, so a failed load is not
        // retried.
        isLoaded = true;
    }

    /**
     * The remove list is checked first and returns early, so an id in both lists is removed and
     * never boss-tagged. An entity whose type has no id is left untouched.
     */
    private static void processEntity(Entity entity) {
        ResourceLocation entityId = EntityType.m_20613_(entity.m_6095_());
        if (entityId == null) return;

        if (REMOVE_ID_CACHE.contains(entityId)) {
            // The tag is added only when it is not already present, so a repeat pass does not add
            // it again.
            if (!entity.m_19880_().contains("remove_entity")) {
                entity.m_20049_("remove_entity");
            }
            entity.m_146870_();
            return;
        }

        if (BOSS_ID_CACHE.contains(entityId)) {
            if (!entity.m_19880_().contains("underwater_boss")) {
                entity.m_20049_("underwater_boss");
            }
        }
    }

    @SubscribeEvent
    public static void onEntityJoin(EntityJoinLevelEvent event) {
        if (event.getLevel().f_46443_) return;
        // This runs before the dimension check, so the first server-side join in any dimension can
        // trigger the load.
        ensureLoaded();
        Entity entity = event.getEntity();
        if (!entity.m_9236_().m_46472_().m_135782_().equals(DUNGEON_DIM)) return;
        processEntity(entity);
    }

    @SubscribeEvent
    public static void onLevelTick(TickEvent.LevelTickEvent event) {
        if (event.phase == TickEvent.Phase.END && event.level instanceof ServerLevel level) {
            if (!level.m_46472_().m_135782_().equals(DUNGEON_DIM)) return;

            if (level.m_6907_().isEmpty()) return;

            if (level.m_46467_() % 100 == 0) {
                ensureLoaded();

                // A copy is walked, since processEntity may discard entities from the level.
                List<Entity> entities = new ArrayList<>();
                level.m_142646_().m_142273_().forEach(entities::add);
                entities.forEach(entity -> {
                    // Skips null entries and entities whose m_213877_ is true, which can include
                    // entities discarded earlier in this same pass.
                    if (entity == null || entity.m_213877_()) return;

                    boolean isNearAnyPlayer = level.m_6907_().stream().anyMatch(player -> {
                        if (player == null || player.m_213877_() || player.m_20182_() == null || entity.m_20182_() == null) {
                            return false;
                        }
                        // The limit is 120 squared, which is 14400, so m_20280_ is compared
                        // without taking a square root.
                        return player.m_20280_(entity) <= (120.0 * 120.0);
                    });

                    // Entities farther than this from every player are left alone until a later
                    // sweep or their next join.
                    if (!isNearAnyPlayer) return;
                    processEntity(entity);
                });
            }
        }
    }
}
