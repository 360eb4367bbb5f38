/*
 * Same two-step pattern as EntityPushMixin, applied to the start of class_1309.method_6087. A
 * player-dominant push handled by WolfCollisionHandler cancels the original, and otherwise
 * shouldSuppressPush may cancel it.
 */
package art.arcane.pepsied.mixin;

import art.arcane.pepsied.gameplay.WolfCollisionHandler;

import net.minecraft.class_1297;
import net.minecraft.class_1309;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1309.class)
public abstract class LivingEntityPushMixin {
    @Inject(
        method = "method_6087(Lnet/minecraft/class_1297;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void wolfrules$skipSuppressedDoPush(class_1297 other, CallbackInfo callbackInfo) {
        class_1309 self = (class_1309) (Object) this;

        if (WolfCollisionHandler.tryApplyPlayerDominantPush(self, other, "living_entity_do_push")) {
            callbackInfo.cancel();
            // Returning here keeps shouldSuppressPush from running once the custom push has taken
            // over.
            return;
        }

        if (WolfCollisionHandler.shouldSuppressPush(self, other, "living_entity_do_push")) {
            callbackInfo.cancel();
        }
    }
}
