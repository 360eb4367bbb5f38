/*
 * Intercepts the start of class_1297.method_5697 with two checks in order. If
 * WolfCollisionHandler.tryApplyPlayerDominantPush handles the pair itself, the original is
 * cancelled. Otherwise shouldSuppressPush can still cancel it.
 */
package art.arcane.pepsied.mixin;

import art.arcane.pepsied.gameplay.WolfCollisionHandler;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1297.class)
public abstract class EntityPushMixin {
    @Inject(
        method = "method_5697(Lnet/minecraft/class_1297;)V",
        at = @At("HEAD"),
        cancellable = true
    )
    private void wolfrules$maybeCancelPush(class_1297 other, CallbackInfo callbackInfo) {
        class_1297 self = (class_1297) (Object) this;

        if (WolfCollisionHandler.tryApplyPlayerDominantPush(self, other, "entity_push")) {
            callbackInfo.cancel();
            // Returning here keeps the suppression check from running once the custom push has
            // already been applied.
            return;
        }

        if (WolfCollisionHandler.shouldSuppressPush(self, other, "entity_push")) {
            callbackInfo.cancel();
        }
    }
}
