// Stand-in for Minecraft (not the real code): who asks for a collision shape (no entity-specific shapes here).
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    CollisionContext EMPTY = new CollisionContext() {
    };

    static CollisionContext empty() {
        return EMPTY;
    }
}
