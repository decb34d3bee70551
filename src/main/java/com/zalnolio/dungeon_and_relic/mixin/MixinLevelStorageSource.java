/*
 * Each time LevelStorageSource.createAccess is called, the world directory is resolved first. The
 * directory is directoryName under the Path from m_78257_(), and it is passed to
 * FolderManager.copyTemplateToDimension. The copy therefore runs before the access object is
 * built, on every call whatever the directory name. The original method then continues normally.
 */
package com.zalnolio.dungeon_and_relic.mixin;

import com.zalnolio.dungeon_and_relic.core.FolderManager;

import java.nio.file.Path;

import net.minecraft.world.level.storage.LevelStorageSource;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(LevelStorageSource.class)
public class MixinLevelStorageSource {

    /**
     * Injected at HEAD without cancellable, so the copy runs before createAccess's body and cannot
     * stop it; an exception thrown out of the copy propagates out of createAccess.
     */
    @Inject(method = "createAccess", at = @At("HEAD"))
    private void dungeonAndRelic$beforeCreateWorld(String directoryName, CallbackInfoReturnable<?> cir) {
        // 自分自身の型を LevelStorageSource にキャストして、目的のメソッドを呼ぶ
        LevelStorageSource self = (LevelStorageSource) (Object) this;

        // 作成先のパスを解決する
        Path worldDir = self.m_78257_().resolve(directoryName);

        // 直接コピー処理を実行
        FolderManager.copyTemplateToDimension(worldDir);
    }
}
