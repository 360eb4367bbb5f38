// Stand-in for Fabric API's AttachmentTarget, written for this project: data a mod attaches to an
// entity (the stand-in Entity implements it).
package net.fabricmc.fabric.api.attachment.v1;

public interface AttachmentTarget {
    <A> A getAttached(AttachmentType<A> type);

    <A> A getAttachedOrCreate(AttachmentType<A> type);

    boolean hasAttached(AttachmentType<?> type);

    <A> A removeAttached(AttachmentType<A> type);
}
