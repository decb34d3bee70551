// Stand-in for Curios (not the real code): a slot type sent by inter-mod message (identifier, size, priority).
package top.theillusivec4.curios.api;

import net.minecraft.resources.ResourceLocation;

public final class SlotTypeMessage {
    public static final String REGISTER_TYPE = "register_type";

    private final String identifier;
    private final int size;
    private final int priority;

    private SlotTypeMessage(Builder builder) {
        this.identifier = builder.identifier;
        this.size = builder.size;
        this.priority = builder.priority;
    }

    public String getIdentifier() {
        return identifier;
    }

    public int getSize() {
        return size;
    }

    public int getPriority() {
        return priority;
    }

    public static class Builder {
        private final String identifier;
        private int size = 1;
        private int priority;

        public Builder(String identifier) {
            this.identifier = identifier;
        }

        public Builder size(int size) {
            this.size = size;
            return this;
        }

        /**
         * This stub drops the icon, unlike Curios, whose builder stores it as the slot type's
         * icon.
         */
        public Builder icon(ResourceLocation icon) {
            return this;
        }

        public Builder priority(int priority) {
            this.priority = priority;
            return this;
        }

        public SlotTypeMessage build() {
            return new SlotTypeMessage(this);
        }
    }
}
