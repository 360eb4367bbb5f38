/*
 * Hooks the damage method of class_1309 on the server to apply wolf rules. A head injection can
 * cancel the hit, a variable modifier rewrites the incoming amount, and a return injection clears
 * state. Both head hooks share one cached WolfSurvivalHandler result per call, so the handler runs
 * once whichever hook Mixin applies first.
 */
package art.arcane.pepsied.fabric.mixin;

import art.arcane.pepsied.gameplay.WolfCombatBehaviorHandler;
import art.arcane.pepsied.gameplay.WolfSurvivalHandler;

import net.minecraft.class_1282;
import net.minecraft.class_1309;
import net.minecraft.class_1493;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1309.class)
public abstract class LivingEntityDamageMixin {
    // Shared by the cancel check and the amount modifier so one damage call is handled only once.
    @Unique
    private WolfSurvivalHandler.DamageHandlingResult wolfrules$pendingDamageResult;

    /**
     * Checks run in order: the attack veto for any entity, then friendly fire for wolves only,
     * then the survival handler. The first check that cancels makes the method return false.
     */
    @Inject(method = "method_5643(Lnet/minecraft/class_1282;F)Z", at = @At("HEAD"), cancellable = true)
    private void wolfrules$handleWolfDamageRules(class_1282 damageSource, float amount, CallbackInfoReturnable<Boolean> callbackInfo) {
        class_1309 entity = (class_1309) (Object) this;
        if (entity.method_37908().field_9236) {
            wolfrules$pendingDamageResult = null;
            return;
        }
        if (WolfCombatBehaviorHandler.shouldCancelAttack(entity, damageSource.method_5529())) {
            // Every exit path clears the cache itself. A cancelled call leaves at HEAD, so the
            // RETURN hook never runs, and without this the next damage call on this entity would
            // reuse a stale result.
            wolfrules$pendingDamageResult = null;
            callbackInfo.setReturnValue(false);
            return;
        }
        if (!(entity instanceof class_1493 wolf)) {
            wolfrules$pendingDamageResult = null;
            return;
        }
        if (WolfCombatBehaviorHandler.shouldCancelFriendlyFire(wolf, damageSource.method_5529(), damageSource.method_5526())) {
            wolfrules$pendingDamageResult = null;
            callbackInfo.setReturnValue(false);
            return;
        }
        WolfSurvivalHandler.DamageHandlingResult result = wolfrules$getOrComputeDamageResult(wolf, damageSource, amount);
        if (result.canceled()) {
            wolfrules$pendingDamageResult = null;
            callbackInfo.setReturnValue(false);
        }
    }

    @ModifyVariable(method = "method_5643(Lnet/minecraft/class_1282;F)Z", at = @At("HEAD"), ordinal = 0, argsOnly = true)
    private float wolfrules$modifyWolfDamageAmount(float amount, class_1282 damageSource) {
        class_1309 entity = (class_1309) (Object) this;
        if (!(entity instanceof class_1493 wolf) || entity.method_37908().field_9236) {
            return amount;
        }
        // Returns the handler's adjusted amount. For example, a 6.0 hit for which the result
        // carries damageAmount 2.0 proceeds as a 2.0 hit.
        return wolfrules$getOrComputeDamageResult(wolf, damageSource, amount).damageAmount();
    }

    @Inject(method = "method_5643(Lnet/minecraft/class_1282;F)Z", at = @At("RETURN"))
    private void wolfrules$clearPendingDamageResult(class_1282 damageSource, float amount, CallbackInfoReturnable<Boolean> callbackInfo) {
        wolfrules$pendingDamageResult = null;
    }

    @Unique
    private WolfSurvivalHandler.DamageHandlingResult wolfrules$getOrComputeDamageResult(class_1493 wolf, class_1282 damageSource, float amount) {
        // The amount is used only when nothing is cached yet. A second lookup within the same
        // damage call gets the first result even if it passes a different amount.
        if (wolfrules$pendingDamageResult == null) {
            wolfrules$pendingDamageResult = WolfSurvivalHandler.handleIncomingDamage(wolf, damageSource, amount);
        }
        return wolfrules$pendingDamageResult;
    }
}
