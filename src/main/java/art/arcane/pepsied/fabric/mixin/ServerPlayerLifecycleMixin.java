/*
 * Notifies the wolf owner lifecycle handler when a server-side player moves. Teleports within one
 * dimension report the old and target coordinates, while changes of dimension report the
 * destination's key. Three head injections cover the plain coordinate teleport, the teleport that
 * names a target level, and travel through a transition. Each of them ignores players whose level
 * has field_9236 set.
 */
package art.arcane.pepsied.fabric.mixin;

import art.arcane.pepsied.gameplay.WolfOwnerLifecycleHandler;

import java.util.Set;

import net.minecraft.class_1297;
import net.minecraft.class_2709;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5454;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_3222.class)
public abstract class ServerPlayerLifecycleMixin {
    @Inject(method = "method_5859(DDD)V", at = @At("HEAD"))
    private void wolfrules$handleSameDimensionTeleport(double targetX, double targetY, double targetZ, CallbackInfo callbackInfo) {
        class_3222 owner = (class_3222) (Object) this;
        if (owner.method_37908().field_9236) {
            return;
        }

        // Because this runs at HEAD, the owner's own coordinates are still the pre-teleport
        // position, so the handler receives both ends of the move.
        WolfOwnerLifecycleHandler.onOwnerTeleport(
                owner,
                owner.method_23317(),
                owner.method_23318(),
                owner.method_23321(),
                targetX,
                targetY,
                targetZ
        );
    }

    @Inject(method = "method_48105(Lnet/minecraft/class_3218;DDDLjava/util/Set;FF)Z", at = @At("HEAD"))
    private void wolfrules$handleServerLevelTeleport(class_3218 targetLevel, double targetX, double targetY, double targetZ, Set<class_2709> relativeMovements, float yaw, float pitch, CallbackInfoReturnable<Boolean> callbackInfo) {
        class_3222 owner = (class_3222) (Object) this;
        if (owner.method_37908().field_9236) {
            return;
        }
        // Comparing level keys decides the case. A target in the owner's current dimension is
        // reported as a teleport with coordinates, and any other target is reported as dimension
        // travel, so this one hook feeds both handler methods.
        if (targetLevel.method_27983().equals(owner.method_37908().method_27983())) {
            WolfOwnerLifecycleHandler.onOwnerTeleport(
                    owner,
                    owner.method_23317(),
                    owner.method_23318(),
                    owner.method_23321(),
                    targetX,
                    targetY,
                    targetZ
            );
            return;
        }
        WolfOwnerLifecycleHandler.onOwnerTravelToDimension(owner, targetLevel.method_27983());
    }

    @Inject(method = "method_5731(Lnet/minecraft/class_5454;)Lnet/minecraft/class_1297;", at = @At("HEAD"))
    private void wolfrules$handleDimensionTravel(class_5454 transition, CallbackInfoReturnable<class_1297> callbackInfo) {
        class_3222 owner = (class_3222) (Object) this;
        if (owner.method_37908().field_9236) {
            return;
        }

        class_3218 destination = transition.comp_2820();
        // Transitions that stay in the same dimension return here, and this hook makes no handler
        // call for them.
        if (destination.method_27983().equals(owner.method_37908().method_27983())) {
            return;
        }

        WolfOwnerLifecycleHandler.onOwnerTravelToDimension(owner, destination.method_27983());
    }
}
