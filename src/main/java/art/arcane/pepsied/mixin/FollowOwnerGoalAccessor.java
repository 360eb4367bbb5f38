/*
 * Exposes fields of class_1350 through Mixin accessor methods. Other code can read the goal's
 * wolf, owner, navigation, speed modifier, recalculation counter and start and stop distances, and
 * can write the owner, counter and both distances.
 */
package art.arcane.pepsied.mixin;

import net.minecraft.class_1309;
import net.minecraft.class_1321;
import net.minecraft.class_1350;
import net.minecraft.class_1408;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Mutable;
import org.spongepowered.asm.mixin.gen.Accessor;

@Mixin(class_1350.class)
public interface FollowOwnerGoalAccessor {
    @Accessor("field_6448")
    class_1321 wolfrules$getTamable();

    @Accessor("field_6444")
    class_1309 wolfrules$getOwner();

    @Accessor("field_6444")
    void wolfrules$setOwner(class_1309 owner);

    @Accessor("field_6446")
    class_1408 wolfrules$getNavigation();

    @Accessor("field_6442")
    double wolfrules$getSpeedModifier();

    @Accessor("field_6443")
    int wolfrules$getTimeToRecalcPath();

    @Accessor("field_6443")
    void wolfrules$setTimeToRecalcPath(int ticks);

    @Accessor("field_6449")
    float wolfrules$getStartDistance();

    @Mutable
    @Accessor("field_6449")
    void wolfrules$setStartDistance(float distance);

    @Accessor("field_6450")
    float wolfrules$getStopDistance();

    @Mutable
    @Accessor("field_6450")
    void wolfrules$setStopDistance(float distance);
}
