/*
 * Keeps one shared in-memory list of notifications, filled from
 * NotificationRequest.getEventSummaries and from pushed messages, and posts a NotificationsEvent
 * on the default EventBus after loads and clears. Readers get a copy or a filtered list. Clearing
 * starts a web task and changes the list only in that task's end callback. A self-reposting
 * UI-thread runnable can repeat loading at an interval, and a pushed notification jumps to its
 * target either at once or after the user confirms, with the jump waiting for a PageActivity.
 */
package com.evlanix.memo.adapter.loader;

import com.evlanix.android.app.Application;
import com.evlanix.android.gui.BlockDialog;
import com.evlanix.android.gui.page.PageActivity;
import com.evlanix.android.gui.task.DataCacheManager;
import com.evlanix.android.gui.task.DefaultTaskEndListener;
import com.evlanix.android.gui.task.TaskListener;
import com.evlanix.android.gui.task.WebTaskListener;
import com.evlanix.android.gui.task.web.AsyncWebTask;
import com.evlanix.android.utils.ListUtils;
import com.evlanix.android.utils.ThreadUtility;
import com.evlanix.memo.R;
import com.evlanix.memo.modal.AccountRequest;
import com.evlanix.memo.modal.NotificationRequest;
import com.evlanix.memo.modal.beans.Notification;
import com.evlanix.memo.task.CustomerServicesNotificationHandler;
import com.evlanix.memo.utils.L;
import com.evlanix.memo.view.dialogs.CommonSelectorDialog;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

public class NotificationLoader {
    /**
     * The single instance every caller shares, so all of them see the same list.
     */
    public final static INotificationLoader sTheOne = new NotificationLoaderImpl();

    /**
     * Carries no data, so it only signals that the list may have changed.
     */
    public static class NotificationsEvent {
    }

    static class NotificationLoaderImpl implements INotificationLoader {
        private static final String TAG = NotificationLoaderImpl.class.getCanonicalName();

        /**
         * One reusable runnable: each run loads with the stored refresh flag, then posts itself
         * again after interval ms, repeating until it is removed from the UI thread queue.
         */
        private class ScheduleTak implements Runnable {
            boolean refresh;
            long interval;

            @Override
            public void run() {
                loadNotifications(refresh);
                // Fields are read on each run, so a later loadNotificationsSchedulely call changes
                // refresh and interval for the following runs.
                ThreadUtility.postOnUiThreadDelayed(this, interval);
            }
        }

        private final ScheduleTak scheduleTak = new ScheduleTak();
        private final ArrayList<Notification> mNotifications = new ArrayList<Notification>();

        @Override
        public boolean hasEvent() {
            return mNotifications.size() > 0;
        }

        @Override
        public List<Notification> getNotifications() {
            // ArrayList.clone is shallow: callers may change the returned list freely, but the
            // Notification objects are the same ones held here.
            return (List<Notification>) mNotifications.clone();
        }

        @Override
        public List<Notification> getNotificationsByEventType(int type) {
            return ListUtils.searchItems(mNotifications, object -> object.getEventType() == type);
        }

        @Override
        public boolean hasEventType(int type) {
            return getNotificationsByEventType(type).size() > 0;
        }

        @Override
        public void loadNotifications(boolean refresh) {
            // Not logged in: nothing is loaded and no event is posted.
            if (AccountRequest.isLoggedIn()) {
                // Without refresh no request is made; the event is just posted again over the
                // current list.
                if (!refresh) {
                    notifyEvents();
                } else {
                    TaskListener initListener = new DefaultTaskEndListener() {

                        @Override
                        public void onTaskEnd(Object message) {
                            try {
                                // The list is cleared before parsing, so if the cast or parse
                                // throws it stays empty, and the finally block still posts the
                                // event.
                                mNotifications.clear();
                                mNotifications.addAll(Notification.parseJSonArray((JSONArray) message));
                            } catch (Throwable e) {
                                e.printStackTrace();
                            } finally {
                                notifyEvents();
                            }

                        }
                    };
                    // cacheLife is 5 * 60 * 1000 = 300000 ms; the clear methods remove the stored
                    // getEventSummaries result from DataCacheManager after changing the list.
                    new AsyncWebTask.Builder().setShowProgress(false)
                            .setTask(NotificationRequest.class).setTaskMethod("getEventSummaries")
                            .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(initListener))
                            .cacheLife(5 * 60 * 1000L).build().startTask();
                }
            }
        }

        @Override
        public void loadNotificationsSchedulely(boolean refresh, long interval) {
            // Dropping any pending post of the shared runnable first keeps repeated calls from
            // running two self-reposting chains at once.
            ThreadUtility.removeRunnableOnUiThread(scheduleTak);
            scheduleTak.refresh = refresh;
            scheduleTak.interval = interval;
            ThreadUtility.postOnUiThreadReuse(scheduleTak);
        }

        @Override
        public void clearAll() {
            // A LinkedHashSet drops duplicate types but keeps first-seen order; e.g. notifications
            // of types 3, 1, 3 give the array [3, 1].
            LinkedHashSet<Integer> eventTypeSet = new LinkedHashSet<Integer>();
            for (int i = 0; i < mNotifications.size(); ++i) {
                eventTypeSet.add(mNotifications.get(i).getEventType());
            }
            int i = 0;
            int[] eventTypes = new int[eventTypeSet.size()];
            for (Integer eventType : eventTypeSet) {
                eventTypes[i++] = eventType;
            }
            // With an empty list the array is empty and the clearing request still starts.
            clearByTypes(eventTypes);
        }

        @Override
        public void clearCache() {
            mNotifications.clear();
            DataCacheManager.sTheOne.clear(NotificationRequest.class, "getEventSummaries", null);
            notifyEvents();
        }

        @Override
        public void clearByTypes(int... eventTypes) {
            // The snapshot is taken before the request, so on completion only these notifications
            // are removed; matching ones added meanwhile, such as pushed ones, stay.
            List<Notification> notifications = new ArrayList<Notification>();
            for (int i = 0; eventTypes != null && i < eventTypes.length; ++i) {
                notifications.addAll(getNotificationsByEventType(eventTypes[i]));
            }

            // Wrapping eventTypes in an Object array makes the whole int array one request
            // parameter.
            new AsyncWebTask.Builder().setShowProgress(false)
                    .setTask(NotificationRequest.class).setTaskMethod("clearEventsByType").setParams(new Object[]{eventTypes})
                    .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(new DefaultTaskEndListener() {

                        @Override
                        public void onTaskEnd(Object message) {
                            // The stored summary result is dropped along with the local entries,
                            // and only then is the event posted.
                            mNotifications.removeAll(notifications);
                            DataCacheManager.sTheOne.clear(NotificationRequest.class, "getEventSummaries", null);
                            notifyEvents();
                        }
                    })).build().startTask();
        }

        @Override
        public void clearByType(int eventType) {
            // Same snapshot rule as clearByTypes, but for one type and the clearEvent call.
            final List<Notification> notifications = getNotificationsByEventType(eventType);

            new AsyncWebTask.Builder().setShowProgress(false)
                    .setTask(NotificationRequest.class).setTaskMethod("clearEvent").setParams(eventType, -1, -1)
                    .setListener(WebTaskListener.getDefaultTaskListenerChain().addListener(new DefaultTaskEndListener() {

                        @Override
                        public void onTaskEnd(Object message) {
                            mNotifications.removeAll(notifications);
                            DataCacheManager.sTheOne.clear(NotificationRequest.class, "getEventSummaries", null);
                            notifyEvents();
                        }
                    })).build().startTask();
        }

        void notifyEvents() {
            EventBus.getDefault().post(new NotificationsEvent());
        }

        @Override
        public void parsePushedNotifications(String title, String desc, String content, boolean autoJump) {
            Notification notification = parsePushedNotifications(title, desc, content);
            if (notification != null) {
                // shouldInterceptQuery returns false for every notification, so the dialog shows
                // whenever autoJump is false; a null parse result does nothing at all.
                if (!autoJump && !shouldInterceptQuery(notification)) {
                    // prompt the user with an clickable notification
                    BlockDialog dialog = new CommonSelectorDialog.Builder(Application.instance())
                            .setTitle(notification.getTitle())
                            .setDesc(notification.getDesc())
                            .setPositiveButtonResID(R.string.string_check)
                            .setNegativeButtonResID(R.string.string_ignore)
                            .build();
                    // The dialog runs after a 10 ms UI-thread delay; the id returned by doModal
                    // decides, and only the positive button leads to the jump.
                    ThreadUtility.postOnUiThreadDelayed(() -> {
                        if (dialog.doModal() == R.id.positiveButton) {
                            processAutoJump(notification);
                        }
                    }, 10L);
                } else {
                    // intercept query or auto jump directly
                    processAutoJump(notification);
                }
            }
        }

        private boolean shouldInterceptQuery(Notification notification) {
            return false;
        }

        /**
         * content must be a JSON object; title and desc replace whatever it held, the notification
         * is marked PUSHED and stored, and a clone is returned instead of the stored instance.
         */
        Notification parsePushedNotifications(String title, String desc, String content) {
            L.d(TAG, "parsePushedNotifications:title->" + title + ", desc->" + desc + ", content->" + content);
            Notification result = null;
            // Any exception is printed; if it occurs before the add, for instance bad JSON or a
            // null parse result failing at setTitle, null is returned and nothing is stored.
            try {
                result = Notification.parseJSon(new JSONObject(content));
                result.setTitle(title);
                result.setDesc(desc);
                result.setFrom(Notification.EventFrom.PUSHED);
                mNotifications.add(result);
                result = (Notification) result.clone();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        public void processAutoJump(Notification notification) {
            if (notification != null) {
                // Until a PageActivity is current, the current activity is finished and the jump
                // retried every 500 ms; a null activity throws inside the try, which ends the
                // retries silently.
                if (!(Application.getCurrentActivity() instanceof PageActivity)) {
                    try {
                        // not in a PageActivity, kill the current activity
                        Application.getCurrentActivity().finish();
                        ThreadUtility.postOnUiThreadDelayed(() -> {
                            processAutoJump(notification);
                        }, 500L);
                    } catch (Exception e) {
                    }
                } else {
                    notification.getEventType();
                    // In a PageActivity the notification's two values go to
                    // CustomerServicesNotificationHandler.doTask.
                    CustomerServicesNotificationHandler.doTask(notification.getValue1(), notification.getValue2());
                }
            }
        }
    }
}
