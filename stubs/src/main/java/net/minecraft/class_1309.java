// Stand-in for Minecraft's LivingEntity (intermediary class_1309), written for this project:
// health and attributes, the hurt method ending in death, who hurt whom and when, heal, pushing
// and the hand stack.
package net.minecraft;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.fabricmc.fabric.api.entity.event.v1.ServerLivingEntityEvents;

public abstract class class_1309 extends class_1297 {
    private final Map<class_6880<class_1320>, class_1324> attributes = new LinkedHashMap<>();
    private final Set<class_6880<class_1291>> statusEffects = new HashSet<>();
    private float health;
    private class_1309 lastAttacker;
    private int lastAttackedTime;
    private class_1309 lastAttacking;
    private int lastAttackTime;
    private class_1799 mainHandStack = class_1799.field_8037;

    protected class_1309(class_1299<?> type, class_1937 world) {
        super(type, world);
        for (class_6880<class_1320> attribute : java.util.List.of(class_5134.field_23716, class_5134.field_23717, class_5134.field_23719,
                class_5134.field_23721, class_5134.field_23724, class_5134.field_23725, class_5134.field_47761)) {
            attributes.put(attribute, new class_1324(attribute.comp_349().defaultValue()));
        }
        initAttributes();
        this.health = method_6063();
    }

    /** Sets the type's own base values; called once from the constructor. */
    protected void initAttributes() {
    }

    public class_1324 method_5996(class_6880<class_1320> attribute) {
        return attributes.get(attribute);
    }

    public double method_45325(class_6880<class_1320> attribute) {
        // A missing attribute reads as 0 here, where Minecraft throws; only the seven put in the
        // constructor exist.
        class_1324 instance = attributes.get(attribute);
        return instance != null ? instance.method_6194() : 0.0D;
    }

    public float method_6032() {
        return health;
    }

    public float method_6063() {
        return (float) method_45325(class_5134.field_23716);
    }

    public void method_6033(float value) {
        this.health = class_3532.method_15363(value, 0.0F, method_6063());
    }

    public void method_6025(float amount) {
        if (method_6032() > 0.0F) {
            method_6033(method_6032() + amount);
        }
    }

    public float method_49476() {
        return (float) method_45325(class_5134.field_47761);
    }

    @Override
    public boolean method_5805() {
        return !method_31481() && health > 0.0F;
    }

    @Override
    public boolean method_30948() {
        return method_5805();
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        // Nothing here adds to statusEffects, so this is always false, unlike Minecraft.
        return statusEffects.contains(effect);
    }

    public class_1309 method_6065() {
        return lastAttacker;
    }

    public int method_6117() {
        return lastAttackedTime;
    }

    public class_1309 method_6052() {
        return lastAttacking;
    }

    public int method_6083() {
        return lastAttackTime;
    }

    public class_1799 method_5998(class_1268 hand) {
        return hand == class_1268.field_5808 ? mainHandStack : class_1799.field_8037;
    }

    public void setMainHandStack(class_1799 stack) {
        this.mainHandStack = stack;
    }

    /** Takes the amount off health, notes attacker and victim, and dies at zero. */
    public boolean method_5643(class_1282 source, float amount) {
        if (!method_5805()) {
            return false;
        }
        if (source.method_5529() instanceof class_1309 attacker) {
            this.lastAttacker = attacker;
            this.lastAttackedTime = field_6012;
            attacker.lastAttacking = this;
            attacker.lastAttackTime = attacker.field_6012;
        }
        // No armor, invulnerability ticks or ALLOW_DEATH event as in Minecraft and Fabric API: the
        // amount comes straight off health.
        this.health = Math.max(0.0F, health - amount);
        if (health <= 0.0F) {
            onDeath(source);
        }
        return true;
    }

    /** A mob's melee hit: its attack damage as a hurt from it. */
    public boolean method_6121(class_1297 target) {
        return target instanceof class_1309 living
                && living.method_5643(class_1282.generic(this), (float) method_45325(class_5134.field_23721));
    }

    protected void onDeath(class_1282 source) {
        ServerLivingEntityEvents.AFTER_DEATH.invoker().afterDeath(this, source);
        method_31472();
    }

    public void method_6087(class_1297 other) {
        other.method_5697(this);
    }

    @Override
    protected void method_5749(class_2487 nbt) {
        // Health is read before the attributes it is clamped by, as the saved fields are ordered.
        if (nbt.method_10573("Health", 99)) {
            method_6033(nbt.method_10583("Health"));
        }
        class_2487 saved = nbt.method_10562("Attributes");
        for (Map.Entry<class_6880<class_1320>, class_1324> entry : attributes.entrySet()) {
            String name = entry.getKey().comp_349().name();
            if (saved.method_10573(name, 6)) {
                entry.getValue().method_6192(saved.method_10574(name));
            }
        }
    }

    @Override
    protected void method_5652(class_2487 nbt) {
        nbt.method_10548("Health", health);
        // Always 0, where Minecraft saves the actual hurt and death timers.
        nbt.method_10569("HurtTime", 0);
        nbt.method_10569("DeathTime", 0);
        class_2487 saved = new class_2487();
        for (Map.Entry<class_6880<class_1320>, class_1324> entry : attributes.entrySet()) {
            saved.method_10549(entry.getKey().comp_349().name(), entry.getValue().method_6201());
        }
        nbt.method_10566("Attributes", saved);
    }
}
