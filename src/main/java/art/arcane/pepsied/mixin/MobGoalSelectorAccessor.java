/*
 * Exposes class_1308's field_6201 as a class_1355 getter, reached by casting any class_1308 to
 * this interface.
 */
package art.arcane.pepsied.mixin;

import net.minecraft.class_1308;
import net.minecraft.class_1355;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1308.class)
public interface MobGoalSelectorAccessor {
    @Accessor("field_6201")
    class_1355 wolfrules$getGoalSelector();
}
