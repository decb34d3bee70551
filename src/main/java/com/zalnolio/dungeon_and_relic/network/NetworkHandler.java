/*
 * Creates the mod's single SimpleChannel and registers its six message types in a fixed order. Ids
 * come from a counter starting at 0, so each message's id is its position in register():
 * ClientboundDungeonSyncPacket gets 0 and RelicPagePacket gets 5. Both sides must register in the
 * same order, because reordering or inserting a message shifts every later id. A peer is accepted
 * only if its protocol string equals "1" exactly, and both directions use the same test.
 */
package com.zalnolio.dungeon_and_relic.network;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkHandler {
    private static final String PROTOCOL_VERSION = "1";

    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("dungeon_and_relic", "main"),
            () -> PROTOCOL_VERSION,
            version -> PROTOCOL_VERSION.equals(version),
            version -> PROTOCOL_VERSION.equals(version)
    );

    /**
     * Incremented on every registration and never reset, so a second call to register() would
     * continue from 6.
     */
    private static int packetId = 0;

    private static int nextId() {
        return packetId++;
    }

    public static void register() {
        // 1. 基础状态同步
        CHANNEL.registerMessage(nextId(),
                ClientboundDungeonSyncPacket.class,
                ClientboundDungeonSyncPacket::encode,
                ClientboundDungeonSyncPacket::decode,
                ClientboundDungeonSyncPacket::handle
        );

        // 2. 玩家动作交互
        CHANNEL.registerMessage(nextId(),
                ServerboundDungeonActionPacket.class,
                ServerboundDungeonActionPacket::encode,
                ServerboundDungeonActionPacket::decode,
                ServerboundDungeonActionPacket::handle
        );

        // 3. Boss 状态同步
        CHANNEL.registerMessage(nextId(),
                BossSyncPacket.class,
                BossSyncPacket::encode,
                BossSyncPacket::decode,
                BossSyncPacket::handle
        );

        // 4. 遗物分解换取经验
        CHANNEL.registerMessage(nextId(),
                RelicActionPacket.class,
                RelicActionPacket::encode,
                RelicActionPacket::new,
                RelicActionPacket::handle
        );

        // Like RelicActionPacket, this message decodes through a constructor that takes the buffer
        // and uses instance encode and handle methods. The first three messages use static methods
        // instead.
        CHANNEL.registerMessage(nextId(),
                OpenRelicStoragePacket.class,
                OpenRelicStoragePacket::encode,
                OpenRelicStoragePacket::new,
                OpenRelicStoragePacket::handle
        );

        CHANNEL.registerMessage(nextId(),
                RelicPagePacket.class,
                RelicPagePacket::encode,
                RelicPagePacket::new,
                RelicPagePacket::handle
        );
    }
}
