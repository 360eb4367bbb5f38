// Stand-in for Fabric API's AttachmentType, written for this project: an attachment's id, its
// initial value and, when persistent, how its value is saved with the entity.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.class_2960;

public final class AttachmentType<A> {
    private final class_2960 identifier;
    private final Supplier<A> initializer;
    private final UnaryOperator<A> codec;

    AttachmentType(class_2960 identifier, Supplier<A> initializer, UnaryOperator<A> codec) {
        this.identifier = identifier;
        this.initializer = initializer;
        this.codec = codec;
    }

    public class_2960 identifier() {
        return identifier;
    }

    public Supplier<A> initializer() {
        return initializer;
    }

    public boolean isPersistent() {
        return codec != null;
    }

    /** The form saved with the entity. */
    @SuppressWarnings("unchecked")
    public Object save(Object value) {
        return codec.apply((A) value);
    }
}
