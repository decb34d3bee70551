/*
 * Player request that acts on the party state held in one DungeonWorldData: join, leave, cycle the
 * pending difficulty, or deploy. The action and an int payload are encoded and decoded in matching
 * order. The handler runs as a queued task and does nothing if there is no sender or no level is
 * returned for Level.f_46428_.
 */
package com.zalnolio.dungeon_and_relic.network;

import com.zalnolio.dungeon_and_relic.config.DifficultyUnlockManager;
import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.deploy.DungeonDeployService;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraftforge.network.NetworkEvent;

public class ServerboundDungeonActionPacket {
    public enum ActionType { JOIN_PARTY, LEAVE_PARTY, SET_DIFFICULTY, DEPLOY }
    private final ActionType action;
    private final int payload;

    public ServerboundDungeonActionPacket(ActionType action, int payload) { this.action = action; this.payload = payload; }

    public static void encode(ServerboundDungeonActionPacket packet, FriendlyByteBuf buf) {
        buf.m_130068_(packet.action); buf.m_130130_(packet.payload);
    }

    public static ServerboundDungeonActionPacket decode(FriendlyByteBuf buf) {
        ActionType action = buf.m_130066_(ActionType.class);
        int payload = buf.m_130242_();
        return new ServerboundDungeonActionPacket(action, payload);
    }

    public static void handle(ServerboundDungeonActionPacket packet, Supplier<NetworkEvent.Context> ctxSupplier) {
        NetworkEvent.Context ctx = ctxSupplier.get();
        ctx.enqueueWork(() -> {
            ServerPlayer player = ctx.getSender();
            if (player == null) return;
            // Party data is always read from the level returned for Level.f_46428_, not from the
            // sender's own level, so every sender shares one record.
            ServerLevel overworld = player.m_20194_().m_129880_(Level.f_46428_);
            if (overworld == null) return;
            DungeonWorldData worldData = DungeonWorldData.get(overworld);
            switch (packet.action) {
                case JOIN_PARTY:
                    // Resetting to 0 when the first member joins means a new party does not
                    // inherit the previous party's choice.
                    if (worldData.getPartyMembers().isEmpty()) worldData.setPendingDifficulty(0);
                    worldData.addPartyMember(player.m_20148_());
                    break;
                case LEAVE_PARTY:
                    worldData.removePartyMember(player.m_20148_());
                    // Resetting to 0 once the last member leaves, so an empty party holds no
                    // difficulty.
                    if (worldData.getPartyMembers().isEmpty()) worldData.setPendingDifficulty(0);
                    break;
                case SET_DIFFICULTY:
                    // Only party members may change the difficulty; anyone else gets a translated
                    // message and nothing changes.
                    if (!worldData.getPartyMembers().contains(player.m_20148_())) {
                        player.m_213846_(Component.m_237115_("message.dungeon_and_relic.need_party_for_difficulty"));
                        return;
                    }
                    int next = worldData.getPendingDifficulty();
                    // 循环切换到下一个已解锁的难度
                    for (int i = 0; i < 6; i++) {
                        next = (next + 1) % 6;
                        if (DifficultyUnlockManager.isUnlocked(player, next)) break;
                    }
                    worldData.setPendingDifficulty(next);
                    break;
                case DEPLOY:
                    // Deployment is handed entirely to DungeonDeployService, together with the
                    // same world data.
                    DungeonDeployService.tryDeploy(player, worldData);
                    break;
            }
        });
        ctx.setPacketHandled(true);
    }
}
