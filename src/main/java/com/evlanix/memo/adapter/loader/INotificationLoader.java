/*
 * Contract for a notification store: read the held notifications, optionally filtered by event
 * type; reload them once or on a repeating schedule; turn pushed messages into notifications; and
 * clear them all, by type, or from cache.
 */
package com.evlanix.memo.adapter.loader;

import com.evlanix.memo.modal.beans.Notification;

import java.util.List;

public interface INotificationLoader {
    boolean hasEvent();

    List<Notification> getNotifications();

    List<Notification> getNotificationsByEventType(int type);

    boolean hasEventType(int type);

    void loadNotifications(boolean refresh);

    void loadNotificationsSchedulely(boolean refresh, long interval);

    void parsePushedNotifications(String title, String desc, String content, boolean autoJump);

    void clearAll();

    void clearByTypes(int... eventTypes);

    void clearByType(int eventType);

    void clearCache();
}
