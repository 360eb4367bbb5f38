// Stand-in for Fabric API's AttachmentRegistry, written for this project: builds and keeps the
// attachment types by id, so saved attachments can be read back.
package net.fabricmc.fabric.api.attachment.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Supplier;
import java.util.function.UnaryOperator;

import net.minecraft.class_2960;

public final class AttachmentRegistry {
    private static final Map<class_2960, AttachmentType<?>> TYPES = new HashMap<>();

    private AttachmentRegistry() {
    }

    public static <A> Builder<A> builder() {
        return new Builder<>();
    }

    public static AttachmentType<?> byId(class_2960 id) {
        return TYPES.get(id);
    }

    public static final class Builder<A> {
        private Supplier<A> initializer;
        private UnaryOperator<A> codec;

        /** In the stand-in the codec is the copy a save takes of the value. */
        public Builder<A> persistent(UnaryOperator<A> nextCodec) {
            this.codec = nextCodec;
            return this;
        }

        public Builder<A> initializer(Supplier<A> nextInitializer) {
            this.initializer = nextInitializer;
            return this;
        }

        public AttachmentType<A> buildAndRegister(class_2960 id) {
            AttachmentType<A> type = new AttachmentType<>(id, initializer, codec);
            TYPES.put(id, type);
            return type;
        }
    }
}
