/*
 * Intercepts the dimension-change method for every entity but acts only on wolves. The lifecycle
 * handler can veto a wolf's move to another dimension.
 */
package art.arcane.pepsied.fabric.mixin;

import art.arcane.pepsied.gameplay.WolfOwnerLifecycleHandler;

import net.minecraft.class_1297;
import net.minecraft.class_1493;
import net.minecraft.class_5454;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1297.class)
public abstract class WolfPortalTravelMixin {
    @Inject(method = "method_5731(Lnet/minecraft/class_5454;)Lnet/minecraft/class_1297;", at = @At("HEAD"), cancellable = true)
    private void wolfrules$cancelPortalDrivenWolfDimensionTravel(class_5454 transition, CallbackInfoReturnable<class_1297> callbackInfo) {
        class_1297 entity = (class_1297) (Object) this;
        // Any other entity passes through unchanged, so its transition runs as normal.
        if (!(entity instanceof class_1493 wolf)) {
            return;
        }
        // Returning the wolf itself keeps it in its current dimension.
        if (WolfOwnerLifecycleHandler.shouldCancelWolfTravelToDimension(wolf)) {
            // The injection is cancellable, so setting a return value also skips the method body
            // and no transition is performed.
            callbackInfo.setReturnValue(entity);
        }
    }
}
