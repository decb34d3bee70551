/*
 * Shows one page of relic storage slots with previous, sell and next buttons, and lets the player
 * mark a stored relic by pressing Shift over it. The mark is a page-relative index in
 * selectedStorageIndex. m_7286_ sets it on the Shift press and drops it once its slot is empty,
 * page buttons and slot clicks clear it, and the sell button turns it into an absolute index for a
 * RelicActionPacket. m_88315_ reads the mark, or else the hovered slot, to show the experience a
 * relic gives.
 */
package com.zalnolio.dungeon_and_relic.client;

import com.mojang.blaze3d.systems.RenderSystem;
import com.zalnolio.dungeon_and_relic.config.RelicConfigManager;
import com.zalnolio.dungeon_and_relic.item.RelicItem;
import com.zalnolio.dungeon_and_relic.network.NetworkHandler;
import com.zalnolio.dungeon_and_relic.network.RelicActionPacket;
import com.zalnolio.dungeon_and_relic.network.RelicPagePacket;
import com.zalnolio.dungeon_and_relic.world.inventory.RelicStorageMenu;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.inventory.AbstractContainerScreen;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.inventory.Slot;

import org.jetbrains.annotations.NotNull;

public class RelicStorageScreen extends AbstractContainerScreen<RelicStorageMenu> {

    /**
     * -1 means nothing is selected; valid values run from 0 to SLOTS_PER_PAGE - 1, relative to the
     * current page.
     */
    private int selectedStorageIndex = -1;
    /**
     * Shift state from the previous frame, so only the moment Shift goes down selects a slot.
     */
    private boolean wasShiftDown = false;

    public RelicStorageScreen(RelicStorageMenu menu, Inventory playerInventory, Component title) {
        super(menu, playerInventory, title);
        this.f_97726_ = 196;
        this.f_97727_ = 210;
    }

    @Override
    protected void m_7856_() {
        super.m_7856_();
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // 上一页
        this.m_142416_(Button.m_253074_(Component.m_237113_("<"), b -> {
            // Only requests the page from the server; the selection is cleared because the same
            // index would point at a different relic on the new page.
            int newPage = this.f_97732_.getPage() - 1;
            if (newPage >= 0) {
                NetworkHandler.CHANNEL.sendToServer(new RelicPagePacket(newPage));
                selectedStorageIndex = -1;
            }
        }).m_252987_(x + 17, y + 94, 20, 20).m_253136_());

        // 售卖选中的遗物
        this.m_142416_(Button.m_253074_(Component.m_237115_("button.dungeon_and_relic.sell_selected"), b -> {
            // Sells only a non-empty storage slot on the current page.
            if (selectedStorageIndex >= 0 && selectedStorageIndex < RelicStorageMenu.SLOTS_PER_PAGE) {
                Slot slot = this.f_97732_.m_38853_(selectedStorageIndex);
                if (slot != null && slot.m_6657_()) {
                    // Converts to a storage-wide index: slot 5 on page 2 becomes 2 *
                    // SLOTS_PER_PAGE + 5.
                    int absoluteIndex = this.f_97732_.getPage() * RelicStorageMenu.SLOTS_PER_PAGE + selectedStorageIndex;
                    NetworkHandler.CHANNEL.sendToServer(new RelicActionPacket(absoluteIndex));
                    selectedStorageIndex = -1; // 售卖后解除当前选中
                }
            }
        }).m_252987_(x + 39, y + 94, 118, 20).m_253136_());

        // 下一页
        this.m_142416_(Button.m_253074_(Component.m_237113_(">"), b -> {
            int newPage = this.f_97732_.getPage() + 1;
            // Requests stop at page 9, so from here pages 0 to 9 are reachable, shown as 1 to 10.
            if (newPage <= 9) {
                NetworkHandler.CHANNEL.sendToServer(new RelicPagePacket(newPage));
                selectedStorageIndex = -1;
            }
        }).m_252987_(x + 159, y + 94, 20, 20).m_253136_());
    }

    @Override
    protected void m_7286_(@NotNull GuiGraphics graphics, float partialTick, int mouseX, int mouseY) {
        // Resets the shader tint to opaque white so color left by earlier drawing doesn't tint the
        // panel.
        RenderSystem.setShaderColor(1.0F, 1.0F, 1.0F, 1.0F);
        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;

        // 背景主体
        graphics.m_280509_(x, y, x + this.f_97726_, y + this.f_97727_, 0xFF181824);
        graphics.m_280637_(x, y, this.f_97726_, this.f_97727_, 0xFF4A4A6A);

        // 渲染每个格子的边框底板
        for (Slot slot : this.f_97732_.f_38839_) {
            int slotX = x + slot.f_40220_;
            int slotY = y + slot.f_40221_;
            // An 18 by 18 frame sits one pixel outside each 16-pixel slot.
            graphics.m_280509_(slotX - 1, slotY - 1, slotX + 17, slotY + 17, 0xFF101016);
            graphics.m_280637_(slotX - 1, slotY - 1, 18, 18, 0xFF3A3A4E);
        }

        graphics.m_280614_(this.f_96547_, Component.m_237115_("container.dungeon_and_relic.relic_storage"), x + 17, y + 6, 0xE0E0FF, false);
        // getPage counts from zero, so page 0 is labelled 1.
        Component pageLabel = Component.m_237110_("gui.dungeon_and_relic.page_info", this.f_97732_.getPage() + 1);
        graphics.m_280614_(this.f_96547_, pageLabel, x + 115, y + 6, 0xAAAAAA, false);

        // --- 核心点选逻辑 ---
        boolean isShiftDown = Screen.m_96638_();
        Slot hovered = this.f_97734_;

        // 监听 Shift 的“按下瞬间”
        if (isShiftDown && !wasShiftDown && hovered != null) {
            // 如果按下 Shift 时，鼠标停留在仓库格子上，且该格子有物品，记下它的编号
            if (hovered.f_40219_ >= 0 && hovered.f_40219_ < RelicStorageMenu.SLOTS_PER_PAGE && hovered.m_6657_()) {
                selectedStorageIndex = hovered.f_40219_;
            }
        }
        wasShiftDown = isShiftDown; // 更新状态记录，防止自动重复点选

        // 渲染已选中格子的高亮框
        if (selectedStorageIndex >= 0 && selectedStorageIndex < RelicStorageMenu.SLOTS_PER_PAGE) {
            Slot slot = this.f_97732_.m_38853_(selectedStorageIndex);
            if (slot != null && slot.m_6657_()) {
                int slotX = x + slot.f_40220_;
                int slotY = y + slot.f_40221_;
                graphics.m_280637_(slotX - 1, slotY - 1, 18, 18, 0xFFFFD700);
            } else {
                selectedStorageIndex = -1;
            }
        }
    }

    @Override
    protected void m_280003_(@NotNull GuiGraphics graphics, int mouseX, int mouseY) {
        // 不绘制默认标签
    }

    @Override
    public boolean m_6375_(double mouseX, double mouseY, int button) {
        // 点击格子时，取消点选
        if (this.f_97734_ != null && this.f_97734_.f_40219_ >= 0) {
            selectedStorageIndex = -1;
        }
        return super.m_6375_(mouseX, mouseY, button);
    }

    @Override
    public void m_88315_(@NotNull GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        this.m_280273_(graphics);
        // Background, inherited render, then m_280072_, with the experience line added on top
        // afterwards.
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
        this.m_280072_(graphics, mouseX, mouseY);

        int x = (this.f_96543_ - this.f_97726_) / 2;
        int y = (this.f_96544_ - this.f_97727_) / 2;
        Slot hovered = this.f_97734_;

        // 在已选中（Shift点选）或者仅悬停时，底部显示可获得的经验
        if (selectedStorageIndex >= 0 && selectedStorageIndex < RelicStorageMenu.SLOTS_PER_PAGE) {
            Slot slot = this.f_97732_.m_38853_(selectedStorageIndex);
            if (slot != null && slot.m_6657_() && slot.m_7993_().m_41720_() instanceof RelicItem relicItem) {
                // Experience comes from the relic's rarity tier through RelicConfigManager, the
                // same lookup the hover hint uses.
                int exp = RelicConfigManager.getExpForRarity(relicItem.getRarityTier());
                Component info = Component.m_237110_("gui.dungeon_and_relic.selected_info", exp);
                graphics.m_280168_().m_85836_();
                // Text is scaled to 0.85, so its coordinates are divided by 0.85: with x = 100,
                // 112 / 0.85 truncates to 131, and 131 * 0.85 is about 111.4 on screen. The scale
                // sits between m_85836_ and m_85849_, so later drawing stays unscaled.
                graphics.m_280168_().m_85841_(0.85F, 0.85F, 1.0F);
                graphics.m_280614_(this.f_96547_, info, (int)((x + 12) / 0.85F), (int)((y + 196) / 0.85F), 0xFFFF55, false);
                graphics.m_280168_().m_85849_();
            }
        } else if (hovered != null && hovered.f_40219_ >= 0 && hovered.f_40219_ < RelicStorageMenu.SLOTS_PER_PAGE
                && hovered.m_6657_() && hovered.m_7993_().m_41720_() instanceof RelicItem relicItem) {
            // 普通的纯悬停预览提示
            int exp = RelicConfigManager.getExpForRarity(relicItem.getRarityTier());
            Component hint = Component.m_237110_("gui.dungeon_and_relic.hover_hint", exp);
            graphics.m_280168_().m_85836_();
            graphics.m_280168_().m_85841_(0.85F, 0.85F, 1.0F);
            graphics.m_280614_(this.f_96547_, hint, (int)((x + 12) / 0.85F), (int)((y + 196) / 0.85F), 0xAAAAAA, false);
            graphics.m_280168_().m_85849_();
        }
    }
}
