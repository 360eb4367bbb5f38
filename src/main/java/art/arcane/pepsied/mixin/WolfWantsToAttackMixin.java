/*
 * Runs at the start of the wolf's attack-target check and, for tamed wolves only, can override its
 * answer from the combat config. It refuses blacklisted protected targets, hands creepers to
 * WolfCombatTargetRules when the owner-retaliation-only flag is on, and refuses class_1641 targets
 * when the zombie-villager flag is on. Any path that sets no return value lets the original method
 * decide.
 */
package art.arcane.pepsied.mixin;

import art.arcane.pepsied.common.WolfRulesServices;
import art.arcane.pepsied.gameplay.WolfCombatTargetRules;

import net.minecraft.class_1309;
import net.minecraft.class_1493;
import net.minecraft.class_1548;
import net.minecraft.class_1641;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1493.class)
public abstract class WolfWantsToAttackMixin {
    /**
     * Setting a return value cancels the original body, so each bare return falls through to the
     * original logic.
     */
    @Inject(
        method = "method_6178(Lnet/minecraft/class_1309;Lnet/minecraft/class_1309;)Z",
        at = @At("HEAD"),
        cancellable = true
    )
    private void wolfrules$applyCombatTargetRules(class_1309 target, class_1309 owner, CallbackInfoReturnable<Boolean> callbackInfo) {
        class_1493 wolf = (class_1493) (Object) this;
        // Only tamed wolves are affected.
        if (!wolf.method_6181()) {
            return;
        }
        // The blacklist check comes before the creeper rule, so a blacklisted creeper is refused
        // even where retaliation would allow it.
        if (WolfCombatTargetRules.isProtectedEntityBlacklisted(target)) {
            callbackInfo.setReturnValue(false);
            return;
        }
        if (target instanceof class_1548 creeper
            && WolfRulesServices.config().getBoolean("combat", "creeperTargetOwnerRetaliationOnly")) {
            callbackInfo.setReturnValue(WolfCombatTargetRules.canRetaliateAgainstOwnerMarkedCreeper(wolf, owner, creeper));
            return;
        }
        if (!WolfRulesServices.config().getBoolean("combat", "wolvesNeverTargetZombieVillagers")) {
            return;
        }
        if (target instanceof class_1641) {
            callbackInfo.setReturnValue(false);
        }
    }
}
