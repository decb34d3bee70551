// Stand-in for Minecraft (not the real code): a dropped item stack with pickup delay and lifespan.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    /** Pickup delay meaning "never". */
    public static final int INFINITE_PICKUP_DELAY = 32767;

    private ItemStack stack = ItemStack.f_41583_;
    private int f_31986_;
    private int age;
    public int lifespan = 6000;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Unlike Minecraft, no random starting motion is given here.
     */
    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        setPos(x, y, z);
        this.stack = stack;
    }

    public ItemStack m_32055_() {
        return stack;
    }

    public void m_32060_() {
        f_31986_ = 10;
    }

    public void setPickUpDelay(int ticks) {
        f_31986_ = ticks;
    }

    /** Counts the pickup delay down (unless infinite) and discards the item once its lifespan is over or it is empty. */
    @Override
    public void tick() {
        super.tick();
        if (f_31986_ > 0 && f_31986_ != INFINITE_PICKUP_DELAY) {
            f_31986_--;
        }
        age++;
        if (stack.m_41619_() || age >= lifespan) {
            m_146870_();
        }
    }
}
