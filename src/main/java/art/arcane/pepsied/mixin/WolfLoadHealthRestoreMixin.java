/*
 * Runs after class_1493.method_5749 has read a tag. It re-applies the tag's "Health" float to
 * wolves with method_6181 true, capped at method_6063. The guards skip the case where
 * level.field_9236 is set, wolves with method_6181 false, tags without the key, and stored values
 * of zero or below.
 */
package art.arcane.pepsied.mixin;

import net.minecraft.class_1493;
import net.minecraft.class_2487;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Mixin(class_1493.class)
public abstract class WolfLoadHealthRestoreMixin {
    @Inject(
        method = "method_5749(Lnet/minecraft/class_2487;)V",
        at = @At("RETURN")
    )
    private void wolfrules$restoreSerializedHealth(class_2487 tag, CallbackInfo callbackInfo) {
        class_1493 wolf = (class_1493) (Object) this;

        if (wolf.method_37908().field_9236) {
            return;
        }

        if (!wolf.method_6181()) {
            return;
        }

        if (!tag.method_10573("Health", 99)) {
            return;
        }

        float serializedHealth = tag.method_10583("Health");

        // Zero or negative stored values are ignored, leaving whatever health the load produced.
        if (serializedHealth <= 0.0F) {
            return;
        }

        // Example: a stored value of 30 with a method_6063 of 20 sets 20, and a stored value of 12
        // sets 12.
        wolf.method_6033(Math.min(serializedHealth, wolf.method_6063()));
    }
}
