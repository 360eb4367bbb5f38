/*
 * Hooks the start of class_1297.method_30949. For pairs flagged by
 * WolfCollisionHandler.shouldSuppressPush, it returns false before the original check runs. All
 * other pairs fall through to the original method unchanged.
 */
package art.arcane.pepsied.mixin;

import art.arcane.pepsied.gameplay.WolfCollisionHandler;

import net.minecraft.class_1297;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class EntityCollisionMixin {
    @Inject(
        method = "method_30949(Lnet/minecraft/class_1297;)Z",
        at = @At("HEAD"),
        cancellable = true
    )
    private void wolfrules$maybeDisableCollision(class_1297 other, CallbackInfoReturnable<Boolean> callbackInfo) {
        class_1297 self = (class_1297) (Object) this;

        if (WolfCollisionHandler.shouldSuppressPush(self, other, "entity_can_collide_with")) {
            callbackInfo.setReturnValue(false);
        }
    }
}
