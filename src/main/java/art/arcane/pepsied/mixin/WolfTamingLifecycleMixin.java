/*
 * Detects a wolf gaining an owner during class_1493.method_5992. It stores method_6181 in a
 * per-wolf field at HEAD and compares it at RETURN. On a false-to-true change for a class_3222
 * player who passes method_6171, WolfTamingHandler.shouldCancelTame decides whether to undo the
 * tame. A tame that stands gets stat overrides and a summon update. A third hook passes each child
 * returned by method_6717 to handleBredWolfChild.
 */
package art.arcane.pepsied.mixin;

import art.arcane.pepsied.gameplay.WolfBattleSummonHandler;
import art.arcane.pepsied.gameplay.WolfStatOverrideApplier;
import art.arcane.pepsied.gameplay.WolfTamingHandler;

import net.minecraft.class_1268;
import net.minecraft.class_1269;
import net.minecraft.class_1296;
import net.minecraft.class_1493;
import net.minecraft.class_1657;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1493.class)
public abstract class WolfTamingLifecycleMixin {
    @Unique
    private boolean wolfrules$wasTameBeforeMobInteract;

    @Inject(
        method = "method_5992(Lnet/minecraft/class_1657;Lnet/minecraft/class_1268;)Lnet/minecraft/class_1269;",
        at = @At("HEAD")
    )
    private void wolfrules$capturePreTameState(
        class_1657 player,
        class_1268 hand,
        CallbackInfoReturnable<class_1269> callbackInfo
    ) {
        class_1493 wolf = (class_1493) (Object) this;
        wolfrules$wasTameBeforeMobInteract = wolf.method_6181();
    }

    @Inject(
        method = "method_5992(Lnet/minecraft/class_1657;Lnet/minecraft/class_1268;)Lnet/minecraft/class_1269;",
        at = @At("RETURN"),
        cancellable = true
    )
    private void wolfrules$handleVanillaTameLifecycle(
        class_1657 player,
        class_1268 hand,
        CallbackInfoReturnable<class_1269> callbackInfo
    ) {
        class_1493 wolf = (class_1493) (Object) this;
        boolean wasTame = wolfrules$wasTameBeforeMobInteract;
        // The field is refreshed before any early return, so it holds the post-call value even
        // when this hook exits early.
        wolfrules$wasTameBeforeMobInteract = wolf.method_6181();

        if (wolf.method_37908().field_9236) {
            return;
        }

        // Only false-to-true changes count. Wolves already owned at HEAD, and players that are not
        // class_3222, are ignored.
        if (wasTame || !(player instanceof class_3222 serverPlayer)) {
            return;
        }

        if (!wolf.method_6181() || !wolf.method_6171(player)) {
            return;
        }

        // The undo matches the bred-puppy release in WolfTamingHandler and also clears the target.
        // The result is set to field_5814, the same value tryHandleBoneInteract returns on a cap
        // hit.
        if (WolfTamingHandler.shouldCancelTame(serverPlayer, wolf)) {
            wolf.method_6174(null);
            wolf.method_6173(false, true);
            wolf.method_24346(false);
            wolf.method_6179(false);
            wolf.method_5980(null);
            callbackInfo.setReturnValue(class_1269.field_5814);
            return;
        }

        WolfStatOverrideApplier.applyToManagedWolf(wolf);
        WolfBattleSummonHandler.onWolfInteractionUpdated(wolf);
    }

    @Inject(
        method = "method_6717(Lnet/minecraft/class_3218;Lnet/minecraft/class_1296;)Lnet/minecraft/class_1493;",
        at = @At("RETURN")
    )
    private void wolfrules$handleBredWolfChild(
        class_3218 serverLevel,
        class_1296 mate,
        CallbackInfoReturnable<class_1493> callbackInfo
    ) {
        class_1493 wolfChild = callbackInfo.getReturnValue();

        // A null result from method_6717 means no child was produced, and nothing runs while
        // level.field_9236 is set.
        if (wolfChild == null || wolfChild.method_37908().field_9236) {
            return;
        }

        WolfTamingHandler.handleBredWolfChild(wolfChild);
    }
}
