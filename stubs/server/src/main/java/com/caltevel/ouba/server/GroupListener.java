/*
 * Stand-in for the app's own server (see StubServer), the link it keeps with the IM service: told of
 * every change to family and friend groups, and of the messages the server sends, as the real server tells the
 * IM service (which then carries the chats).
 */
package com.caltevel.ouba.server;

public interface GroupListener {
    default void created(String groupId, String name, String ownerId) {
    }

    default void joined(String groupId, String userId) {
    }

    default void left(String groupId, String userId) {
    }

    default void dismissed(String groupId) {
    }

    default void renamed(String groupId, String name) {
    }

    default void ownerChanged(String groupId, String ownerId) {
    }

    default void message(String fromUserId, String toUserId, String customData) {
    }
}
