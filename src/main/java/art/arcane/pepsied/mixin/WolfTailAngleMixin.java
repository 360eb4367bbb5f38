/*
 * Replaces the result of class_1493.method_6714 for wolves with method_6181 true and method_29511
 * false. The angle is scaled linearly from method_6032 over method_6063, and every other wolf
 * keeps the original method's value.
 */
package art.arcane.pepsied.mixin;

import net.minecraft.class_1493;
import net.minecraft.class_3532;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

@Mixin(class_1493.class)
public abstract class WolfTailAngleMixin {
    @Inject(
        method = "method_6714()F",
        at = @At("HEAD"),
        cancellable = true
    )
    private void wolfrules$usePercentBasedTailAngleForTamedWolves(CallbackInfoReturnable<Float> callbackInfo) {
        class_1493 wolf = (class_1493) (Object) this;

        if (!wolf.method_6181() || wolf.method_29511()) {
            return;
        }

        // The divisor is floored at 1, so a zero or tiny method_6063 cannot blow up the ratio.
        float maxHealth = Math.max(1.0f, wolf.method_6063());
        float healthPercent = class_3532.method_15363(wolf.method_6032() / maxHealth, 0.0f, 1.0f);
        // Example: full health gives 0.55π ≈ 1.73, half health gives 0.35π ≈ 1.10, and zero gives
        // 0.15π ≈ 0.47.
        float angle = (0.15f + 0.4f * healthPercent) * (float) Math.PI;

        callbackInfo.setReturnValue(angle);
    }
}
