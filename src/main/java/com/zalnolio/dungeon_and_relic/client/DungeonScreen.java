/*
 * Shows the dungeon block's party panel on the client: a left column with join/leave, difficulty
 * and deploy buttons, and a right column listing party members as name cards. The difficulty,
 * occupied flag and party lists live in fields that updateState replaces. refreshButtonStates then
 * relabels and enables the buttons from those fields, and m_88315_ reads the same fields each
 * frame. Each button only sends a ServerboundDungeonActionPacket, so the panel changes only when
 * new state arrives through updateState.
 */
package com.zalnolio.dungeon_and_relic.client;

import com.zalnolio.dungeon_and_relic.data.DungeonWorldData;
import com.zalnolio.dungeon_and_relic.menu.DungeonMenu;
import com.zalnolio.dungeon_and_relic.network.NetworkHandler;
import com.zalnolio.dungeon_and_relic.network.ServerboundDungeonActionPacket;

import java.util.List;
import java.util.UUID;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

public class DungeonScreen extends AbstractContainerScreen<DungeonMenu> {

    /**
     * Translation keys indexed by the difficulty field, so difficulty must stay within 0 to 5.
     */
    private static final String[] DIFFICULTY_KEYS = {
            "gui.dungeon_and_relic.difficulty.depth1",
            "gui.dungeon_and_relic.difficulty.depth2",
            "gui.dungeon_and_relic.difficulty.depth3",
            "gui.dungeon_and_relic.difficulty.depth4",
            "gui.dungeon_and_relic.difficulty.depth5",
            "gui.dungeon_and_relic.difficulty.abyss"
    };

    private BlockPos blockPos;
    private int difficulty = 0;
    private boolean occupied = false;
    /**
     * Empty defaults let the membership test and the card loop run before any state has arrived.
     */
    private List<UUID> partyUuids = List.of();
    private List<String> partyNames = List.of();

    private Button joinLeaveButton;
    private Button difficultyButton;
    private Button deployButton;

    /**
     * These two values set a 220 by 200 panel, and the centering math in m_7856_, m_7286_ and
     * m_88315_ reads them.
     */
    public DungeonScreen(DungeonMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        this.f_97726_ = 220;
        this.f_97727_ = 200;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        // Centers the panel: with a screen width of 480, left is (480 - 220) / 2 = 130.
        int left = (this.f_96543_ - this.f_97726_) / 2;
        int top = (this.f_96544_ - this.f_97727_) / 2;

        // All three buttons share x = left + 15 and width 95 and are stacked 30 pixels apart,
        // inside the left column drawn by m_7286_.
        joinLeaveButton = Button.m_253074_(
                Component.m_237115_("gui.dungeon_and_relic.button.join"),
                b -> onJoinLeaveClicked()
        ).m_252987_(left + 15, top + 25, 95, 22).m_253136_();
        this.m_142416_(joinLeaveButton);

        // Starts on the first difficulty label; refreshButtonStates below replaces it with the
        // stored difficulty.
        difficultyButton = Button.m_253074_(
                Component.m_237110_("gui.dungeon_and_relic.button.difficulty",
                        Component.m_237115_(DIFFICULTY_KEYS[0])),
                b -> onDifficultyClicked()
        ).m_252987_(left + 15, top + 55, 95, 22).m_253136_();
        this.m_142416_(difficultyButton);

        deployButton = Button.m_253074_(
                Component.m_237115_("gui.dungeon_and_relic.button.deploy"),
                b -> onDeployClicked()
        ).m_252987_(left + 15, top + 85, 95, 22).m_253136_();
        this.m_142416_(deployButton);

        // New buttons carry only default labels and are enabled, so they are synced here to
        // whatever updateState stored before they existed.
        refreshButtonStates();
    }

    /**
     * Can run before the buttons exist: refreshButtonStates skips null buttons, and m_7856_
     * applies the stored state once they are built.
     */
    public void updateState(BlockPos pos, int difficulty, boolean occupied, List<UUID> partyUuids, List<String> partyNames) {
        this.blockPos = pos;
        this.difficulty = difficulty;
        this.occupied = occupied;
        this.partyUuids = partyUuids;
        this.partyNames = partyNames;
        refreshButtonStates();
    }

    private void refreshButtonStates() {
        if (difficultyButton != null) {
            difficultyButton.m_93666_(
                    Component.m_237110_("gui.dungeon_and_relic.button.difficulty",
                            Component.m_237115_(DIFFICULTY_KEYS[difficulty]))
            );
        }
        if (joinLeaveButton != null) {
            // The local player counts as a member only when their UUID is in partyUuids; with no
            // client or no player this is false.
            boolean isMember = this.f_96541_ != null && this.f_96541_.f_91074_ != null
                    && partyUuids.contains(this.f_96541_.f_91074_.m_20148_());
            joinLeaveButton.m_93666_(Component.m_237115_(
                    isMember ? "gui.dungeon_and_relic.button.leave" : "gui.dungeon_and_relic.button.join"
            ));
            // Members can always leave, but non-members can join only below MAX_PARTY_SIZE, so a
            // full party disables join for outsiders while its members still see an enabled leave.
            joinLeaveButton.f_93623_ = isMember || partyUuids.size() < DungeonWorldData.MAX_PARTY_SIZE;
        }
        if (deployButton != null) {
            // Deploying is blocked while occupied, matching the red status text drawn in m_88315_.
            deployButton.f_93623_ = !occupied;
        }
    }

    private void onJoinLeaveClicked() {
        // Chooses join or leave from partyUuids with the same test refreshButtonStates uses for
        // the label.
        boolean isMember = this.f_96541_ != null && this.f_96541_.f_91074_ != null
                && partyUuids.contains(this.f_96541_.f_91074_.m_20148_());
        ServerboundDungeonActionPacket.ActionType action = isMember
                ? ServerboundDungeonActionPacket.ActionType.LEAVE_PARTY
                : ServerboundDungeonActionPacket.ActionType.JOIN_PARTY;
        NetworkHandler.CHANNEL.sendToServer(new ServerboundDungeonActionPacket(action, 0));
    }

    private void onDifficultyClicked() {
        // No chosen level is sent; the new label appears only once updateState delivers the
        // changed difficulty.
        NetworkHandler.CHANNEL.sendToServer(new ServerboundDungeonActionPacket(
                ServerboundDungeonActionPacket.ActionType.SET_DIFFICULTY, 0));
    }

    private void onDeployClicked() {
        NetworkHandler.CHANNEL.sendToServer(new ServerboundDungeonActionPacket(
                ServerboundDungeonActionPacket.ActionType.DEPLOY, 0));
    }

    @Override
    protected void m_280003_(GuiGraphics guiGraphics, int mouseX, int mouseY) {}

    @Override
    protected void m_7286_(GuiGraphics guiGraphics, float partialTick, int mouseX, int mouseY) {
        int left = (this.f_96543_ - this.f_97726_) / 2;
        int top = (this.f_96544_ - this.f_97727_) / 2;

        // A panel fill followed by two outlines, the second inset by one pixel to give a double
        // border.
        guiGraphics.m_280509_(left, top, left + this.f_97726_, top + this.f_97727_, 0xEE1A1A24);
        guiGraphics.m_280637_(left, top, this.f_97726_, this.f_97727_, 0x55556677);
        guiGraphics.m_280637_(left + 1, top + 1, this.f_97726_ - 2, this.f_97727_ - 2, 0x22FFFFFF);

        // Left column, 110 by 170, behind the three buttons.
        guiGraphics.m_280509_(left + 10, top + 15, left + 120, top + 185, 0x33000000);
        guiGraphics.m_280637_(left + 10, top + 15, 110, 170, 0x22FFFFFF);

        // Right column, 85 by 170, behind the party count and the name cards.
        guiGraphics.m_280509_(left + 125, top + 15, left + 210, top + 185, 0x33000000);
        guiGraphics.m_280637_(left + 125, top + 15, 85, 170, 0x22FFFFFF);
    }

    @Override
    public void m_88315_(GuiGraphics guiGraphics, int mouseX, int mouseY, float partialTick) {
        // Background first, then the inherited render with the panel and buttons, then the text on
        // top.
        this.m_280273_(guiGraphics);
        super.m_88315_(guiGraphics, mouseX, mouseY, partialTick);

        int left = (this.f_96543_ - this.f_97726_) / 2;
        int top = (this.f_96544_ - this.f_97727_) / 2;

        guiGraphics.m_280614_(this.f_96547_,
                Component.m_237110_("gui.dungeon_and_relic.party_count", partyNames.size()),
                left + 133, top + 23, 0xDDAAAAAA, false);

        // draw name cards and collect which one the cursor is over
        String tooltipName = null;
        for (int i = 0; i < partyNames.size(); i++) {
            String name = partyNames.get(i);
            // Cards start 42 pixels below the top and step by 22: the third member (i = 2) spans
            // top + 86 to top + 104.
            int rowY = top + 42 + i * 22;
            guiGraphics.m_280509_(left + 131, rowY, left + 204, rowY + 18, 0x22000000);
            guiGraphics.m_280637_(left + 131, rowY, 73, 18, 0x15FFFFFF);
            guiGraphics.m_280509_(left + 137, rowY + 7, left + 141, rowY + 11, 0xFF55FF55);
            // truncate name so it doesn't overflow the card
            String displayName = name;
            int maxWidth = 52;
            if (f_96547_.m_92895_(name) > maxWidth) {
                // Drops one trailing character at a time until the shortened name plus "..." fits
                // in 52 pixels, stopping at an empty string so the loop always ends; names already
                // within 52 pixels are drawn whole.
                while (f_96547_.m_92895_(displayName + "...") > maxWidth && !displayName.isEmpty()) {
                    displayName = displayName.substring(0, displayName.length() - 1);
                }
                displayName = displayName + "...";
            }
            guiGraphics.m_280056_(f_96547_, displayName, left + 147, rowY + 5, 0xFFFFFF, false);

            // Both edges are included, so each hit zone is 74 pixels wide and 19 tall, which fits
            // inside the 22-pixel step between cards.
            if (mouseX >= left + 131 && mouseX <= left + 204
                    && mouseY >= rowY && mouseY <= rowY + 18) {
                // Keeps the full, untruncated name for the tooltip.
                tooltipName = name;
            }
        }

        if (occupied) {
            guiGraphics.m_280653_(this.f_96547_,
                    Component.m_237115_("gui.dungeon_and_relic.status.occupied"),
                    left + 65, top + 150, 0xFF5555);
        }

        // A hovered card's full name replaces the inherited m_280072_ call, so each frame draws
        // only one of them.
        if (tooltipName != null) {
            guiGraphics.m_280557_(this.f_96547_, Component.m_237113_(tooltipName), mouseX, mouseY);
        } else {
            this.m_280072_(guiGraphics, mouseX, mouseY);
        }
    }
}
