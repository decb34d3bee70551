// Stand-in for Minecraft (not the real code): bootstrap loading the vanilla holder classes so their constants are registered.
package standin;

import com.github.L_Ender.cataclysm.init.ModSounds;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.material.Fluids;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import top.theillusivec4.curios.api.CuriosApi;

public final class Bootstrap {
    private static boolean done;

    private Bootstrap() {
    }

    // Blocks before items (block items refer to blocks); Curios attaches its capability; the
    // Cataclysm stand-in's sounds join the registry phase on the mod bus.
    public static synchronized void init() {
        if (done) return;
        done = true;
        Class<?>[] holders = {Blocks.class, Fluids.class, Items.class, BlockEntityType.class, EntityType.class,
                Attributes.class, MobEffects.class, SoundEvents.class, Enchantments.class, DamageTypes.class,
                ParticleTypes.class, CuriosApi.class};
        for (Class<?> holder : holders) {
            try {
                Class.forName(holder.getName(), true, holder.getClassLoader());
            } catch (ClassNotFoundException e) {
                throw new IllegalStateException(e);
            }
        }
        ModSounds.MOD_SOUNDS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
