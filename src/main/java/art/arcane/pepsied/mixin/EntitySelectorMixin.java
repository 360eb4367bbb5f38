/*
 * Wraps the predicate returned by the static class_1301.method_5911. A candidate now passes only
 * if the original predicate accepts it and WolfCollisionHandler does not suppress it against
 * source.
 */
package art.arcane.pepsied.mixin;

import art.arcane.pepsied.gameplay.WolfCollisionHandler;

import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1301;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1301.class)
public abstract class EntitySelectorMixin {
    @Inject(
        method = "method_5911(Lnet/minecraft/class_1297;)Ljava/util/function/Predicate;",
        at = @At("RETURN"),
        cancellable = true
    )
    private static void wolfrules$filterSuppressedPushPairs(
        class_1297 source,
        CallbackInfoReturnable<Predicate<class_1297>> callbackInfo
    ) {
        // The original predicate is captured at return and tested first, so the suppression check
        // only runs for candidates it accepts. A new wrapper is made for each method_5911 call.
        Predicate<class_1297> original = callbackInfo.getReturnValue();

        callbackInfo.setReturnValue(
            candidate -> original.test(candidate)
                && !WolfCollisionHandler.shouldSuppressPush(source, candidate, "entity_selector_pushable_by")
        );
    }
}
