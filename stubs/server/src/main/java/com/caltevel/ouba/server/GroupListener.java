package com.caltevel.ouba.server;

/** Told of every change to family and friend groups, as the real server tells the IM service (which then carries the group chats). */
public interface GroupListener {
    default void created(String groupId, String name, String ownerId) {
    }

    default void joined(String groupId, String userId) {
    }

    default void left(String groupId, String userId) {
    }

    default void dismissed(String groupId) {
    }
}
