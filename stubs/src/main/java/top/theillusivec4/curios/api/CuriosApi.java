// Stand-in for Curios (not the real code): slot types from inter-mod messages, each player's curio stacks, worn items' attribute modifiers.
package top.theillusivec4.curios.api;

import com.google.common.collect.Multimap;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityManager;
import net.minecraftforge.common.capabilities.CapabilityToken;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.fml.InterModComms;
import top.theillusivec4.curios.api.type.capability.ICurioItem;
import top.theillusivec4.curios.api.type.capability.ICuriosItemHandler;
import top.theillusivec4.curios.api.type.inventory.ICurioStacksHandler;
import top.theillusivec4.curios.api.type.inventory.IDynamicStackHandler;

public final class CuriosApi {
    public static final String MODID = "curios";
    public static final Capability<ICuriosItemHandler> INVENTORY = CapabilityManager.get(new CapabilityToken<>() {
    });

    private static final Map<String, SlotTypeMessage> SLOT_TYPES = new LinkedHashMap<>();
    // Curio stacks live per player UUID, so they outlast a respawned or re-logged player object.
    private static final Map<UUID, Inventory> INVENTORIES = new HashMap<>();

    static {
        INVENTORY.attach(holder -> holder instanceof Player player ? inventory(player) : null);
    }

    private CuriosApi() {
    }

    public static LazyOptional<ICuriosItemHandler> getCuriosInventory(LivingEntity entity) {
        return entity instanceof Player player ? LazyOptional.of(() -> inventory(player)) : LazyOptional.empty();
    }

    // Host: takes the slot types sent by inter-mod message (the larger size wins for a repeated id).
    public static synchronized void processIMC() {
        InterModComms.getMessages(MODID).forEach(message -> {
            if (!SlotTypeMessage.REGISTER_TYPE.equals(message.method())) return;
            if (!(message.messageSupplier().get() instanceof SlotTypeMessage type)) return;
            SlotTypeMessage old = SLOT_TYPES.get(type.getIdentifier());
            if (old == null || old.getSize() < type.getSize()) SLOT_TYPES.put(type.getIdentifier(), type);
        });
        INVENTORIES.values().forEach(Inventory::syncSlotTypes);
    }

    // Host: the registered slot types by identifier.
    public static synchronized Map<String, SlotTypeMessage> getSlotTypes() {
        return Collections.unmodifiableMap(new LinkedHashMap<>(SLOT_TYPES));
    }

    /**
     * Curio stacks here are held only in memory, in a static map keyed by player UUID, so they are
     * lost when the program stops; real Curios saves each player's curios with that player's data.
     */
    private static synchronized Inventory inventory(Player player) {
        Inventory inventory = INVENTORIES.computeIfAbsent(player.m_20148_(), id -> new Inventory());
        if (inventory.entity != player) {
            // A new player object has none of the modifiers the old one got.
            inventory.entity = player;
            inventory.curios.values().forEach(h -> h.stacks.applied.replaceAll(ignored -> List.of()));
            inventory.refreshAll();
        }
        return inventory;
    }

    static UUID slotUuid(String identifier, int index) {
        return UUID.nameUUIDFromBytes((identifier + index).getBytes(StandardCharsets.UTF_8));
    }

    private static final class Inventory implements ICuriosItemHandler {
        private final Map<String, StacksHandler> curios = new LinkedHashMap<>();
        private LivingEntity entity;

        Inventory() {
            syncSlotTypes();
        }

        @Override
        public Map<String, ICurioStacksHandler> getCurios() {
            return Collections.unmodifiableMap(curios);
        }

        // Slot types in priority order; a type's slots follow its current size.
        void syncSlotTypes() {
            List<SlotTypeMessage> types = new ArrayList<>(SLOT_TYPES.values());
            types.sort(Comparator.comparingInt(SlotTypeMessage::getPriority).thenComparing(SlotTypeMessage::getIdentifier));
            Map<String, StacksHandler> old = new LinkedHashMap<>(curios);
            curios.clear();
            for (SlotTypeMessage type : types) {
                StacksHandler handler = old.containsKey(type.getIdentifier()) ? old.get(type.getIdentifier())
                        : new StacksHandler(this, type.getIdentifier());
                handler.stacks.resize(type.getSize());
                curios.put(type.getIdentifier(), handler);
            }
        }

        void refreshAll() {
            curios.values().forEach(h -> {
                for (int i = 0; i < h.stacks.getSlots(); i++) h.stacks.refresh(i);
            });
        }
    }

    private static final class StacksHandler implements ICurioStacksHandler {
        private final DynamicStackHandler stacks;

        StacksHandler(Inventory owner, String identifier) {
            stacks = new DynamicStackHandler(owner, identifier);
        }

        @Override
        public IDynamicStackHandler getStacks() {
            return stacks;
        }
    }

    private static final class DynamicStackHandler implements IDynamicStackHandler {
        private final Inventory owner;
        private final String identifier;
        private final List<ItemStack> stacks = new ArrayList<>();
        // Modifiers currently given to the owner's entity by each slot.
        private final List<List<Map.Entry<Attribute, AttributeModifier>>> applied = new ArrayList<>();

        DynamicStackHandler(Inventory owner, String identifier) {
            this.owner = owner;
            this.identifier = identifier;
        }

        void resize(int size) {
            while (stacks.size() > size) {
                // A shrunk slot type takes its last slots (and what they give) away.
                int last = stacks.size() - 1;
                stacks.set(last, ItemStack.f_41583_);
                refresh(last);
                stacks.remove(last);
                applied.remove(last);
            }
            while (stacks.size() < size) {
                stacks.add(ItemStack.f_41583_);
                applied.add(List.of());
            }
        }

        @Override
        public int getSlots() {
            return stacks.size();
        }

        @Override
        public ItemStack getStackInSlot(int slot) {
            return stacks.get(slot);
        }

        @Override
        public void setStackInSlot(int slot, ItemStack stack) {
            stacks.set(slot, stack);
            refresh(slot);
        }

        @Override
        public ItemStack extractItem(int slot, int amount, boolean simulate) {
            ItemStack existing = stacks.get(slot);
            if (amount <= 0 || existing.m_41619_()) return ItemStack.f_41583_;
            int taken = Math.min(amount, existing.m_41613_());
            ItemStack result = existing.m_41777_();
            result.m_41764_(taken);
            if (!simulate) {
                ItemStack rest = existing.m_41777_();
                rest.m_41764_(existing.m_41613_() - taken);
                setStackInSlot(slot, taken == existing.m_41613_() ? ItemStack.f_41583_ : rest);
            }
            return result;
        }

        // Takes off what the slot gave before and applies what its stack gives now.
        void refresh(int slot) {
            LivingEntity entity = owner.entity;
            if (entity == null) return;
            for (Map.Entry<Attribute, AttributeModifier> e : applied.get(slot)) {
                AttributeInstance instance = entity.m_21051_(e.getKey());
                if (instance != null) instance.m_22120_(e.getValue().getId());
            }
            List<Map.Entry<Attribute, AttributeModifier>> now = new ArrayList<>();
            ItemStack stack = stacks.get(slot);
            if (!stack.m_41619_() && stack.m_41720_() instanceof ICurioItem curio) {
                SlotContext context = new SlotContext(identifier, entity, slot);
                Multimap<Attribute, AttributeModifier> modifiers = curio.getAttributeModifiers(context, slotUuid(identifier, slot), stack);
                for (Map.Entry<Attribute, AttributeModifier> e : modifiers.entries()) {
                    AttributeInstance instance = entity.m_21051_(e.getKey());
                    if (instance == null || instance.m_22111_(e.getValue().getId()) != null) continue;
                    instance.addTransientModifier(e.getValue());
                    now.add(e);
                }
            }
            applied.set(slot, now);
        }
    }
}
