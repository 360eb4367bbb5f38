/*
 * Rewrites the argument of class_1308.method_5980 before its body runs. For class_1493 instances,
 * the incoming value is replaced by WolfCombatBehaviorHandler.sanitizeIncomingTarget's result.
 * Every other mob keeps the argument unchanged.
 */
package art.arcane.pepsied.mixin;

import art.arcane.pepsied.gameplay.WolfCombatBehaviorHandler;

import net.minecraft.class_1308;
import net.minecraft.class_1309;
import net.minecraft.class_1493;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Mixin(class_1308.class)
public abstract class MobTargetSanitizerMixin {
    @ModifyVariable(
        method = "method_5980(Lnet/minecraft/class_1309;)V",
        at = @At("HEAD"),
        argsOnly = true
    )
    private class_1309 wolfrules$sanitizeWolfTarget(class_1309 target) {
        class_1308 mob = (class_1308) (Object) this;

        if (mob instanceof class_1493 wolf) {
            // Calls made in this codebase, such as wolf.method_5980(null) in WolfTamingHandler,
            // also pass through sanitizeIncomingTarget.
            return WolfCombatBehaviorHandler.sanitizeIncomingTarget(wolf, target);
        }

        return target;
    }
}
