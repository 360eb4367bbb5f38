/*
 * Replaces the level query inside class_1297.method_17835 that gathers nearby entities' collision
 * shapes, rebuilding the result with suppressed pairs removed. Each entity that passes the filter
 * adds one shape, made by class_259.method_1078 from its method_5829 value. The returned list
 * takes the place of the level's own list within method_17835.
 */
package art.arcane.pepsied.mixin;

import art.arcane.pepsied.gameplay.WolfCollisionHandler;

import com.google.common.collect.ImmutableList;

import java.util.List;
import java.util.function.Predicate;

import net.minecraft.class_1297;
import net.minecraft.class_1301;
import net.minecraft.class_1937;
import net.minecraft.class_238;
import net.minecraft.class_259;
import net.minecraft.class_265;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Mixin(class_1297.class)
public abstract class EntityMovementCollisionMixin {
    @Redirect(
        method = "method_17835(Lnet/minecraft/class_243;)Lnet/minecraft/class_243;",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_1937;method_20743(Lnet/minecraft/class_1297;Lnet/minecraft/class_238;)Ljava/util/List;"
        )
    )
    private List<class_265> wolfrules$filterSuppressedMovementCollisions(
        class_1937 level,
        class_1297 self,
        class_238 bounds
    ) {
        // The class_1301.field_6155 test and the self.method_30949 check are kept, with the
        // suppression check placed between them. EntityCollisionMixin also hooks method_30949, so
        // a suppressed pair is rejected by either check.
        Predicate<class_1297> predicate = entity ->
            class_1301.field_6155.test(entity)
                && !WolfCollisionHandler.shouldSuppressPush(self, entity, "entity_move_collide")
                && self.method_30949(entity);

        List<class_1297> entities = level.method_8333(self, bounds.method_1014(1.0E-7D), predicate);

        // When nothing matches, an empty immutable list is returned without building one.
        if (entities.isEmpty()) {
            return List.of();
        }

        // The builder is sized to the entity count because each entity adds exactly one shape.
        ImmutableList.Builder<class_265> shapes = ImmutableList.builderWithExpectedSize(entities.size());

        for (class_1297 candidate : entities) {
            shapes.add(class_259.method_1078(candidate.method_5829()));
        }

        return shapes.build();
    }
}
