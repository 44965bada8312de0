/*
 * Two static helpers around the single default EventBus, meant to be called in pairs as a
 * subscriber starts and stops listening. Both check isRegistered against that same instance before
 * acting.
 */
package com.evlanix.memo.utils;

import org.greenrobot.eventbus.EventBus;

/**
 * EventBus 注册/注销: 已注册的不重复注册, 未注册的不注销, 出错(如没有 @Subscribe 方法)只记录不抛出.
 */
public class EventBusUtils {

    public static void safeResister(Object subscriber) {
        try {
            EventBus bus = EventBus.getDefault();
            // The check keeps a repeated call harmless, since EventBus throws if the same object
            // is registered twice.
            if (subscriber != null && !bus.isRegistered(subscriber)) {
                bus.register(subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void safeUnresister(Object subscriber) {
        try {
            EventBus bus = EventBus.getDefault();
            if (subscriber != null && bus.isRegistered(subscriber)) {
                bus.unregister(subscriber);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
