/*
 * At the return of class_1493.method_5992, handles a wolf with method_6181 true that the player
 * passes method_6171 for. When the result's method_23665 is true, it copies method_24345 into
 * method_6179 straight away. If method_24345 is true, it also calls method_5942().method_6340()
 * and clears the target. WolfBattleSummonHandler is then told about the interaction.
 */
package art.arcane.pepsied.mixin;

import art.arcane.pepsied.gameplay.WolfBattleSummonHandler;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1493;
import net.minecraft.class_1657;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1493.class)
public abstract class WolfMobInteractPoseSyncMixin {
    @Inject(
        method = "method_5992(Lnet/minecraft/class_1657;Lnet/minecraft/class_1268;)Lnet/minecraft/class_1269;",
        at = @At("RETURN")
    )
    private void wolfrules$syncSittingPoseImmediately(
        class_1657 player,
        class_1268 hand,
        CallbackInfoReturnable<class_1269> callbackInfo
    ) {
        class_1493 wolf = (class_1493) (Object) this;

        if (wolf.method_37908().field_9236) {
            return;
        }

        if (!wolf.method_6181() || !wolf.method_6171(player)) {
            return;
        }

        // A result whose method_23665 is false leaves the wolf untouched and sends no summon
        // update.
        if (!callbackInfo.getReturnValue().method_23665()) {
            return;
        }

        wolf.method_6179(wolf.method_24345());

        if (wolf.method_24345()) {
            wolf.method_5942().method_6340();
            // Clearing the target with null goes through MobTargetSanitizerMixin's argument hook
            // as well.
            wolf.method_5980(null);
        }

        WolfBattleSummonHandler.onWolfInteractionUpdated(wolf);
    }
}
